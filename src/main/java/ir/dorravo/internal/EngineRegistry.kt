/*
 * Holds the first engine flavor registered and ignores later ones; reading the flavor string falls
 * back to ANDROID when nothing was registered.
 */
package ir.dorravo.internal

import ir.dorravo.engine.EngineFlavor

class EngineRegistry {
    @JvmField
    var engine: EngineFlavor? = null

    internal val engineFlavor: String
        get() = (engine ?: EngineFlavor.ANDROID).flavor

    fun registerEngine(flavor: String) {
        engine = engine ?: EngineFlavor.values().find { it.flavor == flavor } ?: throw IllegalArgumentException()
    }

    fun registerEngine(engine: EngineFlavor) {
        this.engine = this.engine ?: engine
    }
}

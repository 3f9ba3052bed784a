package ir.dorravo.internal

/**
 * Values the caller gives the SDK once, before anything is fetched.
 */
object MetrixInternals {
    /**
     * The app's id, sent with every config fetch. Empty until the caller sets it.
     */
    @Volatile
    var appId: String = ""
}

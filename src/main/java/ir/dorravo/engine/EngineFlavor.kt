package ir.dorravo.engine

/**
 * The platform the host app is built with. [flavor] is the name a caller registers it by.
 */
enum class EngineFlavor(val flavor: String) {
    ANDROID("android"),
    UNITY("unity"),
    REACT_NATIVE("react_native"),
    FLUTTER("flutter"),
    CORDOVA("cordova")
}

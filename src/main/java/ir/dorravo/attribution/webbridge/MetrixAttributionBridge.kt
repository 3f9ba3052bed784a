package ir.dorravo.attribution.webbridge

import android.webkit.WebView

/**
 * Used to associate a WebView instance with Metrix.
 */
object MetrixAttributionBridge {

    /**
     * Read and written only inside the synchronized methods below, so at most one default instance
     * exists.
     */
    private var defaultInstance: MetrixBridgeInstance? = null

    /**
     * Passes the WebView to the default Metrix bridge instance, creating that instance if it
     * does not exist.
     *
     * @param webView The WebView instance
     */
    @JvmStatic
    fun setWebView(webView: WebView) {
        // Goes through the synchronized getter, so concurrent first calls share one instance.
        getDefaultInstance().setWebView(webView)
    }

    /**
     * Returns the default Metrix bridge instance.
     *
     * @return The Metrix bridge instance
     */
    @JvmStatic
    @Synchronized
    fun getDefaultInstance(): MetrixBridgeInstance =
        defaultInstance ?: MetrixBridgeInstance().also {
            defaultInstance = it
        }

    /**
     * Creates the default Metrix bridge instance for the given WebView if none exists,
     * and returns the default instance.
     *
     * @param webView The WebView instance
     *
     * @return The Metrix bridge instance
     */
    @JvmStatic
    @Synchronized
    fun registerAndGetInstance(webView: WebView): MetrixBridgeInstance? {
        // If an instance already exists, it is returned as is and this WebView is not attached to
        // it.
        defaultInstance = defaultInstance ?: MetrixBridgeInstance(webView)
        return defaultInstance
    }

    /**
     * Unregisters the default Metrix bridge instance and clears it.
     */
    @JvmStatic
    @Synchronized
    fun unregister() {
        // Unregisters before clearing, so the next call creates a fresh instance.
        defaultInstance?.unregister()
        defaultInstance = null
    }
}

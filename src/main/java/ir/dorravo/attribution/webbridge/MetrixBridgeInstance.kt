package ir.dorravo.attribution.webbridge

import android.webkit.WebView

/**
 * Associates one WebView with the SDK: the bridge is added to the page's JavaScript as
 * [JAVASCRIPT_INTERFACE_NAME] while the WebView is attached.
 *
 * Like any WebView method, these must be called on the WebView's thread.
 */
class MetrixBridgeInstance() {

    private var webView: WebView? = null

    constructor(webView: WebView) : this() {
        setWebView(webView)
    }

    /**
     * Attaches [webView], detaching the one attached before.
     */
    @Synchronized
    fun setWebView(webView: WebView) {
        this.webView?.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME)
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME)
        this.webView = webView
    }

    /**
     * Removes the bridge from the attached WebView and lets go of it.
     */
    @Synchronized
    fun unregister() {
        webView?.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME)
        webView = null
    }

    companion object {
        const val JAVASCRIPT_INTERFACE_NAME = "AttributionBridge"
    }
}

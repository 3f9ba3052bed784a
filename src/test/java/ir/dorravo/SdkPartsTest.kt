/*
 * Checks several SDK parts in isolation: the engine flavor registry, the HTTP success rule, the
 * JavaScript bridge that attaches to WebViews, and two binder proxies. The proxies talk to a fake
 * local Binder that checks the interface token, records each transaction code and whatever its
 * answer lambda reads, and replies through a Parcel. Each proxy test therefore checks both what
 * the proxy writes and what it decodes. Every proxy method is also run against two failing
 * binders, one replying with a parcelled exception and one throwing, and must raise the matching
 * exception.
 */
package ir.dorravo

import android.os.Binder
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Parcel
import android.webkit.WebView
import ir.dorravo.attribution.http.HttpResponses.isSuccessfulResponse
import ir.dorravo.attribution.webbridge.MetrixAttributionBridge
import ir.dorravo.attribution.webbridge.MetrixBridgeInstance.Companion.JAVASCRIPT_INTERFACE_NAME
import ir.dorravo.engine.EngineFlavor
import ir.dorravo.internal.EngineRegistry
import ir.dorravo.opendevice.OpenDeviceIdentifierService
import ir.dorravo.referrer.bazaar.ReferrerProviderService
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest {
    /**
     * Interface descriptor the proxy must write first; enforceInterface throws if the parcel
     * carries another.
     */
    private val oaidToken = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"
    private val referrerToken = "com.farsitel.bazaar.referrerprovider.ReferrerProviderService"

    /** Checks the token, records each call as its code and arguments, and answers through [answer]. */
    private class Remote(val token: String, val answer: Remote.(Int, Parcel, Parcel) -> Unit) : Binder() {
        /**
         * Holds transaction codes plus any values the answer lambda appends through its Remote
         * receiver.
         */
        val calls = mutableListOf<Any?>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(token)
            calls += code
            // The reply is asserted non-null, so only calls that expect a reply can be answered
            // here.
            answer(code, data, reply!!)
            // Returning true reports the code as handled.
            return true
        }
    }

    /**
     * The first binder writes the exception into the reply, for the proxy to rethrow when it reads
     * the reply. The second throws straight from onTransact, which a local transact passes on to
     * the caller.
     */
    private fun failing(token: String) = listOf(
        Remote(token) { _, _, reply -> reply.writeException(SecurityException("denied")) } to SecurityException::class.java,
        Remote(token) { _, _, _ -> throw DeadObjectException() } to DeadObjectException::class.java)

    @Test fun engineRegistryKeepsTheFirstFlavor() {
        val registry = EngineRegistry()
        // Before any registration the flavor is "android".
        assertEquals("android", registry.engineFlavor)
        registry.registerEngine("flutter")
        registry.registerEngine(EngineFlavor.UNITY)
        registry.registerEngine("cordova")
        // Only the first registration counts; later ones neither replace it nor fail.
        assertEquals("flutter", registry.engineFlavor)
        // The enum form registers as "unity" and also wins when it comes first.
        assertEquals("unity", EngineRegistry().apply { registerEngine(EngineFlavor.UNITY); registerEngine("flutter") }.engineFlavor)
        // Names are case-sensitive: "Flutter" is rejected.
        assertThrows(IllegalArgumentException::class.java) { EngineRegistry().registerEngine("Flutter") }
    }

    @Test fun responseSucceedsByRetrofitOrUpTo302() {
        fun ok(code: Int, range: Boolean, flags: Int): Boolean {
            val raw = okhttp3.Response.Builder().request(Request.Builder().url("http://h/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m").build()
            // Retrofit's success builder is used only for 2xx and its error builder only for other
            // codes, as each one requires.
            val response = if (code in 200..299) Response.success("", raw) else Response.error("".toResponseBody(), raw)
            return isSuccessfulResponse(response, range, flags)
        }
        // Without the range flag and with flags 0, only 2xx codes succeed.
        assertEquals(listOf(true, true, false, false, false), listOf(200, 299, 302, 303, 404).map { ok(it, false, 0) })
        // With the range flag, 200 through 302 succeed; 199 and 303 do not.
        assertEquals(listOf(false, true, true, true, false), listOf(199, 200, 301, 302, 303).map { ok(it, true, 0) })
        // The flags alone can admit 302: 3 does and 2 does not, and 303 fails even with 1.
        assertEquals(listOf(true, false, false), listOf(ok(302, false, 3), ok(303, false, 1), ok(302, false, 2)))
    }

    @Test fun bridgeAttachesWebViewsToTheDefaultInstance() {
        // The bridge keeps static state, so it is cleared first and again at the end.
        MetrixAttributionBridge.unregister()
        val app = RuntimeEnvironment.getApplication()
        val (first, second) = WebView(app) to WebView(app)
        MetrixAttributionBridge.setWebView(first)
        val instance = MetrixAttributionBridge.getDefaultInstance()
        assertSame(instance, shadowOf(first).getJavascriptInterface(JAVASCRIPT_INTERFACE_NAME))
        // A second registration returns the existing instance but does not attach it to the new
        // WebView.
        assertSame(instance, MetrixAttributionBridge.registerAndGetInstance(second))
        assertNull(shadowOf(second).getJavascriptInterface(JAVASCRIPT_INTERFACE_NAME))
        MetrixAttributionBridge.unregister()
        // Unregistering removes the interface from the WebView it was attached to.
        assertNull(shadowOf(first).getJavascriptInterface(JAVASCRIPT_INTERFACE_NAME))
        // After unregistering, a new instance is made and attached to the WebView passed in.
        val next = MetrixAttributionBridge.registerAndGetInstance(second)
        assertNotSame(instance, next)
        assertSame(next, shadowOf(second).getJavascriptInterface(JAVASCRIPT_INTERFACE_NAME))
        MetrixAttributionBridge.unregister()
    }

    @Test fun oaidProxyReadsTheDeviceService() {
        val remote = Remote(oaidToken) { code, _, reply ->
            reply.writeNoException()
            // Code 1 answers the identifier string and any other code answers the int 2, which the
            // proxy reads as true.
            if (code == 1) reply.writeString("oaid-1") else reply.writeInt(2)
        }
        val proxy = OpenDeviceIdentifierService.Stub.Proxy(remote)
        assertEquals("oaid-1", proxy.oaid)
        assertEquals(true, proxy.isOaidTrackingLimited)
        // One transaction per property read, in the order they were read.
        assertEquals(listOf(1, 2), remote.calls)
        for ((binder, thrown) in failing(oaidToken)) {
            assertThrows(thrown) { OpenDeviceIdentifierService.Stub.Proxy(binder).oaid }
            assertThrows(thrown) { OpenDeviceIdentifierService.Stub.Proxy(binder).isOaidTrackingLimited }
        }
    }

    @Test fun referrerProxyReadsTheStoreProvider() {
        // A var, so the answer lambda sees the later change to null.
        var sent: Bundle? = Bundle().apply { putString("referrer", "utm_source=a") }
        val remote = Remote(referrerToken) { code, data, reply ->
            calls += data.readString()
            if (code == 2) calls += data.readLong()
            reply.writeNoException()
            // A marker 1 followed by the bundle, or a marker 0 alone, which the proxy must decode
            // as null.
            if (code == 1) sent?.let { reply.writeInt(1); it.writeToParcel(reply, 0) } ?: reply.writeInt(0)
        }
        val proxy = ReferrerProviderService.Stub.Proxy(remote)
        assertEquals("utm_source=a", proxy.getReferrerBundle("pkg.a")!!.getString("referrer"))
        proxy.setInstallTime("pkg.b", 1735689600000L)
        sent = null
        assertNull(proxy.getReferrerBundle("pkg.c"))
        // Each call records its code, its package name and, for code 2, the install time, in the
        // order the calls were made.
        assertEquals(listOf(1, "pkg.a", 2, "pkg.b", 1735689600000L, 1, "pkg.c"), remote.calls)
        for ((binder, thrown) in failing(referrerToken)) {
            assertThrows(thrown) { ReferrerProviderService.Stub.Proxy(binder).getReferrerBundle("p") }
            assertThrows(thrown) { ReferrerProviderService.Stub.Proxy(binder).setInstallTime("p", 1) }
        }
    }
}

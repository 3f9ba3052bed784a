/*
 * Robolectric tests of the app's wiring: the image loader decoding an SVG served by the stub
 * ApiServer, a welbelia deep link resolving to MainActivity with its plugins registered, API calls
 * picking up a stored auth token, and the sequence callApi emits. withServer brackets each
 * server-backed test. It starts ApiServer with the default data file, points the system property
 * welbelia.api.url at it, and afterwards stops the server and clears the property.
 */
package com.welbelia.io

import android.content.Intent
import android.net.Uri
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size
import com.welbelia.io.stubs.ApiServer
import com.welbelia.io.widgets.utils.api.Resource
import com.welbelia.io.widgets.utils.api.callApi
import com.welbelia.io.widgets.utils.network.NetworkManager
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.file.Paths
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The finally block stops the server and clears the property even when block throws, so the
     * next test never sees a URL for a stopped server. Whatever block returns is passed through.
     */
    private fun <T> withServer(block: (ApiServer) -> T): T {
        val server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE))
        System.setProperty("welbelia.api.url", server.url())
        try { return block(server) } finally { server.stop(); System.clearProperty("welbelia.api.url") }
    }

    /**
     * The opt-in is for Deferred.getCompleted, which is experimental in kotlinx.coroutines.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun appImageLoaderDecodesSvg() {
        val job = withServer { server ->
            val request = ImageRequest.Builder(app).data(server.url() + "/icons/usd.svg").size(Size.ORIGINAL).build()
            // The load runs inside withServer so the server is still up. idleUntil pumps the
            // loopers until the request's job finishes, and the job is returned for reading after
            // the server stops.
            Coil.imageLoader(app).enqueue(request).job.also { j -> PluginsTest.idleUntil { j.isCompleted } }
        }
        // getCompleted throws unless the job is done, which idleUntil has already ensured. A
        // failed load would not be a SuccessResult, so the cast fails the test.
        val drawable = (job.getCompleted() as SuccessResult).drawable
        // Size.ORIGINAL asks for the SVG's own size, which the test expects to be 64 wide.
        assertEquals(64, drawable.intrinsicWidth)
    }

    @Test
    fun welbeliaLinkOpensMainActivityWithPlugins() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("welbelia://todo/new"))
        // The manifest's intent filter must send the welbelia scheme to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // setClass changes link itself and returns it, so the activity gets an explicit intent
        // with the same data Uri that the next line compares.
        val bridge = PluginsTest.start(link.setClass(app, MainActivity::class.java)).bridge
        assertEquals(link.data, bridge.intentUri)
        listOf("WidgetsHandler", "SmsRetriever", "FirebaseMessaging").forEach { assertNotNull(it, bridge.getPlugin(it)) }
    }

    @Test
    fun apiCallsCarryStoredAuthToken() = withServer {
        val api = NetworkManager(app).apiInterface
        // Nothing is stored under "auth" yet, so the server answers 401.
        assertEquals(401, runBlocking { api.getTodoList() }.code())
        // The same api instance is reused after this line, so the token must be read from
        // Preferences on each request, not when NetworkManager is built.
        Preferences(app).set("auth", """{"token":"demo-token-1"}""")
        val todos = runBlocking { api.getTodoList() }
        assertEquals(200, todos.code())
        // 101 is the first to-do id in the server's default data file.
        assertEquals(101, todos.body()!!.data.first().id)
    }

    /** What callApi emits: how many, the first, and the data of a Success or the code of an Error. */
    private fun emitted(call: suspend () -> Response<String>): List<Any?> = runBlocking { callApi(call).toList() }
        .let { listOf(it.size, it[0], (it[1] as? Resource.Success<*>)?.data ?: (it[1] as Resource.Error).code) }

    @Test
    fun callApiEmitsLoadingThenOneResult() {
        // A successful response gives Loading(true) and then Success carrying the body, two
        // emissions in all.
        assertEquals(listOf(2, Resource.Loading(true), "ok"), emitted { Response.success("ok") })
        // Each failure must also give exactly Loading then one Error. A 404 keeps its HTTP code, a
        // SocketTimeoutException maps to 700 and an UnknownHostException to 702. Any other
        // IOException maps to -1, although UnknownHostException is itself an IOException.
        mapOf<Int, suspend () -> Response<String>>(
            404 to { Response.error(404, "".toResponseBody()) },
            700 to { throw SocketTimeoutException() },
            -1 to { throw IOException() },
            702 to { throw UnknownHostException() },
        ).forEach { (code, call) -> assertEquals(listOf(2, Resource.Loading(true), code), emitted(call)) }
    }
}

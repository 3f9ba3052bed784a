/*
 * Drives the attribution SDK by hand under Robolectric. It builds MetrixConfig and its scheduler,
 * fetches the config once and prints typed values. It then attaches a WebView to the bridge and
 * calls the two service proxies over local binders.
 */
package ir.dorravo

import android.webkit.WebView
import com.welbelia.io.stubs.ConfigServer
import ir.dorravo.attribution.webbridge.MetrixAttributionBridge
import ir.dorravo.attribution.webbridge.MetrixBridgeInstance
import ir.dorravo.internal.EngineRegistry
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.network.NetworkCourier
import ir.dorravo.opendevice.OpenDeviceIdentifierService
import ir.dorravo.referrer.bazaar.ReferrerProviderService
import ir.dorravo.utils.common.days
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * The attribution SDK's caller: hands MetrixConfig its parts, a WebView to the bridge and a binder
 * to each service proxy, and prints what it reads. The config comes from the config server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AttributionExample {

    @Test
    fun run() {
        val server = ConfigServer.start(0, Paths.get(ConfigServer.DEFAULT_DATA_FILE))
        // NetworkCourier reads this property as its default base URL, so it must be set before
        // NetworkCourier() is built two lines below.
        System.setProperty("dorravo.config.url", server.url() + "/")
        // The app id is sent with each config fetch, so it is set before fetchConfig.
        MetrixInternals.appId = "welbelia-demo"
        val app = RuntimeEnvironment.getApplication()

        lateinit var config: MetrixConfig
        // The scheduler's lambda reads `config` on each run, so the lateinit is assigned before
        // any run can touch it.
        val scheduler = TaskScheduler { config }
        config = MetrixConfig(scheduler, NetworkCourier(), MetrixMoshi(), MetrixStorage(app))
        val result = TaskResult()
        config.fetchConfig(result)
        // `succeeded` stays null if fetchConfig has not reported by the time this line runs.
        println("Config fetched: ${result.succeeded}")
        println("  sdkEnabled = ${config.getBoolean("sdkEnabled", false)}")
        println("  sessionTimeout = ${config.getLong("sessionTimeout", 0)}")
        println("  eventUploadBatchSize = ${config.getInteger("eventUploadBatchSize", 0)}")
        println("  samplingRate = ${config.getFloat("samplingRate", 1f)}")
        println("  trackerToken = ${config.getString("trackerToken", "")}")
        println("  blockedEvents = ${config.getStringList("blockedEvents")}")
        println("  retryBackoffSeconds = ${config.getIntegerList("retryBackoffSeconds")}")
        // Three days is used when the config has no configUpdateInterval.
        println("  configUpdateInterval = ${config.getTime("configUpdateInterval", 3L.days()).toMillis()} ms")
        config.initializeReporting()
        println("Periodic config fetch scheduled")

        val engines = EngineRegistry()
        engines.registerEngine("cordova")
        println("Engine flavor: ${engines.engineFlavor}")

        val webView = WebView(app)
        MetrixAttributionBridge.setWebView(webView)
        val attached = shadowOf(webView).getJavascriptInterface(MetrixBridgeInstance.JAVASCRIPT_INTERFACE_NAME)
        // The bridge counts as attached only if the interface registered under
        // JAVASCRIPT_INTERFACE_NAME is the very same default instance.
        println("WebView has the bridge: ${attached === MetrixAttributionBridge.getDefaultInstance()}")

        // OaidServiceStandIn answers transaction code 1 with a fixed string and code 2 with 0.
        val oaid = OpenDeviceIdentifierService.Stub.Proxy(OaidServiceStandIn())
        println("OAID: ${oaid.oaid}, tracking limited: ${oaid.isOaidTrackingLimited}")

        val referrer = ReferrerProviderService.Stub.Proxy(ReferrerProviderStandIn())
        // ReferrerProviderStandIn stores this time on code 2 and puts it back in the bundle it
        // returns for code 1.
        referrer.setInstallTime(app.packageName, 1735689600000L)
        // The `!!` throws if the proxy returns no bundle.
        val bundle = referrer.getReferrerBundle(app.packageName)!!
        println("Referrer: ${bundle.getString("referrer")}, install time: ${bundle.getLong("installTime")}")
        server.stop()
    }
}

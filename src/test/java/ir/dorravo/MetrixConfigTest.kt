/*
 * Tests the SDK's configuration store against a local config server. Each test builds a
 * MetrixConfig over storage pre-filled with string entries, then fetches, reads typed values, or
 * starts periodic fetching. Values are kept as strings that the typed getters parse; absent, empty
 * and unparsable values give the caller's default, and only unparsable ones log a warning under
 * the tag "Config". The app id set before building decides what the server answers, and the
 * scheduler reaches the most recently built config through a lambda.
 */
package ir.dorravo

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.welbelia.io.stubs.ConfigServer
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.ConfigFetchTask.ConfigFetchAction
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.millis
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import java.nio.file.Paths
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MetrixConfigTest {
    /**
     * Created with each test instance; the failed-fetch test also stops it early to force a
     * connection failure.
     */
    private val server = ConfigServer.start(0, Paths.get(ConfigServer.DEFAULT_DATA_FILE))
    private lateinit var config: MetrixConfig
    /**
     * The lambda reads the field when called, so the scheduler uses whichever config config()
     * built last.
     */
    private val scheduler = TaskScheduler { config }

    /**
     * The stored map outlives a single build within a test, so a config built later reads what
     * earlier builds stored or fetched.
     */
    private fun config(appId: String = "welbelia-demo", vararg stored: Pair<String, String>): MetrixConfig {
        // A global app id: "no-such-app" makes the server answer 404.
        MetrixInternals.appId = appId
        val storage = MetrixStorage(RuntimeEnvironment.getApplication())
        // putAll adds the given pairs to what the map already holds rather than replacing it.
        storage.createStoredMap("sdk-config", String::class.java).putAll(stored)
        config = MetrixConfig(scheduler, NetworkCourier(server.url()), MetrixMoshi(), storage)
        return config
    }

    /**
     * succeeded is read right after this returns, so the fetch completes within fetchConfig.
     */
    private fun fetch() = TaskResult().also { config.fetchConfig(it) }

    /**
     * The trailing comma in the match keeps a short key from matching a warning about a longer key
     * that starts with it.
     */
    private fun warned(key: String) = ShadowLog.getLogsForTag("Config")
        .any { it.type == Log.WARN && it.msg.contains("key=$key,") }

    @After fun stop() = server.stop()

    @Test fun fetchesConfigAndMergesItIntoTheStore() {
        // trackerToken is also in the fetched config and gets overwritten; localOnly is not and
        // must survive the merge.
        config(stored = arrayOf("trackerToken" to "old", "localOnly" to "kept"))
        assertEquals(true, fetch().succeeded)
        with(config) {
            assertEquals(true, getBoolean("sdkEnabled", false))
            assertEquals(1800000L, getLong("sessionTimeout", 0))
            assertEquals(50, getInteger("eventUploadBatchSize", 0))
            assertEquals(0.25f, getFloat("samplingRate", 0f))
            assertEquals("demo-tracker", getString("trackerToken", ""))
            assertEquals("kept", getString("localOnly", ""))
            assertEquals(listOf("debug_ping", "test_event"), getStringList("blockedEvents"))
            assertEquals(listOf(5, 30, 120), getIntegerList("retryBackoffSeconds"))
            assertEquals(3L.days(), getTime("configUpdateInterval", 1L.days()))
        }
        // A fresh build given no pairs still reads both values, so the merge was written to
        // storage, not only held in memory.
        val reread = config(stored = arrayOf())
        assertEquals("demo-tracker", reread.getString("trackerToken", ""))
        assertEquals("kept", reread.getString("localOnly", ""))
    }

    @Test fun failedFetchFailsTheTaskAndKeepsTheStore() {
        // With the unknown app id, the 404 error is kept on the result and the stored token stays
        // "old".
        config("no-such-app", "trackerToken" to "old")
        val result = fetch()
        assertEquals(false, result.succeeded)
        assertEquals(404, (result.error as HttpException).code())
        assertEquals("old", config.getString("trackerToken", ""))
        // With the server gone the fetch fails on the connection, and the task is still reported
        // as failed.
        server.stop()
        assertEquals(false, fetch().succeeded)
    }

    @Test fun gettersGiveTheDefaultForAbsentEmptyAndInvalidValues() {
        // Each invalid string is paired with a getter whose default differs from anything the
        // string could parse to.
        val getters = listOf<Pair<String, (String) -> Any?>>(
            "yes" to { config.getBoolean(it, true) }, "1.5x" to { config.getFloat(it, 7f) },
            "2.5" to { config.getInteger(it, 7) }, "12L" to { config.getLong(it, 7) },
            "3d" to { config.getTime(it, 7L.millis()) }, "[1," to { config.getIntegerList(it, listOf(7)) },
            "oops" to { config.getStringList(it, listOf("d")) }, "{" to { config.getObject(it, Map::class.java, mapOf("d" to 1)) },
            "[{]" to { config.getObjectList(it, String::class.java, listOf("d")) })
        val defaults = listOf(true, 7f, 7, 7L, 7L.millis(), listOf(7), listOf("d"), mapOf("d" to 1), listOf("d"))
        // Each invalid string is stored under itself as key, along with an empty value and an
        // upper-case "TRUE".
        config(stored = getters.map { it.first to it.first }.toTypedArray() + ("empty" to "") + ("B" to "TRUE"))
        for ((getter, default) in getters.zip(defaults)) {
            val (invalid, read) = getter
            // Invalid, empty and absent keys must all give the default; the invalid string names
            // the failing case.
            assertEquals(invalid, listOf(default, default, default), listOf(read(invalid), read("empty"), read("absent")))
            assertTrue(invalid, warned(invalid))
        }
        // "TRUE" parses regardless of case, so it gives true and no warning.
        assertEquals(true, config.getBoolean("B", false))
        assertEquals("d", config.getString("absent", "d"))
        assertTrue(!warned("empty") && !warned("B"))
    }

    @Test fun readsListsAndObjects() {
        // A custom adapter that reads each JSON string as its length; writing is never needed
        // here.
        val length = object : JsonAdapter<Int>() {
            override fun fromJson(reader: JsonReader) = reader.nextString().length
            override fun toJson(writer: JsonWriter, value: Int?) = throw UnsupportedOperationException()
        }
        config(stored = arrayOf("o" to """{"a":"b"}""", "ol" to """[{"a":1},{}]""", "words" to """["abc","de"]""",
            "n" to "null"))
        with(config) {
            assertEquals(mapOf("a" to "b"), getObject("o", Map::class.java, emptyMap<Any, Any>()))
            // Untyped JSON numbers in maps are read as Double, hence 1.0; the empty object becomes
            // an empty map.
            assertEquals(listOf(mapOf("a" to 1.0), emptyMap<Any, Any>()), getObjectList("ol", Map::class.java))
            // With the adapter passed, "abc" and "de" give 3 and 2.
            assertEquals(listOf(3, 2), getObjectList("words", Int::class.javaObjectType, emptyList(), length))
            // A stored JSON null gives the default for lists and objects alike.
            assertEquals(listOf(listOf(9), listOf("d"), "d"), listOf(getIntegerList("n", listOf(9)),
                getStringList("n", listOf("d")), getObject("n", String::class.java, "d")))
        }
    }

    @Test fun reportingFetchesAtTheStoredIntervalOrEveryThreeDays() {
        config().initializeReporting()
        // The scheduler's map of pending tasks is private, so it is read through reflection.
        val scheduled = TaskScheduler::class.java.getDeclaredField("scheduled").apply { isAccessible = true }
            .get(scheduler) as Map<*, *>
        val delay = (scheduled[ConfigFetchAction::class.java] as ScheduledFuture<*>).getDelay(TimeUnit.MILLISECONDS)
        // With no stored interval the fetch is due in three days; the window allows up to a minute
        // between scheduling and this read.
        assertTrue("$delay", delay in 3L.days().toMillis() - 60_000..3L.days().toMillis())
        // With this stored interval a fetch runs within the 10 s wait and brings in the server's
        // tracker token.
        config(stored = arrayOf("configUpdateInterval" to "200")).initializeReporting()
        val deadline = System.currentTimeMillis() + 10_000
        while (config.getString("trackerToken", "") != "demo-tracker" && System.currentTimeMillis() < deadline) Thread.sleep(20)
        scheduler.schedulePeriodicTask(ConfigFetchAction(1L.days()))
        assertEquals("demo-tracker", config.getString("trackerToken", ""))
    }
}

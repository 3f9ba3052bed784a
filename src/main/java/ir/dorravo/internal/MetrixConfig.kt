/*
 * Keeps SDK settings as strings in a persisted map named "sdk-config" and offers typed getters
 * that parse each value on read. A getter returns the caller's default when the key is missing or
 * empty. It also logs a warning and returns the default when the text does not parse. List and
 * object values are decoded as JSON through Moshi adapters obtained on each call.
 * initializeReporting schedules a periodic fetch, and fetchConfig calls the config API, merges the
 * returned map into the store, then completes the task result.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.ConfigFetchTask.ConfigFetchAction
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.millis
import java.lang.reflect.ParameterizedType

class MetrixConfig(
    @JvmField val taskScheduler: TaskScheduler,
    @JvmField val networkCourier: NetworkCourier,
    @JvmField val moshi: MetrixMoshi,
    storage: MetrixStorage
) {
    @JvmField
    val config: PersistedMap<String> = storage.createStoredMap("sdk-config", String::class.java)

    /**
     * Logs a fetch failure and marks the scheduled task's result as failed, so the fetch does not
     * end without reporting an outcome.
     */
    private class ConfigErrorCallback(private val result: TaskResult) : (Exception) -> Unit {
        override fun invoke(error: Exception) {
            Mlog.error(
                "Config",
                "There was an error while fetching new config.",
                "Error" to error
            )
            result.fail(error)
        }
    }

    /**
     * A missing key and a key stored as an empty string both return null, so every typed getter
     * built on this falls back to its default without logging a warning.
     */
    fun getNonEmptyString(key: String): String? {
        val valueString = getString(key, "")
        return if (valueString.isEmpty()) {
            null
        } else {
            valueString
        }
    }

    /**
     * Only "true" or "false" in any letter case count as booleans; "TRUE" gives true, while "yes"
     * or "1" logs a warning and returns defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val value = getNonEmptyString(key)
        return when {
            value == null -> defaultValue
            value.equals("true", ignoreCase = true) ||
                    value.equals("false", ignoreCase = true) -> value.toBoolean()
            else -> {
                warnInvalidValue(key, value, "boolean")
                defaultValue
            }
        }
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        val value = getNonEmptyString(key)
        return when {
            value == null -> defaultValue
            value.toFloatOrNull() == null -> {
                warnInvalidValue(key, value, "float")
                defaultValue
            }
            else -> value.toFloat()
        }
    }

    fun getInteger(key: String, defaultValue: Int): Int {
        val value = getNonEmptyString(key)
        return when {
            value == null -> defaultValue
            // Numbers outside the Int range, such as "3000000000", make toIntOrNull return null,
            // so they are logged as invalid and the default is returned.
            value.toIntOrNull() == null -> {
                warnInvalidValue(key, value, "integer")
                defaultValue
            }
            else -> value.toInt()
        }
    }

    fun getIntegerList(key: String, defaultValue: List<Int> = emptyList()): List<Int> {
        val value = getNonEmptyString(key)
        return if (value == null) {
            defaultValue
        } else {
            // The boxed Integer class gives Moshi an element type it can use to build a List
            // adapter; a stored JSON null yields defaultValue through the elvis, and malformed
            // JSON is caught below.
            val type = Types.newParameterizedType(List::class.java, Integer::class.java)
            val adapter = moshi.adapter<List<Int>>(type)
            try {
                adapter.fromJson(value) ?: defaultValue
            } catch (e: Exception) {
                warnInvalidValue(key, value, "integer list")
                defaultValue
            }
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val value = getNonEmptyString(key)
        return when {
            value == null -> defaultValue
            value.toLongOrNull() == null -> {
                warnInvalidValue(key, value, "long")
                defaultValue
            }
            else -> value.toLong()
        }
    }

    /**
     * Unlike the typed getters, this returns a stored empty string unchanged and never logs a
     * warning.
     */
    fun getString(key: String, defaultValue: String): String {
        return config[key] ?: defaultValue
    }

    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> {
        val value = getNonEmptyString(key)
        return if (value == null) {
            defaultValue
        } else {
            val type = Types.newParameterizedType(List::class.java, String::class.java)
            val adapter = moshi.adapter<List<String>>(type)
            try {
                adapter.fromJson(value) ?: defaultValue
            } catch (e: Exception) {
                warnInvalidValue(key, value, "string list")
                defaultValue
            }
        }
    }

    /**
     * The text must parse as a whole number before millis() converts it; "60000" passes that
     * check, while "1.5" fails toLongOrNull, is logged as an invalid long and gives defaultValue.
     */
    fun getTime(key: String, defaultValue: Time): Time {
        val value = getNonEmptyString(key) ?: return defaultValue
        val time = value.toLongOrNull()?.millis()
        return if (time == null) {
            warnInvalidValue(key, value, "long")
            defaultValue
        } else {
            time
        }
    }

    /**
     * Asks Moshi for an adapter of the given class on every call, then defers to the adapter-based
     * overload for the fallback rules.
     */
    fun <T> getObject(key: String, valueType: Class<T>, defaultValue: T): T {
        val adapter = moshi.adapter<T>(valueType)
        return getObject(key, defaultValue, adapter)
    }

    /**
     * An empty or missing value gives the default silently, a JSON null gives it through the
     * elvis, and a parse exception gives it after logging a warning.
     */
    fun <T> getObject(key: String, defaultValue: T, adapter: JsonAdapter<T>): T {
        val value = getNonEmptyString(key)
        val objectValue = if (value == null) {
            defaultValue
        } else {
            try {
                adapter.fromJson(value) ?: defaultValue
            } catch (e: Exception) {
                warnInvalidValue(key, value, "object")
                defaultValue
            }
        }
        return objectValue
    }

    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = emptyList()): List<T> {
        val value = getNonEmptyString(key)
        return if (value == null) {
            defaultValue
        } else {
            // The List<T> type is built at runtime because the generic element type is erased and
            // only the Class object is available here.
            val listType: ParameterizedType = Types.newParameterizedType(List::class.java, type)
            val adapter = moshi.adapter<List<T>>(listType)
            try {
                adapter.fromJson(value) ?: defaultValue
            } catch (e: Exception) {
                warnInvalidValue(key, value, "object list")
                defaultValue
            }
        }
    }

    fun <T> getObjectList(key: String, type: Class<T>, defaultValue: List<T> = emptyList(), adapter: JsonAdapter<T>?): List<T> {
        adapter?.let {
            // Registers the given adapter for the element type before parsing
            moshi.enhance { builder -> builder.add(type, it) }
        }
        // Parsing then goes through the three-argument overload, which requests the List<T>
        // adapter only after the registration above.
        return getObjectList(key, type, defaultValue)
    }

    /**
     * The refresh interval is read once, when the task is scheduled: the stored value if it
     * parses, otherwise three days.
     */
    internal fun initializeReporting() {
        val configUpdateInterval = getTime("configUpdateInterval", 3L.days())
        taskScheduler.schedulePeriodicTask(ConfigFetchAction(configUpdateInterval))
    }

    fun warnInvalidValue(key: String, value: String, type: String) {
        Mlog.warn(
            "Config",
            "There was an invalid $type value in the config store",
            "key" to key,
            "value" to value
        )
    }

    /**
     * Sends fixed version arguments and the app id. On success, the received entries are merged
     * into the store before result.success(), so the task completes only after the new values are
     * stored.
     */
    internal fun fetchConfig(result: TaskResult) {
        networkCourier.api.getConfig(
            "2.1.0",
            200001099,
            MetrixInternals.appId
        ).callBy(
            { newConfig ->
                Mlog.debug("Config", "New SDK config was retrieved successfully.", "Config" to newConfig)
                config.putAll(newConfig)
                result.success()
            },
            callFailure = ConfigErrorCallback(result)
        )
    }

    /**
     * Returns the same map object the getters read from, so writes through it change later getter
     * results.
     */
    fun getAllConfig(): PersistedMap<String> = config
}

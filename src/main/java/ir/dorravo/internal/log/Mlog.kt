package ir.dorravo.internal.log

import android.util.Log

/**
 * Writes the SDK's log lines to logcat as the message followed by its `key=value` pairs.
 */
object Mlog {

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.d(tag, format(message, data))
    }

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.w(tag, format(message, data))
    }

    /**
     * The first [Throwable] among the pairs' values is also passed on, so logcat shows its stack
     * trace.
     */
    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.e(tag, format(message, data), data.firstNotNullOfOrNull { it.second as? Throwable })
    }

    private fun format(message: String, data: Array<out Pair<String, Any?>>): String =
        if (data.isEmpty()) {
            message
        } else {
            data.joinToString(", ", prefix = "$message  ") { (key, value) -> "$key=$value" }
        }
}

package ir.dorravo.internal

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import ir.dorravo.internal.log.Mlog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * A map whose writes go to [preferences] as they happen, each value as the JSON of [adapter].
 * Reads come from memory, filled from [preferences] when the map is created.
 *
 * Writes go through [put], [putAll], [remove] and [clear]; the [keys], [values] and [entries]
 * views are read-only.
 */
class PersistedMap<T : Any> internal constructor(
    private val preferences: SharedPreferences,
    private val adapter: JsonAdapter<T>
) : AbstractMutableMap<String, T>() {

    private val cache = ConcurrentHashMap<String, T>()

    // A Java view, so its entries can stand as this map's mutable entries; writing to them throws.
    private val readOnlyView = Collections.unmodifiableMap(cache)

    init {
        preferences.all.forEach { (key, stored) ->
            // A stored value that does not parse is left out, so it reads as absent.
            val value = try {
                (stored as? String)?.let { adapter.fromJson(it) }
            } catch (e: Exception) {
                Mlog.warn("Storage", "Skipped an unreadable stored value", "key" to key, "value" to stored)
                null
            }
            if (value != null) {
                cache[key] = value
            }
        }
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
        get() = readOnlyView.entries

    override val size: Int
        get() = cache.size

    override fun get(key: String): T? = cache[key]

    override fun containsKey(key: String): Boolean = cache.containsKey(key)

    @Synchronized
    override fun put(key: String, value: T): T? {
        preferences.edit().putString(key, adapter.toJson(value)).apply()
        return cache.put(key, value)
    }

    /**
     * Saves every entry in one preferences edit. Keys not in [from] keep their values.
     */
    @Synchronized
    override fun putAll(from: Map<out String, T>) {
        val editor = preferences.edit()
        from.forEach { (key, value) -> editor.putString(key, adapter.toJson(value)) }
        editor.apply()
        cache.putAll(from)
    }

    @Synchronized
    override fun remove(key: String): T? {
        preferences.edit().remove(key).apply()
        return cache.remove(key)
    }

    @Synchronized
    override fun clear() {
        preferences.edit().clear().apply()
        cache.clear()
    }
}

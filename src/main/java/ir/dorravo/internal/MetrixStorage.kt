package ir.dorravo.internal

import android.content.Context
import com.squareup.moshi.Moshi

/**
 * Hands out maps kept in the app's SharedPreferences, one preferences file per map name.
 */
class MetrixStorage(private val context: Context) {

    private val moshi = Moshi.Builder().build()

    /**
     * Values are stored as JSON of [valueType]. A map created again over the same [name] reads
     * the values saved before.
     */
    fun <T : Any> createStoredMap(name: String, valueType: Class<T>): PersistedMap<T> =
        PersistedMap(
            context.getSharedPreferences(name, Context.MODE_PRIVATE),
            moshi.adapter(valueType)
        )
}

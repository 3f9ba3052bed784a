package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * The SDK's one Moshi. [enhance] replaces it with a copy that has the builder's changes, so
 * adapters looked up afterwards see them.
 */
class MetrixMoshi(moshi: Moshi = Moshi.Builder().build()) {

    @Volatile
    private var moshi: Moshi = moshi

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    @Synchronized
    fun enhance(enhancer: (Moshi.Builder) -> Unit) {
        val builder = moshi.newBuilder()
        enhancer(builder)
        moshi = builder.build()
    }
}

package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

/**
 * A length of time. Two times are equal when they are the same number of milliseconds, so
 * `3L.days() == 259200000L.millis()`.
 */
class Time(val value: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(value)

    override fun equals(other: Any?): Boolean = other is Time && other.toMillis() == toMillis()

    override fun hashCode(): Int = toMillis().hashCode()

    override fun toString(): String = "$value ${unit.name.lowercase()}"
}

fun Long.millis(): Time = Time(this, TimeUnit.MILLISECONDS)

fun Long.days(): Time = Time(this, TimeUnit.DAYS)

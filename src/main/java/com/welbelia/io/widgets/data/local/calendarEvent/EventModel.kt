/*
 * Holds an event's month, day and vacation flag, each nullable and null by default.
 */
package com.welbelia.io.widgets.data.local.calendarEvent

import com.google.gson.annotations.SerializedName

data class EventModel(
    @SerializedName("month")
    var month: Int? = null,
    @SerializedName("day")
    var day: Int? = null,
    @SerializedName("isVacation")
    var isVacation: Boolean? = null
)

/*
 * Groups event entries by calendar system (shamsi, hijri and gregorian), and each list starts
 * empty when the object is built in code.
 */
package com.welbelia.io.widgets.data.local.calendarEvent

import com.google.gson.annotations.SerializedName

data class CalendarEvents(
    @SerializedName("shamsi")
    var shamsi: ArrayList<EventModel> = arrayListOf<EventModel>(),
    @SerializedName("hijri")
    var hijri: ArrayList<EventModel> = arrayListOf<EventModel>(),
    @SerializedName("gregorian")
    var gregorian: ArrayList<EventModel> = arrayListOf<EventModel>()
)

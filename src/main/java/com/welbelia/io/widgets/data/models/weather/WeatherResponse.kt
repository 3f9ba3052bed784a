/*
 * Gson model of a weather reply: the current reading, which holds temperatures, a text color, a
 * custom description and a nested icon.
 */
package com.welbelia.io.widgets.data.models.weather

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a default, so keys missing from the JSON stay null.
 */
data class WeatherResponse(
    @SerializedName("current")
    var current: Current? = null
)

/**
 * The temperatures stay Doubles as sent, and textColor stays the raw string.
 */
data class Current(
    @SerializedName("temp")
    var temp: Double? = null,
    @SerializedName("tempMin")
    var tempMin: Double? = null,
    @SerializedName("tempMax")
    var tempMax: Double? = null,
    @SerializedName("textColor")
    var textColor: String? = null,
    @SerializedName("customDescription")
    var customDescription: CustomDescription? = null,
    @SerializedName("weather")
    var weather: Weather? = null
)

/**
 * The description's text and emoji are kept as separate strings.
 */
data class CustomDescription(
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("emoji")
    var emoji: String? = null
)

/**
 * Only the icon is kept out of the weather object.
 */
data class Weather(
    @SerializedName("icon")
    var icon: String? = null
)

/*
 * Holds one city record that Gson maps from JSON, with its country, province, timezone,
 * coordinates, and the value and title strings.
 */
package com.welbelia.io.widgets.data.local.cities

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a missing key leaves that field null instead
 * of failing.
 */
data class CityModel(
    @SerializedName(value = "country")
    var country: String? = null,
    @SerializedName(value = "timezone")
    var timezone: String? = null,
    @SerializedName(value = "province")
    var province: String? = null,
    @SerializedName(value = "city")
    var city: String? = null,
    @SerializedName(value = "lat")
    var lat: Double? = null,
    @SerializedName(value = "lng")
    var lng: Double? = null,
    @SerializedName(value = "value")
    var value: String? = null,
    @SerializedName(value = "title")
    var title: String? = null
)

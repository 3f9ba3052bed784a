/*
 * Holds the city string of a user profile, read from JSON.
 */
package com.welbelia.io.widgets.data.local.userData

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName(value = "city")
    var city: String? = null
)

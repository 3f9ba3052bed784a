/*
 * Gson model holding a single nullable token string, empty by default.
 */
package com.welbelia.io.widgets.data.local.authentication

import com.google.gson.annotations.SerializedName

data class AuthenticationModel(
    @SerializedName("token")
    var token: String? = "",
)

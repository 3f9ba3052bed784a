/*
 * Wraps a Profile under the JSON key profile, which defaults to an empty Profile.
 */
package com.welbelia.io.widgets.data.local.userData

import com.google.gson.annotations.SerializedName

data class UserDataModel(
    @SerializedName(value = "profile")
    var profile: Profile? = Profile()
)

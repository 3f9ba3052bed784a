/*
 * Gson maps the JSON keys id, uuid, title and color here, and any absent key leaves that field
 * null.
 */
package com.welbelia.io.widgets.data.models.lable

import com.google.gson.annotations.SerializedName

data class LabelModel(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("uuid")
    var uuid: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("color")
    var color: String? = null
)

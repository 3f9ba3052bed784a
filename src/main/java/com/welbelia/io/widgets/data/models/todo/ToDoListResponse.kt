package com.welbelia.io.widgets.data.models.todo

import com.google.gson.annotations.SerializedName

/**
 * data starts as an empty list, so a missing key yields no items.
 */
data class ToDoListResponse (
    @SerializedName ( "responseCode" )
    var responseCode: Boolean? = null,

    @SerializedName ( "data" )
    var data: ArrayList<ToDoModel> = ArrayList ()
)

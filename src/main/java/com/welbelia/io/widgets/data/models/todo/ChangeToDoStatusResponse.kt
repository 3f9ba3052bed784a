/*
 * Holds a nullable Boolean responseCode and a data string that defaults to empty.
 */
package com.welbelia.io.widgets.data.models.todo

import com.google.gson.annotations.SerializedName

data class ChangeToDoStatusResponse (
    @SerializedName ( "responseCode" )
    var responseCode: Boolean? = null,

    @SerializedName ( "data" )
    var data: String? = ""
)

/*
 * Wraps a single nullable isDone flag under the JSON key isDone.
 */
package com.welbelia.io.widgets.data.models.todo

import com.google.gson.annotations.SerializedName

data class ChangeToDoStatusBody (
    @SerializedName ( "isDone" )
    var isDone: Boolean? = null
)

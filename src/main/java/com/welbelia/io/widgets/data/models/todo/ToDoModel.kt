/*
 * Describes one entry whose scalar fields are nullable and mapped by Gson, with its label strings
 * kept in a list.
 */
package com.welbelia.io.widgets.data.models.todo

import com.google.gson.annotations.SerializedName

/**
 * dueDate is typed Any, so its runtime type follows whatever JSON value arrives, and synced stays
 * true when its key is absent.
 */
data class ToDoModel (
    @SerializedName ( "id" )
    var id: Int? = null,

    @SerializedName ( "title" )
    var title: String? = null,

    @SerializedName ( "description" )
    var description: String? = null,

    @SerializedName ( "dueDate" )
    var dueDate: Any? = null,

    @SerializedName ( "isDone" )
    var isDone: Boolean? = null,

    @SerializedName ( "priority" )
    var priority: Int? = null,

    @SerializedName ( "uuid" )
    var uuid: String? = null,

    @SerializedName ( "synced" )
    var synced: Boolean? = true,

    @SerializedName ( "labels" )
    var labels: ArrayList<String> = ArrayList()
)

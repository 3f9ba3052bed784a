package com.welbelia.io.widgets.ui.todoList

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * The to-do widget's remote adapter: hands the list rows' factory to the launcher.
 */
class ToDoListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        MyViewsFactory(applicationContext, intent)
}

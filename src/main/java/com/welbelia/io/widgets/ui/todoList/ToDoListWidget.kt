package com.welbelia.io.widgets.ui.todoList

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.initPendingIntentWithActivity
import com.welbelia.io.widgets.utils.TextToImageConvertor

/**
 * Rebuilds the whole widget layout and pushes it for this widget id; the list rows themselves come
 * from the service set as remote adapter.
 */
fun updateTodoListWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    val views = RemoteViews(
        context.packageName,
        R.layout.todo_list_widget
    ).apply {
        setRemoteAdapter(
            R.id.listViewTodo,
            createServiceIntent(context, appWidgetId, appWidgetManager)
        )
        setupItemClick(context, appWidgetId)
        displayStaticContent(context)
        setOnAddIconClick(context)
        setOnTitleClick(context)
    }

    appWidgetManager.updateAppWidget(appWidgetId, views)
}

private fun createServiceIntent(
    context: Context,
    appWidgetId: Int,
    appWidgetManager: AppWidgetManager
): Intent {
    // The current minimum width in dp is handed to the factory, which uses it to decide whether
    // dates and labels fit.
    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
    val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

    return Intent(context, ToDoListService::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        putExtra("com.welbelia.io.widgets.todoList.WIDGET_WIDTH", width)
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        // Appending the current time makes the data URI unique, so the system treats each update's
        // intent as new instead of reusing a factory bound to an equal intent.
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME) + System.currentTimeMillis())
    }
}

private fun RemoteViews.setupItemClick(context: Context, appWidgetId: Int) {
    val clickIntent = Intent(context, ToDoListWidget::class.java).apply {
        action = "com.welbelia.io.widgets.todoList.CLICK_ITEM"
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

    // The widget id as request code gives each widget instance its own PendingIntent, and
    // FLAG_UPDATE_CURRENT refreshes its extras. FLAG_MUTABLE is needed so each row's fill-in
    // intent can be merged into it.
    val clickPendingIntent = PendingIntent.getBroadcast(
        context,
        appWidgetId,
        clickIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    PendingIntent.FLAG_MUTABLE else 0
                )
    )

    setPendingIntentTemplate(R.id.listViewTodo, clickPendingIntent)
}

private fun RemoteViews.displayStaticContent(context: Context) {
    setImageViewBitmap(
        R.id.tvTitleWidgetTodo,
        TextToImageConvertor.textToBitmap(
            context,
            context.getString(R.string.todoWidgetTitle),
            56f,
            ContextCompat.getColor(context, R.color.widget_text_color),
            FontType.BOLD
        )
    )
}

fun RemoteViews.setOnTitleClick(context: Context) {
    val pendingIntent =
        initPendingIntentWithActivity(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse("welbelia://todo"))
        )
    setOnClickPendingIntent(R.id.tvTitleWidgetTodo, pendingIntent)
}

fun RemoteViews.setOnAddIconClick(context: Context) {
    val pendingIntent =
        initPendingIntentWithActivity(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse("welbelia://todo/new"))
        )
    setOnClickPendingIntent(R.id.ivAddTodo, pendingIntent)
}

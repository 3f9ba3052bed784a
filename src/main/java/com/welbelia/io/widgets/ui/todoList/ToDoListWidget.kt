package com.welbelia.io.widgets.ui.todoList

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.data.models.todo.ChangeToDoStatusBody
import com.welbelia.io.widgets.data.models.todo.ChangeToDoStatusResponse
import com.welbelia.io.widgets.data.models.todo.ToDoListResponse
import com.welbelia.io.widgets.data.models.todo.ToDoModel
import com.welbelia.io.widgets.utils.TextToImageConvertor
import com.welbelia.io.widgets.utils.api.Resource
import com.welbelia.io.widgets.utils.api.callApi
import com.welbelia.io.widgets.utils.initPendingIntentWithActivity
import com.welbelia.io.widgets.utils.network.NetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Performs a full, not partial, update of one instance. It runs on every update and every options
 * change, so the list adapter is rebound with the current width each time.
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
    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
    // The launcher reports the minimum width in dp. Bundle.getInt returns 0 when the option is
    // absent, and 0 hides the date and label in every row.
    val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

    return Intent(context, ToDoListService::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        putExtra(ToDoListWidget.WIDGET_WIDTH, width)
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        // The URI embeds the extras through toUri, plus the current time. filterEquals ignores
        // extras, so without a distinct URI an existing factory bound with another widget id or
        // width could be reused.
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME) + System.currentTimeMillis())
    }
}

/**
 * This is the template for row taps, and MyViewsFactory adds the item id per row with
 * setOnClickFillInIntent. Using appWidgetId as the request code keeps one PendingIntent per
 * instance. The template has to be mutable so that the fill-in extras can be merged into it.
 */
private fun RemoteViews.setupItemClick(context: Context, appWidgetId: Int) {
    val clickIntent = Intent(context, ToDoListWidget::class.java).apply {
        action = ToDoListWidget.CLICK_ITEM
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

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

/**
 * The header title is drawn as a bold bitmap at size 56, in the same way rows render their text.
 */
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


/**
 * AppWidgetProvider is a BroadcastReceiver, and each broadcast gets a fresh instance. No state is
 * kept in fields; the to-do list lives in Preferences.
 */
class ToDoListWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateTodoListWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Resizing rebuilds the instance so that the factory receives the new minimum width.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        updateTodoListWidget(context, appWidgetManager, appWidgetId)
    }

    /**
     * onEnabled runs when the first instance is added and onDisabled when the last one is removed,
     * so the hourly alarm exists only while some instance does.
     */
    override fun onEnabled(context: Context) {
        setupAlarmManager(context, true)
    }

    override fun onDisabled(context: Context) {
        setupAlarmManager(context, false)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Sets the hourly alarm again for the widgets that remain, or cancels it when none do.
        setupAlarmManager(context!!, AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, ToDoListWidget::class.java)).isNotEmpty())
    }

    /**
     * Every call builds the same component, action and request code 0, so each call addresses the
     * same PendingIntent and cancel matches the one set earlier. FLAG_UPDATE_CURRENT replaces the
     * widget id extra with the ids read at the time of the call.
     */
    private fun setupAlarmManager(
        context: Context,
        enable: Boolean
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, ToDoListWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, ToDoListWidget::class.java)))
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The first fire is immediate, then every hour. RTC_WAKEUP wakes the device to deliver it.
        if (enable) {
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR, pendingIntent
            )
        } else {
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * super.onReceive handles the standard widget actions, including the alarm's
     * ACTION_APPWIDGET_UPDATE, and dispatches them to onUpdate and the other callbacks. The custom
     * actions are handled by the when below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context != null && intent != null) {
            when (intent.action) {
                LOADING, DATA_LOADED, NO_DATA -> {
                    updateWidgetView(context, intent.action!!, intent.extras)
                }

                CLICK_ITEM -> {
                    changeCheckStatus(intent,context)
                }
            }
        }
    }

    /**
     * The tap intent carries the to-do id from the row and the widget id from the template. An id
     * of -1, or one not found in the stored list, does nothing. Otherwise the toggle is saved
     * locally with synced=false and the list is refreshed before the network call, so the checkbox
     * changes at once. On the next load, an item that has just been unchecked moves above the done
     * items.
     */
    private fun changeCheckStatus(
        intent: Intent,
        context: Context
    ) {
        val itemId = intent.getIntExtra(EXTRA_ITEM_ID, -1)
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        val preferences = Preferences(context)
        val data = readDataFromPreferences(preferences)
        val item = data.find { it.id == itemId }

        item?.let { todo ->
            todo.isDone = !todo.isDone!!
            //change todo status
            todo.synced=false
            preferences.set(AppPreferencesKey.TODOS.preferencesKey, Gson().toJson(data))
            notifyWidget(appWidgetId,context)
            changeTodoStatus(context, itemId, todo,appWidgetId)
        }
    }

    /**
     * notifyAppWidgetViewDataChanged makes the factory run onDataSetChanged and rebuild its rows
     * from the saved JSON.
     */
    private fun notifyWidget( appWidgetId:Int,context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewTodo)
    }

    /**
     * Each call launches on a new CoroutineScope on Dispatchers.IO, and the receiver returns
     * before the call finishes. Only a Success whose responseCode is true leads to a refetch;
     * Loading and Error are ignored, and the local item keeps synced=false.
     */
    private fun changeTodoStatus(
        context: Context,
        id: Int,
        toDoModel: ToDoModel,
        appWidgetId: Int,
    ) = CoroutineScope(Dispatchers.IO).launch {
        changeTodoStatusByApi(
            context = context,
            id = id,
            todoStatus = toDoModel.isDone!!
        ).collect { resource ->
            when (resource) {
                is Resource.Loading -> {
                }

                is Resource.Success<*> -> {
                    val data = resource.data as ChangeToDoStatusResponse
                    if (data.responseCode!!) {
                        updateToDoList(context,appWidgetId)
                    }
                }

                is Resource.Error -> {
                }

                else -> {}
            }
        }
    }

    /**
     * callApi turns the request into a flow of Resource states that changeTodoStatus collects. The
     * id is sent as a string together with the new isDone value.
     */
    private  fun changeTodoStatusByApi(
        context: Context,
        id: Int,
        todoStatus: Boolean,
    ) = callApi {
        NetworkManager(context)
            .getApiInterface()
            .changeToDoStatus(
                id.toString(),
                ChangeToDoStatusBody(todoStatus)
            )
    }


    /**
     * Fetches the whole list again after a confirmed status change and hands the list inside the
     * response to saveData.
     */
    private fun updateToDoList(
        context: Context,
        appWidgetId:Int
    ) = CoroutineScope(Dispatchers.IO).launch{
        fetchDataFromApi(context).collect { resource ->
            when (resource) {
                is Resource.Loading -> {
                }

                is Resource.Success<*> -> {
                    val data = resource.data as ToDoListResponse
                    saveData(data.data, context,appWidgetId)
                }

                is Resource.Error -> {
                    Log.i("TAG", "onDataSetChanged: ")
                }

                else -> {}
            }
        }
    }

    /**
     * Writes and notifies only when the fetched list differs from the stored one, so the rows are
     * not rebuilt a second time when the server matches the local state.
     */
    private fun saveData(itemsData: ArrayList<ToDoModel>, context: Context,appWidgetId: Int) {
        val preferences = Preferences(context)
        val oldToDoList = readDataFromPreferences(preferences)
        val isTwoListEquals = areListsEqual(itemsData, oldToDoList)
        if(!isTwoListEquals){
            preferences.set(AppPreferencesKey.TODOS.preferencesKey, Gson().toJson(itemsData))
            notifyWidget(appWidgetId,context)
        }
    }

    /**
     * Compares the lists regardless of order, using id, title, description, dueDate, priority,
     * uuid and labels. isDone and synced are not compared. For example, [A, B] and [B, A] are
     * equal, while [A, A] and [A, B] pass the first loop but fail the second because B has no
     * match.
     */
    private fun areListsEqual(list1: ArrayList<ToDoModel>, list2: ArrayList<ToDoModel>): Boolean {
        if (list1.size != list2.size) return false

        // Check if each element in list1 has a matching element in list2
        for (todo1 in list1) {
            val foundMatch = list2.any { todo2 ->
                todo1.id == todo2.id &&
                        todo1.title == todo2.title &&
                        todo1.description == todo2.description &&
                        todo1.dueDate == todo2.dueDate &&
                        todo1.priority == todo2.priority &&
                        todo1.uuid == todo2.uuid &&
                        todo1.labels == todo2.labels
            }

            // If no match found, lists are not equal
            if (!foundMatch) return false
        }

        // Check if each element in list2 has a matching element in list1
        for (todo2 in list2) {
            val foundMatch = list1.any { todo1 ->
                todo1.id == todo2.id &&
                        todo1.title == todo2.title &&
                        todo1.description == todo2.description &&
                        todo1.dueDate == todo2.dueDate &&
                        todo1.priority == todo2.priority &&
                        todo1.uuid == todo2.uuid &&
                        todo1.labels == todo2.labels
            }

            // If no match found, lists are not equal
            if (!foundMatch) return false
        }

        return true
    }


    private fun fetchDataFromApi(context: Context) = callApi {
        NetworkManager(context)
            .getApiInterface()
            .getTodoList()
    }

    /**
     * Reads the JSON into an ArrayList, so changeCheckStatus can change an item in place and write
     * the same list back.
     */
    private fun readDataFromPreferences(preferences: Preferences): ArrayList<ToDoModel> {
        val type = object : TypeToken<ArrayList<ToDoModel>>() {}.type
        return Gson().fromJson(
            preferences.get(AppPreferencesKey.TODOS.preferencesKey),
            type
        )
    }

    /**
     * Builds one RemoteViews that holds only visibility and bitmap changes and applies it to every
     * instance with partiallyUpdateAppWidget. This leaves the adapter and the click setup from
     * updateTodoListWidget in place.
     */
    private fun updateWidgetView(context: Context, action: String, extras: Bundle?) {
        //update widget
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetComponent = ComponentName(context, ToDoListWidget::class.java)
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.todo_list_widget
        )
        when (action) {
            LOADING ->
                handleLoadingState(remoteViews)

            NO_DATA -> {
                handleNoDataState(
                    context, remoteViews, extras
                )
            }

            DATA_LOADED -> {
                handleDataLoadedState(remoteViews)
            }
        }
        val widgetIds = widgetManager.getAppWidgetIds(widgetComponent)
        for (appWidgetId in widgetIds) {
            widgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * All three handlers set the same three views. Loaded shows only the list, no data shows only
     * the empty panel, and loading shows the list together with the progress bar.
     */
    private fun handleDataLoadedState(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.llNoData, View.GONE)
        remoteViews.setViewVisibility(R.id.listViewTodo, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.pbLoading, View.GONE)
    }

    /**
     * Shows the empty-state title in gray and the body text in the widget text color, both as
     * size-36 bitmaps.
     */
    private fun handleNoDataState(
        context: Context,
        remoteViews: RemoteViews,
        extras: Bundle?
    ) {
        remoteViews.setViewVisibility(R.id.llNoData, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.listViewTodo, View.GONE)
        remoteViews.setViewVisibility(R.id.pbLoading, View.GONE)
        val noDataTitle = TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.todoWidgetNoDataTitle),
            textSize = 36f,
            color = ContextCompat.getColor(context, R.color.gray_text_color),
            typeface = FontType.REGULAR
        )
        remoteViews.setImageViewBitmap(
            R.id.tvNoDataTitle, noDataTitle
        )
        val noDataContent = TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.todoWidgetNoDataContent),
            textSize = 36f,
            color = ContextCompat.getColor(context, R.color.widget_text_color),
            typeface = FontType.REGULAR
        )
        remoteViews.setImageViewBitmap(
            R.id.tvNoDataContent, noDataContent
        )
    }

    private fun handleLoadingState(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.llNoData, View.GONE)
        remoteViews.setViewVisibility(R.id.listViewTodo, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE)
    }

    /**
     * These action and extra keys are shared with MyViewsFactory. The action strings must match
     * the ones onReceive checks, and explicit intents to this class deliver them.
     */
    companion object {
        const val LOADING = "com.welbelia.io.widgets.todoList.LOADING"
        const val NO_DATA = "com.welbelia.io.widgets.todoList.NO_DATA"
        const val DATA_LOADED = "com.welbelia.io.widgets.todoList.DATA_LOADED"
        const val CLICK_ITEM = "com.welbelia.io.widgets.todoList.CLICK_ITEM"
        const val EXTRA_ITEM_ID = "com.welbelia.io.widgets.todoList.EXTRA_ITEM_ID"
        const val WIDGET_WIDTH = "com.welbelia.io.widgets.todoList.WIDGET_WIDTH"
    }

}

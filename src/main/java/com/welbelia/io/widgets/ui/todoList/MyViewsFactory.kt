package com.welbelia.io.widgets.ui.todoList

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.data.local.TodoPriorityEnum
import com.welbelia.io.widgets.data.models.lable.LabelModel
import com.welbelia.io.widgets.data.models.todo.ToDoModel
import com.welbelia.io.widgets.utils.TextToImageConvertor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import saman.zamani.persiandate.PersianDate

/**
 * Only the WIDGET_WIDTH extra is read from intent. If it is absent the width defaults to 250,
 * which is not above widgetMinWidthToShowAllViews, so rows hide both the date and the label.
 */
class MyViewsFactory(
    private val context: Context,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    private val widgetWidth = intent.getIntExtra(
        ToDoListWidget.WIDGET_WIDTH,
        250
    )
    private val preferences by lazy { Preferences(context) }

    private val gson by lazy { Gson() }
    private var items: MutableList<ToDoModel> = mutableListOf()
    private var labels: MutableList<LabelModel> = mutableListOf()

    /**
     * Widths strictly above 300 show the date and the label. A width of exactly 300 hides them,
     * because setTodoDate tests > and setTodoLabels tests <=.
     */
    private val widgetMinWidthToShowAllViews = 300

    /**
     * Loads the data as soon as the factory is created, which also sends the first DATA_LOADED or
     * NO_DATA broadcast.
     */
    override fun onCreate() {
        onDataSetChanged()
    }

    /**
     * Labels are read before items. If a read or parse throws, the exception is only logged and no
     * broadcast is sent. Fields assigned before the failure keep their new value, and the rest
     * keep the old one.
     */
    override fun onDataSetChanged() {
        try {
            labels = readLabelsFromPreferences()
            items = readDataFromPreferences()
            if (items.size > 0) {
                sendSuccessIntent()
            } else {
                sendNoDataIntent()
            }
        } catch (error: Exception) {
            Log.i("TAG", error.toString())
        }
    }

    private fun readDataFromPreferences(): MutableList<ToDoModel> {
        val tasks =
            preferences.get(apiKey = AppPreferencesKey.TODOS.preferencesKey)
        val listType = object : TypeToken<List<ToDoModel>>() {}.type
        val listTask =
            gson.fromJson<MutableList<ToDoModel>>(
                tasks,
                listType
            )
        if (listTask.size > 1) {
            listTask.sortBy { it.isDone }
        }
        return listTask
    }

    /**
     * Parses the LABELS key the same way but does not sort. The result is used only by
     * getLabelText to turn a label uuid into a title.
     */
    private fun readLabelsFromPreferences(): MutableList<LabelModel> {
        val labels =
            preferences.get(apiKey = AppPreferencesKey.LABELS.preferencesKey)
        val listType = object : TypeToken<List<LabelModel>>() {}.type
        val listLabel =
            gson.fromJson<MutableList<LabelModel>>(
                labels,
                listType
            )
        return listLabel
    }

    private fun sendSuccessIntent() {
        val intent = Intent(context, ToDoListWidget::class.java).apply {
            action = ToDoListWidget.DATA_LOADED
        }
        context.sendBroadcast(intent)
    }

    private fun sendNoDataIntent() {
        val intent = Intent(context, ToDoListWidget::class.java).apply {
            action = ToDoListWidget.NO_DATA
        }
        context.sendBroadcast(intent)
    }

    /**
     * After this, getCount returns 0.
     */
    override fun onDestroy() {
        items.clear()
    }

    override fun getCount() = items.size

    /**
     * Builds a fresh RemoteViews for each row. Every helper indexes items[position], so position
     * must be below getCount from the latest reload.
     */
    override fun getViewAt(position: Int): RemoteViews =
        RemoteViews(context.packageName, R.layout.item_todo_widget).apply {
            setTitle(position)
            setCheckBoxIcon(position)
            setOnItemClick(position)
            setTodoDate(position)
            setIconDateByColor(position)
            setTodoLabels(position)
        }

    /**
     * The title is rendered as a size-40 bitmap rather than as text. Done items use the gray color
     * and make the hLineTitle view visible.
     */
    private fun RemoteViews.setTitle(position: Int) {
        setImageViewBitmap(
            R.id.tvTitle,
            TextToImageConvertor.textToBitmap(
                context,
                getTitle(position),
                40f,
                ContextCompat.getColor(
                    context,
                    if (items[position].isDone!!) R.color.gray_text_color
                    else R.color.widget_text_color
                ),
                FontType.REGULAR
            )
        )
        setViewVisibility(
            R.id.hLineTitle,
            if (items[position].isDone!!) View.VISIBLE else View.GONE
        )
    }

    /**
     * A null title yields an empty string, and titles over 25 characters are cut. For example, a
     * 30-character title becomes its first 25 characters plus "...", 28 in all.
     */
    private fun getTitle(position: Int): String {
        val title = items[position].title ?: return ""
        if (title.length > 25) return "${title.take(25)}..."
        return title
    }

    /**
     * Chooses one of eight drawables: a selected and an unselected variant for HIGH, MEDIUM and
     * LOW, and for any other priority value.
     */
    private fun RemoteViews.setCheckBoxIcon(position: Int) {
        setImageViewResource(
            R.id.ivCheckbox,
            when (items[position].priority) {
                TodoPriorityEnum.HIGH.value  -> {
                    if (items[position].isDone!!) R.drawable.ic_checkbox_selected_high_priority
                    else R.drawable.ic_checkbox_high_priority
                }
                TodoPriorityEnum.MEDIUM.value -> {
                    if (items[position].isDone!!) R.drawable.ic_checkbox_selected_medium_priority
                    else R.drawable.ic_checkbox_medium_priority
                }
                TodoPriorityEnum.LOW.value -> {
                    if (items[position].isDone!!) R.drawable.ic_checkbox_selected_low_priority
                    else R.drawable.ic_checkbox_low_priority
                }
                else -> {
                    if (items[position].isDone!!)
                        R.drawable.ic_checkbox_selected_without_priority
                    else R.drawable.ic_checkbox_without_priority
                }
            }
        )
    }

    /**
     * The extras of this fill-in intent are merged into the template set in setupItemClick.
     * changeCheckStatus reads EXTRA_ITEM_ID back with getIntExtra.
     */
    private fun RemoteViews.setOnItemClick(position: Int) {
        val clickIntent = Intent().apply {
            action = ToDoListWidget.CLICK_ITEM
            putExtra(
                ToDoListWidget.EXTRA_ITEM_ID,
                items[position].id
            )
        }

        setOnClickFillInIntent(R.id.rlParentToDo, clickIntent)
    }

    /**
     * When getDate returns null (no due date, an unparseable value or an unsupported type), both
     * date views are hidden. Otherwise the text is drawn at size 30 in the priority color, but it
     * is shown only when the width is above 300. The bitmap is still set when the views are
     * hidden.
     */
    private fun RemoteViews.setTodoDate(position: Int) {
        getDate(items[position].dueDate)?.let {
            if (widgetWidth > widgetMinWidthToShowAllViews) {
                show(R.id.tvDate)
                show(R.id.ivIconDate)
            } else {
                hide(R.id.tvDate)
                hide(R.id.ivIconDate)
            }

            setImageViewBitmap(
                R.id.tvDate,
                TextToImageConvertor.textToBitmap(
                    context,
                    it,
                    30f,
                    ContextCompat.getColor(
                        context,
                        getColorByPriority(position)
                    ),
                    FontType.REGULAR
                )
            )
        } ?: run {
            hide(R.id.tvDate)
            hide(R.id.ivIconDate)
        }
    }

    /**
     * RemoteViews calls setColorFilter by name on the ImageView. This tint is applied even when
     * the icon is hidden.
     */
    private fun RemoteViews.setIconDateByColor(position: Int) {
        setInt(
            R.id.ivIconDate,
            "setColorFilter",
            ContextCompat.getColor(
                context,
                getColorByPriority(position)
            )
        )
    }

    @ColorRes
    private fun getColorByPriority(position: Int): Int =
        when (items[position].priority) {
            TodoPriorityEnum.HIGH.value -> TodoPriorityEnum.HIGH.color
            TodoPriorityEnum.MEDIUM.value -> TodoPriorityEnum.MEDIUM.color
            TodoPriorityEnum.LOW.value -> TodoPriorityEnum.LOW.color
            else -> TodoPriorityEnum.WITHOUT_PRIORITY.color
        }

    /**
     * Accepts a UTC timestamp string with milliseconds, epoch milliseconds as a Long, or a Double
     * that toLong truncates (1500.9 becomes 1500 ms). Any other type, including null, returns
     * null, and a parse failure is logged and also returns null.
     */
    fun getDate(dueDate: Any?): String? {
        var date: String? = null
        when (dueDate) {
            is String -> {
                try {
                    val sdf =
                        SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.getDefault()
                        )
                    // The pattern matches 'Z' as a literal character, so the zone has to be set
                    // here. Otherwise the time would be read in the device's zone.
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    val d = sdf.parse(dueDate) ?: return null
                    date = formatToPersianDate(d)
                } catch (e: Exception) {
                    Log.i("DUEDATE", e.toString())
                }
            }

            is Long -> {
                try {
                    val d = Date(dueDate)
                    date = formatToPersianDate(date = d)
                } catch (e: Exception) {
                    Log.i("DUEDATE", e.toString())
                }
            }

            is Double -> {
                try {
                    val d = Date(dueDate.toLong())
                    date = formatToPersianDate(date = d)
                } catch (e: Exception) {
                    Log.i("DUEDATE", e.toString())
                }
            }
        }

        return date
    }

    /**
     * Returns the "today" string when the date falls on the current day. Otherwise it returns the
     * Persian-calendar day of the month and the month name, joined by a space.
     */
    private fun formatToPersianDate(date: Date): String {
        val persianDate = PersianDate(date)
        val formattedDate = if (persianDate.isToday) {
            context.resources.getString(R.string.today)
        } else persianDate.shDay.toString() + " " + persianDate.monthName
        return formattedDate
    }

    private fun RemoteViews.show(@IdRes viewId: Int) {
        setViewVisibility(viewId, View.VISIBLE)
    }

    /**
     * show and hide use GONE rather than INVISIBLE, so hidden views take no space in the row.
     */
    private fun RemoteViews.hide(@IdRes viewId: Int) {
        setViewVisibility(viewId, View.GONE)
    }

    /**
     * Hides the label when the to-do has none or the width is 300 or less. Otherwise only the
     * first label uuid is looked up, and if no stored label has that uuid the views are hidden as
     * well.
     */
    private fun RemoteViews.setTodoLabels(position: Int) {
        if (items[position].labels.isEmpty() || widgetWidth <= widgetMinWidthToShowAllViews) {
            hide(R.id.bgLabel)
            hide(R.id.tvLabel)

        } else {
            val label = getLabelText(items[position].labels)

            if (label == null) {
                hide(R.id.bgLabel)
                hide(R.id.tvLabel)
            } else {
                show(R.id.bgLabel)
                show(R.id.tvLabel)

                setImageViewBitmap(
                    R.id.tvLabel,
                    TextToImageConvertor.textToBitmap(
                        context,
                        label,
                        30f,
                        ContextCompat.getColor(context, R.color.widget_text_color),
                        FontType.REGULAR
                    )
                )
            }
        }
    }

    /**
     * first() needs a non-empty list, and setTodoLabels calls this only after checking that.
     */
    private fun getLabelText(todoLabels: ArrayList<String>): String? =
        labels.firstOrNull { it.uuid == todoLabels.first() }?.title

    /**
     * Returning null lets the host use its default loading view. There is one view type because
     * every row inflates item_todo_widget.
     */
    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are just positions, which matches hasStableIds returning false.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}

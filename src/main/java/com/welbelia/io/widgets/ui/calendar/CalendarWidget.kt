/*
 * Draws today's Persian month name, weekday and day number as bitmaps in a home-screen widget that
 * opens the app's calendar link when tapped. Both provider callbacks call updateCalendarWidget. It
 * reads the widget's minimum width from its options and hands that width to the RemoteViews
 * extensions for padding, the click action and the date images. It then pushes the result with one
 * updateAppWidget, so nothing is kept between updates.
 */
package com.welbelia.io.widgets.ui.calendar

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.initPendingIntentWithActivity
import com.welbelia.io.widgets.utils.TextToImageConvertor

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import saman.zamani.persiandate.PersianDate

/**
 * The daily calendar widget: today's Persian month, weekday and day.
 */
class CalendarWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateCalendarWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Resizing changes the minimum width option, so the whole layout is rebuilt to rescale the
     * padding and the text sizes.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        updateCalendarWidget(context, appWidgetManager, appWidgetId)
    }
}

fun updateCalendarWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
) {
    val widgetView = RemoteViews(context.packageName, R.layout.calendar_widget).apply {
        // The width is in dp; if the options lack it, getInt returns 0 and both text sizes fall to
        // their floors.
        val widgetWidth = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        setWidgetSize(context, widgetWidth)
        setOnWidgetClick(context)
        setDateViews(context, widgetWidth)
    }
    appWidgetManager.updateAppWidget(appWidgetId, widgetView)
}

fun RemoteViews.setWidgetSize(context: Context, widgetWidth: Int) {
    runBlocking {
        delay(200)
        val metrics = context.resources.displayMetrics

        // Vertical padding that keeps the content square relative to the widget width
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widgetWidth.toFloat(), metrics).toInt()
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, metrics).toInt()
        // Example: 110 dp at density 2 gives a width of 220 px and an offset of 56 px, so the
        // padding is 110 - 56 = 54 px above and below.
        val padding = width / 2 - offset

        setViewPadding(R.id.squareWidgetView, 0, padding, 0, padding)
    }
}

fun RemoteViews.setOnWidgetClick(context: Context) {
    val pendingIntent = initPendingIntentWithActivity(
            context,
            Intent(Intent.ACTION_VIEW, "welbelia://calendar".toUri())
    )
    setOnClickPendingIntent(R.id.llCalendarParent, pendingIntent)
}

fun RemoteViews.setDateViews(context: Context, widgetWidth: Int) {
    // The date is read at call time, so the widget shows the date of its most recent update.
    val persianDate = PersianDate()
    // Month and weekday share one size: the width divided by 3.8, with a floor of 45. For example,
    // 228 dp gives 60, while 110 dp gives 28.9, which is raised to 45.
    val monthDayTextSize = (widgetWidth / 3.8).toFloat().let {
        if (it < 45f) 45f else it
    }

    // The day number is 1.5 times the width, with a floor of 260. For example, 110 dp gives 165,
    // which is raised to 260, and 200 dp gives 300.
    val dateNumberTextSize = (widgetWidth * 1.5).toFloat().let {
        if (it < 260f) 260f else it
    }

    setImageViewBitmap(
            R.id.tvMonth,
            TextToImageConvertor.textToBitmap(
                    context = context,
                    text = persianDate.monthName,
                    textSize = monthDayTextSize,
                    color = ContextCompat.getColor(context, R.color.gray_text_color),
                    typeface = FontType.LIGHT,
                    sdp = 24
            )
    )

    setImageViewBitmap(
            R.id.tvWeekDay,
            TextToImageConvertor.textToBitmap(
                    context = context,
                    text = persianDate.dayName(),
                    textSize = monthDayTextSize,
                    color = ContextCompat.getColor(context, R.color.widget_text_color),
                    typeface = FontType.BOLD,
                    sdp = 8
            )
    )

    setImageViewBitmap(
            R.id.tvDay,
            TextToImageConvertor.textToBitmap(
                    context = context,
                    text = persianDate.shDay.toString().padStart(2, '0'),
                    textSize = dateNumberTextSize,
                    color = ContextCompat.getColor(context, R.color.welbelia_color_primary),
                    typeface = FontType.BOLD,
                    sdp = 46
            )
    )
}

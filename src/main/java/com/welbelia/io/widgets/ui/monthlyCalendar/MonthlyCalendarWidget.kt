/*
 * Renders the current Persian month as a home-screen calendar and pushes it to the widget host.
 * Both provider callbacks lead to updateMonthlyCalendarWidgetView. It derives text sizes from the
 * widget's minimum width, then applies padding, weekday headers, today's date line, the day grid
 * and the click action, in that order, before one updateAppWidget call. All text is drawn as
 * bitmaps through TextToImageConvertor and set on image views. The day grid maps each date of the
 * month onto a fixed, Saturday-first array of cell ids, offset by the weekday of the month's first
 * day.
 */
package com.welbelia.io.widgets.ui.monthlyCalendar

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.data.local.calendarEvent.EventModel
import com.welbelia.io.widgets.utils.TextToImageConvertor
import com.welbelia.io.widgets.utils.initPendingIntentWithActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import saman.zamani.persiandate.PersianDate

/**
 * Cell ids in row-major order, seven per week starting on Saturday. Five full weeks plus two cells
 * of a sixth give 37 slots. That is enough for a 31-day month whose first day falls on Friday,
 * offset 6, since 6 + 31 = 37.
 */
private val allDaysViewsId = arrayOf(
    R.id.tvSaturdayWeek1, R.id.tvSundayWeek1, R.id.tvMondayWeek1, R.id.tvTuesdayWeek1, R.id.tvWednesdayWeek1, R.id.tvThursdayWeek1, R.id.tvFridayWeek1,
    R.id.tvSaturdayWeek2, R.id.tvSundayWeek2, R.id.tvMondayWeek2, R.id.tvTuesdayWeek2, R.id.tvWednesdayWeek2, R.id.tvThursdayWeek2, R.id.tvFridayWeek2,
    R.id.tvSaturdayWeek3, R.id.tvSundayWeek3, R.id.tvMondayWeek3, R.id.tvTuesdayWeek3, R.id.tvWednesdayWeek3, R.id.tvThursdayWeek3, R.id.tvFridayWeek3,
    R.id.tvSaturdayWeek4, R.id.tvSundayWeek4, R.id.tvMondayWeek4, R.id.tvTuesdayWeek4, R.id.tvWednesdayWeek4, R.id.tvThursdayWeek4, R.id.tvFridayWeek4,
    R.id.tvSaturdayWeek5, R.id.tvSundayWeek5, R.id.tvMondayWeek5, R.id.tvTuesdayWeek5, R.id.tvWednesdayWeek5, R.id.tvThursdayWeek5, R.id.tvFridayWeek5,
    R.id.tvSaturdayWeek6, R.id.tvSundayWeek6,
)

/**
 * The monthly calendar widget: the current Persian month's grid.
 */
class MonthlyCalendarWidget : AppWidgetProvider() {
    // Rebuilds each listed widget instance independently; an empty id array does nothing.
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateMonthlyCalendarWidgetView(context, appWidgetManager, appWidgetId)
        }
    }

    // Runs after a resize and re-renders so text sizes and padding follow the new width.
    // newOptions is not read; the update fetches the options again.
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        updateMonthlyCalendarWidgetView(context, appWidgetManager, appWidgetId)
    }
}

fun updateMonthlyCalendarWidgetView(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // A fresh RemoteViews is built on each call, so every setter below must run before
    // updateAppWidget, which hands this whole set of views to the host.
    val views = RemoteViews(context.packageName, R.layout.monthly_calendar_widget)
    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
    // Minimum width in dp, the basis for every size computed below.
    val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    val density = context.resources.displayMetrics.density
    val maxCurrentDateTextSize = 46f

    // Set widget text size of current date
    var currentDateTextSize = 0.08f * width.toFloat() * density
    // Caps the width-scaled size. At 250 dp and density 2, 0.08 × 250 × 2 = 40, which is under the
    // cap of 46. At 400 dp the result would be 64, so 46 is used.
    if (currentDateTextSize > maxCurrentDateTextSize) currentDateTextSize = maxCurrentDateTextSize

    // Set widget text size of week-day
    val maxWeekDayTextSize = 36f
    // Same scaling at 6 percent: 250 dp at density 2 gives 30, below the cap of 36. This size is
    // also used for the day-number cells.
    var weekDayTextSize = 0.06f * width.toFloat() * density
    if (weekDayTextSize > maxWeekDayTextSize) weekDayTextSize = maxWeekDayTextSize

    // Captures the current date once, so the header line and the highlighted grid cell refer to
    // the same day.
    val shamsiDate = PersianDate()
    views.setWidgetSize(context, width)
    views.setWeekDayTitle(context, weekDayTextSize)
    views.setCurrentDateViews(context, currentDateTextSize, shamsiDate)
    views.setDayViews(context, weekDayTextSize, shamsiDate)
    views.setOnWidgetClick(context)
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

/**
 * Pads the parent view at top and bottom by half the widget width in pixels minus 28 dp. The work
 * runs inside runBlocking after delay(200), so the calling thread waits 200 ms before the padding
 * is set. Example: 250 dp at density 2 is 500 px, so top = 250 − 56 = 194 px, and bottom takes the
 * same value.
 */
fun RemoteViews.setWidgetSize(
    context: Context,
    widgetWidth: Int
) {
    runBlocking {
        delay(200)
        val metrics = context.resources.displayMetrics
        val px: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            widgetWidth.toFloat(),
            metrics
        ).toInt()
        val top = px / 2 - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            metrics
        ).toInt()
        val bottom = top
        setViewPadding(R.id.viewParentSize, 0, top, 0, bottom)
    }
}

/**
 * Draws the seven Saturday-first column headers as bold bitmaps with sdp 24. Friday alone uses
 * R.color.red, matching the Friday rule in setDayViews; the other six use the widget text color.
 */
fun RemoteViews.setWeekDayTitle(
    context: Context,
    textSize: Float
) {
    setImageViewBitmap(
        R.id.tvSaturday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.saturdaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvSunday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.sundaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvMonday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.mondaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvTuesday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.tuesdaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvWednesday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.wednesdaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvThursday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.thursdaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
    setImageViewBitmap(
        R.id.tvFriday, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.fridaySign),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.red
            ),
            typeface = FontType.BOLD,
            sdp = 24
        )
    )
}

/**
 * Fills the header line in three images. The weekday name plus a comma separator is drawn in
 * regular weight, then the day number and month name in bold. The app icon is drawn as a glyph
 * from the icon font. All three share the current-date text size and sdp 16.
 */
fun RemoteViews.setCurrentDateViews(
    context: Context,
    textSize: Float,
    date: PersianDate
) {

    val weekDayMonthName = "${date.dayName()}، "
    setImageViewBitmap(
        R.id.tvWeekDay, TextToImageConvertor.textToBitmap(
            context = context,
            text = weekDayMonthName,
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.REGULAR,
            sdp = 16
        )
    )
    setImageViewBitmap(
        R.id.tvDayInMonth, TextToImageConvertor.textToBitmap(
            context = context,
            text = "${date.shDay} ${date.monthName}",
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.BOLD,
            sdp = 16
        )
    )
    setImageViewBitmap(
        R.id.ivAppIcon, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.resources.getString(R.string.ic_app_icon),
            textSize = textSize,
            color = ContextCompat.getColor(
                context,
                R.color.widget_text_color
            ),
            typeface = FontType.FONT_ICONS,
            sdp = 16
        )
    )
}

/**
 * Fills the grid for the month of date. The first day's weekday is the column offset, and the
 * month's days take consecutive cells from there. Today's cell gets the primary-color background,
 * Fridays and vacation days are red, and the rest are gray.
 */
fun RemoteViews.setDayViews(
    context: Context,
    textSize: Float,
    date: PersianDate
) {
    // Set Day's number of month
    val firstDayOfMonth = PersianDate()
    // Starting from today and setting day 1, then month and year, moves this copy to the first of
    // the same month. dayOfWeek then gives the cell offset used below.
    firstDayOfMonth.setShDay(1)
    firstDayOfMonth.setShMonth(date.shMonth)
    firstDayOfMonth.setShYear(date.shYear)
    val dayOfWeek = firstDayOfMonth.dayOfWeek()
    // The sixth row is shown only when the month spills past 35 cells. For example, offset 5 with
    // 31 days needs 36 cells.
    setViewVisibility(
        R.id.llWeek6,
        if (dayOfWeek + date.monthLength > 35) View.VISIBLE
        else View.GONE
    )
    // Takes exactly monthLength ids, from slot offset up to offset + length exclusive, so index 0
    // of this list is day 1.
    val viewIdsInRange = getViewIdsInRange(dayOfWeek, dayOfWeek + firstDayOfMonth.monthLength)
    // Vacation events are stored as a JSON list under the calendars-vacations preference key and
    // parsed with Gson on every render.
    val json = Preferences(context = context).get(AppPreferencesKey.CALENDARS_VACATIONS.preferencesKey)
    val type: Type = object : TypeToken<List<EventModel>>() {}.type
    val vacationList: List<EventModel> = Gson().fromJson(json, type)
    val currentDayNumber = date.shDay
    for ((index, dayView) in viewIdsInRange.withIndex()) {
        val dayNumber = index + 1
        // Non-null only for today; it picks both the padding background and the white text below.
        var backgroundTint: Int? = null
        if (dayNumber == currentDayNumber) {
            backgroundTint = ContextCompat.getColor(context, R.color.welbelia_color_primary)
        }
        // Uses the first event whose day and month match; the year is not compared. A day with no
        // matching event counts as not a vacation.
        val isVacation = vacationList.firstOrNull {
            it.day == dayNumber && it.month == date.shMonth
        }.let { it?.isVacation } ?: false
        // Today takes precedence over every other rule. Otherwise the cell's slot is offset + day
        // − 1, and Friday is column 6, so a Friday satisfies (day + offset) % 7 == 0. With offset
        // 3, day 4 sits in slot 6, and 7 % 7 == 0 makes it red.
        val colorRes = if (backgroundTint != null) {
            R.color.white
        } else if ((dayNumber + dayOfWeek) % 7 == 0 || isVacation) {
            R.color.red
        } else {
            R.color.gray_text_color
        }
        // Day numbers use the light font and the week-day text size; paddingColor passes today's
        // tint into the bitmap.
        setImageViewBitmap(
            dayView, TextToImageConvertor.textToBitmap(
                context = context,
                text = dayNumber.toString(),
                textSize = textSize,
                color = ContextCompat.getColor(context, colorRes),
                typeface = FontType.LIGHT,
                sdp = 24,
                paddingColor = backgroundTint
            )
        )
    }
}

/**
 * Makes the whole widget root open the app's calendar screen. It uses a VIEW intent on the app's
 * own URI scheme, wrapped by initPendingIntentWithActivity.
 */
fun RemoteViews.setOnWidgetClick(context: Context) {
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("welbelia://calendar")
    )
    setOnClickPendingIntent(
        R.id.rlParent,
        initPendingIntentWithActivity(context, intent)
    )
}

/**
 * Returns the cell ids from firstView inclusive to lastView exclusive. It accepts 0 ≤ firstView ≤
 * lastView ≤ 37, and equal bounds give an empty list. Any other pair throws
 * IllegalArgumentException. For example, (6, 37) yields the last 31 cells.
 */
fun getViewIdsInRange(firstView: Int, lastView: Int): List<Int> {
    if (firstView in 0..allDaysViewsId.size && lastView <= allDaysViewsId.size && firstView <= lastView) {
        return allDaysViewsId.slice(firstView until lastView)
    } else {
        throw IllegalArgumentException("Invalid range: n=$firstView, m=$lastView")
    }
}

/**
 * Returns the backing array itself, not a copy, so writing to it changes the ids that every later
 * render uses.
 */
fun getAllDaysViewsId() = allDaysViewsId

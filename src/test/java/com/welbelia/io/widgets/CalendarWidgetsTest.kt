package com.welbelia.io.widgets

import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.ui.calendar.CalendarWidget
import com.welbelia.io.widgets.ui.monthlyCalendar.MonthlyCalendarWidget
import com.welbelia.io.widgets.ui.monthlyCalendar.getAllDaysViewsId
import com.welbelia.io.widgets.ui.monthlyCalendar.setDayViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import saman.zamani.persiandate.PersianDate

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarWidgetsTest {

    /**
     * Starts from today's date and replaces day, then month, then year.
     */
    private fun persian(year: Int, month: Int, day: Int) = PersianDate().apply { setShDay(day); setShMonth(month); setShYear(year) }

    /**
     * Month 1 day 3 is a holiday. Day 4 is listed but marked false, so it stays uncoloured unless
     * it falls on Friday.
     */
    private fun storeVacations() = Preferences(app).set("calendar_vacations",
        """[{"month":1,"day":3,"isVacation":true},{"month":1,"day":4,"isVacation":false}]""")

    @Test
    fun dailyCalendarShowsTodaySizedByWidthAndOpensCalendar() {
        // Below 172 dp the text sizes stop at their floors, 45 and 260.
        for ((width, small, large) in listOf(Triple(120, 45f, 260f), Triple(228, 60f, 342f))) {
            // For width 120 the expected sizes are the floors, and for 228 they are larger.
            val view = shown(place(CalendarWidget::class.java, R.layout.calendar_widget, width))
            val today = PersianDate()
            assertShows(view, R.id.tvMonth, today.monthName, small, color(R.color.gray_text_color), FontType.LIGHT, 24)
            assertShows(view, R.id.tvWeekDay, today.dayName(), small, color(R.color.widget_text_color), FontType.BOLD, 8)
            assertShows(view, R.id.tvDay, "%02d".format(today.shDay), large, color(R.color.welbelia_color_primary), FontType.BOLD, 46)
            // Top padding is half the widget width in pixels minus 28 dp, each converted
            // separately and truncated. For example, at density 1 and width 228 it is 114 - 28 =
            // 86.
            assertEquals(((width * density).toInt()) / 2 - (28 * density).toInt(), view.at(R.id.squareWidgetView).paddingTop)
            assertEquals("welbelia://calendar", tap(view, R.id.llCalendarParent)!!.dataString)
        }
    }

    @Test
    fun monthlyCalendarShowsHeadingsAndTodayAndOpensCalendar() {
        storeVacations()
        val view = shown(place(MonthlyCalendarWidget::class.java, R.layout.monthly_calendar_widget, 250))
        val today = PersianDate()
        // Sizes scale with width up to a cap. At density 1 they are 0.08 * 250 = 20 for the date
        // (cap 46) and 0.06 * 250 = 15 for day signs (cap 36).
        val (dateSize, daySize) = minOf(0.08f * 250 * density, 46f) to minOf(0.06f * 250 * density, 36f)
        val text = color(R.color.widget_text_color)
        listOf(R.id.tvSaturday to R.string.saturdaySign, R.id.tvSunday to R.string.sundaySign, R.id.tvMonday to R.string.mondaySign,
            R.id.tvTuesday to R.string.tuesdaySign, R.id.tvWednesday to R.string.wednesdaySign, R.id.tvThursday to R.string.thursdaySign,
            R.id.tvFriday to R.string.fridaySign).forEach { (id, sign) ->
            assertShows(view, id, app.getString(sign), daySize, if (id == R.id.tvFriday) color(R.color.red) else text, FontType.BOLD, 24)
        }
        // The weekday is followed by a Persian comma and a space.
        assertShows(view, R.id.tvWeekDay, today.dayName() + "، ", dateSize, text, FontType.REGULAR, 16)
        assertShows(view, R.id.tvDayInMonth, "${today.shDay} ${today.monthName}", dateSize, text, FontType.BOLD, 16)
        // Cells run row by row from index 0. The first of the month sits at its dayOfWeek offset,
        // so today's cell is offset + day - 1. For example, offset 3 on the 10th gives cell 12.
        val cell = getAllDaysViewsId()[persian(today.shYear, today.shMonth, 1).dayOfWeek() + today.shDay - 1]
        // Today's cell is white text on the primary colour, passed as the last argument.
        assertShows(view, cell, today.shDay.toString(), daySize, color(R.color.white), FontType.LIGHT, 24, color(R.color.welbelia_color_primary))
        assertEquals("welbelia://calendar", tap(view, R.id.rlParent)!!.dataString)
    }

    @Test
    fun monthGridStartsOnEachWeekdayWithSixthRowOnlyWhenNeeded() {
        storeVacations()
        // The first month for each first weekday, and for 5 and 6 both with and without a sixth row.
        val months = linkedMapOf<Pair<Int, Boolean>, PersianDate>()
        // Scans 36 months, keyed by the first day's weekday offset and by whether offset + month
        // length passes 35 cells, which needs a sixth row.
        for (year in 1404..1406) for (month in 1..12) {
            val first = persian(year, month, 1)
            months.putIfAbsent(first.dayOfWeek() to (first.dayOfWeek() + first.monthLength > 35), first)
        }
        // Months have 29 to 31 days, so only offsets 5 and 6 can fall either way, for example 5 +
        // 31 = 36 against 5 + 30 = 35. That gives 7 + 2 = 9 keys.
        assertEquals(9, months.size)
        val cells = getAllDaysViewsId()
        for ((key, first) in months) {
            val (offset, sixRows) = key
            // Day 10 is the current date passed to setDayViews, so that cell gets the today
            // highlight.
            val date = persian(first.shYear, first.shMonth, 10)
            // Fills a fresh monthly layout at text size 15 and applies it to real views.
            val view = RemoteViews(app.packageName, R.layout.monthly_calendar_widget).apply { setDayViews(app, 15f, date) }
                .apply(app, FrameLayout(app))
            val where = "${first.shYear}/${first.shMonth}"
            assertEquals(where, if (sixRows) View.VISIBLE else View.GONE, view.at(R.id.llWeek6).visibility)
            for ((index, cell) in cells.withIndex()) {
                val day = index - offset + 1
                // Cells before the first day or after the month's last day have no bitmap.
                if (day < 1 || day > first.monthLength) {
                    assertNull("$where cell $index", bitmap(view, cell))
                    continue
                }
                // The last column (index % 7 == 6) is Friday. That column and the stored holiday
                // 1/3 are red, and other days are gray.
                val red = index % 7 == 6 || first.shMonth == 1 && day == 3
                // Day 10 is white on the primary colour whatever its column.
                val colour = if (day == 10) R.color.white else if (red) R.color.red else R.color.gray_text_color
                assertShows(view, cell, day.toString(), 15f, color(colour), FontType.LIGHT, 24,
                    if (day == 10) color(R.color.welbelia_color_primary) else null)
            }
        }
    }
}

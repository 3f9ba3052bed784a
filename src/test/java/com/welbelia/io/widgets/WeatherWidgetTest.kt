/*
 * Drives the weather widget under Robolectric against a local stub API server. Each test places
 * widgets at a given size, lets the provider react to broadcasts, taps, boot and a full redraw,
 * then compares the drawn images, icons and visibilities with what the stored or fetched weather
 * should produce. Text is checked by drawing the expected string with the same converter and
 * comparing bitmaps, so size, colour and font must match exactly. The server's URL goes into a
 * system property before every test, and fetches finish off the main thread, so results are
 * awaited by polling.
 */
package com.welbelia.io.widgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.stubs.ApiServer
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.ui.calendar.CalendarWidget
import com.welbelia.io.widgets.ui.monthlyCalendar.MonthlyCalendarWidget
import com.welbelia.io.widgets.ui.weather.WeatherWidget
import com.welbelia.io.widgets.utils.UpdateWidget
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives bitmaps real pixels, which the sameAs comparisons behind every text
 * check depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherWidgetTest {
    /**
     * Built with the test instance, and JUnit makes a new instance for each test method, so each
     * test gets its own server answering from the default data file.
     */
    private val server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE))
    /**
     * A getter, so each use builds a Preferences over the application of the running test.
     */
    private val prefs get() = Preferences(app)
    /**
     * Resolved on each access because the application exists only while a test runs.
     */
    private val text get() = color(R.color.widget_text_color)
    /**
     * The shadow of this manager lets a test remove the active network and later restore it.
     */
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!

    @Before fun pointAtServer() { System.setProperty("welbelia.api.url", server.url()) }
    @After fun stopServer() = server.stop()

    /** A broadcast from the launcher to the widget's provider. */
    private fun send(id: Int, action: String) =
        shadowOf(widgets).getAppWidgetProviderFor(id).onReceive(app, Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))

    /** Placed and resized: the launcher's size change reaches the provider as a broadcast. */
    private fun placeWeather(width: Int): Pair<Int, View> {
        // Height 120 dp is the least height at which the interval bar and slogan are shown, as the
        // last test checks.
        val id = place(WeatherWidget::class.java, R.layout.weather_widget, width, 120)
        // place only stores the size options; this broadcast is what makes the provider draw for
        // that size.
        send(id, AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
        // Later partial updates are reapplied to this same view, so callers can keep checking it
        // after each action.
        return id to shown(id)
    }

    /**
     * The temperature image is 0.2 of the width: 170 dp gives 34 dp, times density for pixels. It
     * is polled because it appears only once the fetch ends.
     */
    private fun waitForTemperature(view: View, temp: String, width: Int, colour: Int) =
        waitFor("$temp shown") { shows(view, R.id.ivTemperature, temp, 0.2f * width * density, colour, FontType.BOLD) }

    @Test
    fun firstPlacementFetchesTheUsersCityStoresAndDrawsIt() {
        // The profile city decides which weather the server returns.
        prefs.set("user_data", """{"profile":{"city":"Shiraz"}}""")
        // The widget shows the "city" of the entry whose "value" matches the profile city, so
        // Shiraz is drawn by that entry's name.
        prefs.set("cities", """[{"city":"تهران","value":"Tehran"},{"city":"شیراز","value":"Shiraz"}]""")
        val (_, view) = placeWeather(170)
        // The fraction is dropped, not rounded: the stored weather holds 24.9 and 24° is drawn.
        waitForTemperature(view, "24°", 170, Color.parseColor("#E65100"))
        // The fetched weather is stored under this key, which the other tests also seed by hand.
        assertTrue(prefs.get("current_weather_widget")!!.contains("24.9"))
        assertTrue(visible(view, R.id.llParentWeather) && !visible(view, R.id.rlNoInternet))
        // Small text is 0.08 of the width: 13.6 dp at 170 dp, times density for pixels.
        val small = 0.08f * 170 * density
        assertShows(view, R.id.tvMinTemperature, "16", small, text, FontType.MEDIUM)
        assertShows(view, R.id.tvMaxTemperature, "29", small, text, FontType.MEDIUM)
        assertShows(view, R.id.tvSlogan, "نیمه‌ابری⛅", small, text, FontType.BOLD)
        assertShows(view, R.id.tvCity, "شیراز", small, text, FontType.REGULAR)
        // Compared by constantState because getDrawable returns a new Drawable on each call, while
        // drawables from one resource share that state.
        assertEquals(app.getDrawable(R.drawable.partly_cloudy)!!.constantState, (view.at(R.id.ivIconLarge) as ImageView).drawable.constantState)
        // A tap anywhere on the widget starts an activity with this URI.
        assertEquals("welbelia://weather", tap(view, R.id.flParentWeatherWidget)!!.dataString)
    }

    @Test
    fun noDataOrNoConnectionShowsTryAgainAndRefreshBootAndFailedFetchWork() {
        // Atlantis is unknown to the server: the first placement's fetch fails and nothing is stored.
        prefs.set("user_data", """{"profile":{"city":"Atlantis"}}""")
        // The failed fetch leaves only the try-again layout visible.
        val (id, view) = placeWeather(160)
        assertTrue(visible(view, R.id.rlNoInternet) && !visible(view, R.id.llParentWeather))
        assertShows(view, R.id.tvNoInternet, app.getString(R.string.noInternetMessageWeather), 0.08f * 160 * density, text, FontType.BOLD)
        assertShows(view, R.id.tvTryAgain, app.getString(R.string.trayAgain), 0.08f * 160 * density, text, FontType.BOLD)
        // Stored weather now exists, but with the network removed the options broadcast still
        // shows the try-again layout, so no connection wins over stored data.
        prefs.set("current_weather_widget", """{"current":{"temp":5,"tempMin":0,"tempMax":9,"customDescription":{"text":"-","emoji":""},"weather":{"icon":"13d"}}}""")
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        send(id, AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
        assertTrue(visible(view, R.id.rlNoInternet) && !visible(view, R.id.llParentWeather))

        // The network is restored and the city changed before the tap, so the retry fetches
        // Mashhad.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        prefs.set("user_data", """{"profile":{"city":"Mashhad"}}""")
        // The try-again button starts no activity, so tap returns null; the 18° that follows comes
        // from a new fetch, not from the seeded 5°.
        assertNull(tap(view, R.id.btnTryAgain))
        waitForTemperature(view, "18°", 160, text)
        // Mashhad is not in the stored cities (there are none), so the default name is shown.
        assertShows(view, R.id.tvCity, app.getString(R.string.default_weather_location_fa), 0.08f * 160 * density, text, FontType.REGULAR)
        // After a fetch the refresh icon is shown and the spinner hidden.
        assertTrue(visible(view, R.id.ivRefresh) && !visible(view, R.id.viewFlipper))

        // With no profile city, the boot broadcast still yields weather: 27° drawn in blue.
        prefs.set("user_data", "{}")
        // Sent to the whole application, so any receiver registered for boot completion gets it.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitForTemperature(view, "27°", 160, Color.parseColor("#1565C0"))

        // An unknown city makes the refresh's fetch fail.
        prefs.set("user_data", """{"profile":{"city":"Atlantis"}}""")
        tap(view, R.id.ivRefresh)
        // The spinner replaces the refresh icon at once, before the failing fetch ends.
        assertTrue(visible(view, R.id.viewFlipper) && !visible(view, R.id.ivRefresh))
        waitFor("the spinner to stop") { visible(view, R.id.ivRefresh) && !visible(view, R.id.viewFlipper) }
        // The failed fetch leaves the boot fetch's stored weather, 27.4, in place.
        assertTrue(prefs.get("current_weather_widget")!!.contains("27.4"))
        // The refresh changed only the spinner: the weather shown and its tap stay.
        reshow(id).let {
            waitForTemperature(it, "27°", 160, Color.parseColor("#1565C0"))
            assertTrue(visible(it, R.id.ivRefresh) && !visible(it, R.id.viewFlipper))
            assertEquals("welbelia://weather", tap(it, R.id.flParentWeatherWidget)!!.dataString)
        }
    }

    @Test
    fun widthPicksIconIntervalAndThumbAndUpdateAllRedrawsEveryWidget() {
        // The calendar widgets placed here are redrawn by updateAllWidget too; an empty vacations
        // list is stored for them.
        prefs.set("calendar_vacations", "[]")
        // The placement's fetch for this unknown city fails, so only updateAllWidget draws the stored data.
        prefs.set("user_data", """{"profile":{"city":"Atlantis"}}""")
        // With only Tehran listed, Atlantis has no match, so each widget shows the default
        // location name.
        prefs.set("cities", """[{"city":"تهران","value":"Tehran"}]""")
        // width, height, icon, interval bar, thumb offset (dp): 27 between 21 and 31 on bars of 45, 56 and 70 dp
        val cases = listOf(
            intArrayOf(149, 100, R.id.ivIconSmall, R.id.flWeatherIntervalSmall, 24),
            intArrayOf(150, 120, R.id.ivIconMedium, R.id.flWeatherIntervalMedium, 30),
            intArrayOf(159, 120, R.id.ivIconMedium, R.id.flWeatherIntervalMedium, 30),
            intArrayOf(160, 120, R.id.ivIconLarge, R.id.flWeatherIntervalLarge, 42))
        // Widths 149, 150, 159 and 160 lie on both sides of 150 and 160: the small icon and bar
        // are used below 150, the medium ones from 150 to 159, and the large ones from 160.
        val ids = cases.map { place(WeatherWidget::class.java, R.layout.weather_widget, it[0], it[1]) }
        val calendar = shown(place(CalendarWidget::class.java, R.layout.calendar_widget, 200))
        val monthly = shown(place(MonthlyCalendarWidget::class.java, R.layout.monthly_calendar_widget, 250))
        (calendar.at(R.id.tvDay) as ImageView).setImageDrawable(null)
        (monthly.at(R.id.tvDayInMonth) as ImageView).setImageDrawable(null)
        // Stored after all placements, so the earlier failed fetches cannot be what draws it.
        prefs.set("current_weather_widget", """{"current":{"temp":27.4,"tempMin":21,"tempMax":31.5,"customDescription":{"text":"صاف","emoji":"☀️"},"weather":{"icon":"01d"}}}""")
        UpdateWidget(app).updateAllWidget()
        assertNotNull(bitmap(calendar, R.id.tvDay))
        assertNotNull(bitmap(monthly, R.id.tvDayInMonth))
        for ((case, id) in cases.zip(ids)) {
            val view = shown(id)
            assertShows(view, R.id.tvCity, app.getString(R.string.default_weather_location_fa), 0.08f * case[0] * density, text, FontType.REGULAR)
            // Exactly one of the three icons is visible, the one the case names.
            for (icon in listOf(R.id.ivIconSmall, R.id.ivIconMedium, R.id.ivIconLarge)) assertEquals(icon == case[2], visible(view, icon))
            assertEquals(app.getDrawable(R.drawable.sunny)!!.constantState, (view.at(case[2]) as ImageView).drawable.constantState)
            for (bar in listOf(R.id.flWeatherIntervalSmall, R.id.flWeatherIntervalMedium, R.id.flWeatherIntervalLarge))
                assertEquals(bar == case[3], visible(view, bar))
            // The offset in pixels is the dp value times density, cut to an Int by toInt: 42 dp at
            // density 1.5 gives 63.
            assertEquals((case[4] * density).toInt(), view.at(R.id.ivSeekbarThumb).paddingLeft)
            // Below 120 dp of height the interval bar and the slogan are hidden.
            for (part in listOf(R.id.llWeatherInterval, R.id.tvSlogan)) assertEquals(case[1] >= 120, visible(view, part))
        }
    }
}

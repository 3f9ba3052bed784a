/*
 * Tests the currency and gold price widget against the stub ApiServer. rows plays the launcher: it
 * finds the list's adapter intent in the last RemoteViews the shadow AppWidgetManager holds,
 * builds CurrencyAndGoldPriceService, and runs its factory on a separate thread. Each row is
 * applied under the shown list. Placed widgets are expected to list the server's prices, with
 * formatting and sign colours, and cache them under "currencyAndGoldPrice". Offline or on a server
 * error they show the cache if one exists, else a message whose retry redraws only that widget.
 * The hourly alarm is checked through a shared helper.
 */
package com.welbelia.io.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager.*
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import com.google.gson.JsonParser
import com.welbelia.io.R
import com.welbelia.io.stubs.ApiServer
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.CurrencyAndGoldPriceService
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.CurrencyAndGoldPriceWidget
import java.nio.file.Paths
import java.util.concurrent.FutureTask
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CurrencyAndGoldPriceWidgetTest {
    /**
     * The preferences file the widget's cache is read from and written to.
     */
    private val prefs = app.getSharedPreferences("CapacitorStorage", 0)
    /**
     * JUnit makes a new instance per test, so each test gets its own server, stopped in tearDown.
     */
    private val server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE))
    private val intents = HashMap<Int, Intent>()

    @Before fun setUp() {
        System.setProperty("welbelia.api.url", server.url())
        // Robolectric hands an explicit broadcast to every receiver whose filter takes its action; Android only to the named one.
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filter { it !is CurrencyAndGoldPriceWidget }.forEach(app::unregisterReceiver)
    }
    @After fun tearDown() = server.stop()

    private fun place() = place(CurrencyAndGoldPriceWidget::class.java, R.layout.currency_and_gold_price_widget, 250)
    /**
     * Reads, by reflection, the shadow's widgetInfos, the widget's lastRemoteViews, its mActions
     * and the SetRemoteViewsAdapterIntent action's mIntent. The result is null when no such action
     * exists. A new Intent object therefore means the widget was drawn anew.
     */
    private fun adapterIntent(id: Int) = getField<RemoteViews>(getField<Map<Int, Any>>(shadowOf(widgets), "widgetInfos")[id], "lastRemoteViews")
        .let { getField<List<Any>>(it, "mActions") }.firstOrNull { it.javaClass.simpleName == "SetRemoteViewsAdapterIntent" }?.let { getField<Intent>(it, "mIntent") }

    /** The launcher's part, on a binder thread as there: binds the list's RemoteViewsService and inflates the rows its factory gives. */
    private fun rows(id: Int): List<View> {
        // The first adapter intent seen for a widget is cached and reused, even after the widget
        // is redrawn.
        val intent = intents.getOrPut(id) { adapterIntent(id)!! }
        val factory = Robolectric.buildService(CurrencyAndGoldPriceService::class.java, intent).create().get().onGetViewFactory(intent)
        // onCreate and getViewAt run on a plain thread, and waitFor polls until the task is done.
        // The main looper is then idled to run anything the factory posted there.
        val result = FutureTask { factory.onCreate(); (0 until factory.count).map(factory::getViewAt) }.also { Thread(it).start() }
        waitFor("the rows") { result.isDone }
        ShadowLooper.idleMainLooper()
        // The collection-child flag lets each row's fill-in intent apply as it does in a
        // launcher's list.
        return result.get().map { it.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); it.apply(app, shown(id).at(R.id.listView) as ViewGroup) }
    }

    /**
     * Every price text is expected at size 40, in the widget text colour and bold unless told
     * otherwise.
     */
    private fun text(v: View, id: Int, s: String, c: Int = R.color.widget_text_color, font: FontType = FontType.BOLD) = assertShows(v, id, s, 40f, color(c), font)

    /**
     * A null message means the list shows and the message area does not. A message means the
     * reverse, with its text checked. The loading bar is hidden in both cases.
     */
    private fun showsMessage(id: Int, message: String?) {
        val v = shown(id)
        assertEquals(listOf(message == null, message != null, false), listOf(R.id.listView, R.id.rlNoInternetPrice, R.id.pbLoading).map { visible(v, it) })
        if (message != null) text(v, R.id.tvNoInternetPrice, message)
    }

    /**
     * The active network is Wi-Fi, either connected or disconnected.
     */
    private fun online(on: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))

    @Test fun placedWidgetListsAndCachesPricesFromTheServerAndARowTapOpensTheApp() {
        val id = place()
        val rows = rows(id)
        showsMessage(id, null)
        // Prices get thousands separators and a unit. A positive change gets "+ " and green, a
        // negative one red, and 0.0 gray.
        val expected = listOf(
            listOf("دلار آمریکا", "61,250 ت", "+ 0.85", R.color.green), listOf("یورو", "66,480 ت", "-0.42", R.color.red),
            listOf("طلای ۱۸ عیار (گرم)", "4,125,000 ت", "0.0", R.color.gray_text_color), listOf("سکه امامی", "45,300,000 ت", "+ 1.75", R.color.green),
            listOf("انس طلا", "2,345 دلار", "-0.3", R.color.red), listOf("بیت‌کوین", "64,210 دلار", "+ 3.2", R.color.green))
        assertEquals(expected.size, rows.size)
        for ((v, e) in rows.zip(expected)) {
            text(v, R.id.tvTitle, e[0] as String, font = FontType.REGULAR)
            text(v, R.id.tvPrice, e[1] as String)
            text(v, R.id.tvPriceChanges, e[2] as String, e[3] as Int)
            // Each row's icon must have been loaded into a bitmap.
            assertTrue(e[0] as String, ((v.at(R.id.ivIcon) as ImageView).drawable as BitmapDrawable).bitmap.width > 0)
        }
        val cached = JsonParser.parseString(prefs.getString("currencyAndGoldPrice", null)).asJsonArray
        // The cache keeps the server's items in the server's order.
        assertEquals(listOf("usd", "eur", "gold18", "coin", "ounce", "btc"), cached.map { it.asJsonObject["key"].asString })

        (shown(id).at(R.id.listView).tag as PendingIntent)
            .send(app, 0, getField<Intent>(rows[1].getTag(com.android.internal.R.id.fillInIntent), "mFillIntent"))
        ShadowLooper.idleMainLooper()
        assertEquals("welbelia://damdasti", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test fun offlineOrOnServerErrorTheCacheElseAMessageWithARetryForThatWidget() {
        val (a, b) = listOf(place(), place())
        online(false)
        // Offline with no cache there are no rows, and both widgets show the no-internet message.
        assertTrue(rows(a).isEmpty())
        showsMessage(a, app.getString(R.string.noInternetMessageWeather))
        showsMessage(b, app.getString(R.string.noInternetMessageWeather))
        // Kept so the identity check after the retry can tell which widgets were redrawn.
        val adapters = listOf(a, b).map(::adapterIntent)
        // The message changed only what shows: the retry tap set at placement stays.
        reshow(a).at(R.id.btnTryAgainPrice).performClick()
        val retry = shadowOf(app).broadcastIntents.last()
        // The retry is an explicit update broadcast to this provider, carrying only widget a's id.
        assertEquals(ACTION_APPWIDGET_UPDATE to CurrencyAndGoldPriceWidget::class.java.name, retry.action to retry.component?.className)
        assertArrayEquals(intArrayOf(a), retry.getIntArrayExtra(EXTRA_APPWIDGET_IDS))
        ShadowLooper.idleMainLooper()
        // Only a is drawn anew, with a new list adapter.
        assertEquals(listOf(false, true), listOf(a, b).zip(adapters).map { (id, before) -> adapterIntent(id) === before })

        // Online but with the server stopped, the widget must report a server error instead.
        online(true)
        server.stop()
        assertTrue(rows(a).isEmpty())
        showsMessage(a, app.getString(R.string.serverErrorConnection))

        // Once a cache exists, both states of the network, with the server still down, show the
        // cached row. The price 66480 with currency تومان becomes "66,480 ت".
        prefs.edit().putString("currencyAndGoldPrice", """[{"title":"یورو","price":"66480","change":"-0.42","currency":"تومان"}]""").commit()
        for (on in listOf(true, false)) {
            online(on)
            text(rows(a).single(), R.id.tvPrice, "66,480 ت")
        }
    }

    @Test fun hourlyAlarmIsSetOnEnableKeptForTheWidgetsLeftAndCancelledOnDisable() {
        val (a, b) = listOf(place(), place())
        hourlyAlarm(CurrencyAndGoldPriceWidget::class.java, a, b)
    }
}

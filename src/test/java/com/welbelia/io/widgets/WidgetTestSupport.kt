@file:JvmName("WidgetTestSupport")

package com.welbelia.io.widgets

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.TextToImageConvertor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers.getField

val app: Application get() = RuntimeEnvironment.getApplication()
val widgets: AppWidgetManager get() = AppWidgetManager.getInstance(app)

/**
 * Adds the partial update that Robolectric's manager leaves out, as Android does it: the widget
 * service merges the actions into the widget's stored views, and the launcher applies them to the
 * shown view. A widget with no stored views is skipped. Set for every test in robolectric.properties.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        val stored = getField<Map<Int, Any>>(this, "widgetInfos")[appWidgetId]?.let { getField<RemoteViews?>(it, "lastRemoteViews") } ?: return
        stored.mergeRemoteViews(views)
        views.reapply(app, getViewFor(appWidgetId))
    }
}

/** As after a launcher restart: the widget is shown anew from the views its provider last sent. */
fun reshow(id: Int): View = shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(id).let { shown(id) }

/** Places a widget as the launcher does, then gives it its size (dp); returns its id. */
@JvmOverloads
fun place(provider: Class<out AppWidgetProvider>, layout: Int, minWidth: Int, minHeight: Int = 0): Int {
    val id = shadowOf(widgets).createWidget(provider, layout)
    widgets.updateAppWidgetOptions(id, Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight)
    })
    return id
}

/** The view the launcher shows for a placed widget. */
fun shown(id: Int): View = shadowOf(widgets).getViewFor(id)

/** A view of a shown widget. */
fun View.at(id: Int): View = findViewById(id)!!

fun bitmap(root: View, id: Int): Bitmap? = ((root.at(id) as ImageView).drawable as? BitmapDrawable)?.bitmap

fun color(res: Int) = app.getColor(res)

val density get() = app.resources.displayMetrics.density

fun visible(root: View, id: Int) = root.at(id).visibility == View.VISIBLE

/** Whether the ImageView shows what TextToImageConvertor draws for this text. */
@JvmOverloads
fun shows(root: View, id: Int, text: String, size: Float, color: Int, font: FontType, pad: Int = 30, tint: Int? = null) =
    bitmap(root, id)?.sameAs(TextToImageConvertor.textToBitmap(app, text, size, color, font, pad, tint)) == true

@JvmOverloads
fun assertShows(root: View, id: Int, text: String, size: Float, color: Int, font: FontType, pad: Int = 30, tint: Int? = null) =
    assertTrue("${app.resources.getResourceEntryName(id)} should show $text", shows(root, id, text, size, color, font, pad, tint))

/** Taps a view and returns the activity intent it started, if any. */
fun tap(root: View, id: Int): Intent? {
    root.at(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(app).nextStartedActivity
}

/** Idles the main looper until the condition holds (work off the main thread), for up to 10 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * A provider's hourly alarm, whose first widget is placed and then a second: set on enable for the
 * first; once the launcher removes the first, set again for the second; cancelled on disable.
 */
fun hourlyAlarm(provider: Class<out AppWidgetProvider>, first: Int, second: Int) {
    val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    fun alarm() = alarms.scheduledAlarms.map { val op = shadowOf(it.operation).savedIntent
        listOf(it.type, it.interval, op.action, op.component?.className, op.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.toList()) }
    fun expect(id: Int) = listOf(listOf(AlarmManager.RTC_WAKEUP, 3_600_000L, AppWidgetManager.ACTION_APPWIDGET_UPDATE, provider.name, listOf(id)))
    fun send(action: String, id: Int) {
        app.sendBroadcast(Intent(action).setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        ShadowLooper.idleMainLooper()
    }
    assertEquals(expect(first), alarm())
    getField<MutableMap<Int, Any>>(shadowOf(widgets), "widgetInfos").remove(first)
    send(AppWidgetManager.ACTION_APPWIDGET_DELETED, first)
    assertEquals(expect(second), alarm())
    send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, second)
    assertTrue(alarm().isEmpty())
}

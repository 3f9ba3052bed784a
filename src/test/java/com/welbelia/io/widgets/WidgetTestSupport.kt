@file:JvmName("WidgetTestSupport")

package com.welbelia.io.widgets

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
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.TextToImageConvertor
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()
val widgets: AppWidgetManager get() = AppWidgetManager.getInstance(app)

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

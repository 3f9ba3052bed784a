/*
 * Keeps the currency and gold price widgets refreshed on an hourly alarm and switches their
 * visible state among loading, loaded and failure when matching broadcasts arrive. The alarm is
 * set when the first instance is enabled and cancelled when the last one goes away. Each firing
 * sends the standard update broadcast, which the base onReceive routes to onUpdate and the full
 * rebuild. The state actions only toggle visibility and the failure text through a partial update,
 * and item taps arrive as CLICK_ITEM and open the app's deep link.
 */
package com.welbelia.io.widgets.ui.currencyAndGoldPrice

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.TextToImageConvertor

class CurrencyAndGoldPriceWidget : AppWidgetProvider() {

    /**
     * These are custom broadcast actions plus one extra key; EXTRA_MESSAGE carries the failure
     * text shown with NO_INTERNET_AND_FAIL.
     */
    companion object {
        const val CLICK_ITEM = "com.welbelia.io.widgets.currencyAndGoldPrice.CLICK_ITEM"
        const val EXTRA_MESSAGE = "com.welbelia.io.widgets.currencyAndGoldPrice.EXTRA_MESSAGE"
        const val NO_INTERNET_AND_FAIL = "com.welbelia.io.widgets.currencyAndGoldPrice.NO_INTERNET_AND_FAIL"
        const val LOADING = "com.welbelia.io.widgets.currencyAndGoldPrice.LOADING"
        const val DATA_LOADED = "com.welbelia.io.widgets.currencyAndGoldPrice.DATA_LOADED"
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateCurrencyAndGoldPriceWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        updateCurrencyAndGoldPriceWidget(context!!, appWidgetManager!!, appWidgetId)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        setupAlarmManager(context, true)
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
        setupAlarmManager(context, false)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Sets the hourly alarm again for the widgets that remain, or cancels it when none do.
        setupAlarmManager(context!!, AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, this::class.java)).isNotEmpty())
    }

    private fun setupAlarmManager(context: Context, isCreated: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val updateIntent = Intent(context, this::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // The id list is read at call time, so the alarm's broadcast covers only the instances
        // present when the alarm was last set.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, this::class.java)))
        // Request code 0 and an intent that differs only in its extras yield the same
        // PendingIntent on every call. That is why cancel matches the alarm set earlier, and why
        // FLAG_UPDATE_CURRENT refreshes the stored id list.
        val pendingAppWidgetUpdateIntent = PendingIntent.getBroadcast(
            context, 0, updateIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (isCreated) {
            // Fires at once, then every hour. RTC_WAKEUP also wakes the device.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR, pendingAppWidgetUpdateIntent
            )
        } else {
            alarmManager.cancel(pendingAppWidgetUpdateIntent)
        }
    }

    /**
     * The base call runs first so that standard widget broadcasts, including the alarm and retry
     * updates, still reach onUpdate, onEnabled and the rest. Other actions fall through the when
     * and do nothing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context != null) {
            when (intent?.action) {
                CLICK_ITEM -> openApplication(context)
                NO_INTERNET_AND_FAIL, LOADING, DATA_LOADED -> updateWidgetView(context, intent.action!!, intent.extras)
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
     */
    private fun openApplication(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, "welbelia://damdasti".toUri()).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * One RemoteViews is built for the given state and applied to every instance of this widget,
     * not only to the instance that triggered the broadcast.
     */
    private fun updateWidgetView(context: Context, action: String, extras: Bundle?) {
        val componentName = ComponentName(context, this::class.java)

        val appWidgetManager = AppWidgetManager.getInstance(context)

        val views = RemoteViews(context.packageName, R.layout.currency_and_gold_price_widget).apply {
            when (action) {
                NO_INTERNET_AND_FAIL -> {
                    setViewVisibility(R.id.rlNoInternetPrice, View.VISIBLE)
                    setViewVisibility(R.id.listView, View.GONE)
                    setViewVisibility(R.id.pbLoading, View.GONE)

                    // If extras is null, the image keeps the default text drawn by
                    // displayStaticContent. Otherwise Bundle.getString falls back to that same
                    // default when EXTRA_MESSAGE is absent.
                    extras?.apply {
                        setImageViewBitmap(
                            R.id.tvNoInternetPrice,
                            TextToImageConvertor.textToBitmap(
                                context = context,
                                text = getString(EXTRA_MESSAGE, context.getString(R.string.noInternetMessageWeather)),
                                textSize = 40f,
                                color = ContextCompat.getColor(context, R.color.widget_text_color),
                                typeface = FontType.BOLD
                            )
                        )
                    }
                }
                // Loading shows the progress bar while leaving the list visible; DATA_LOADED
                // differs only in hiding the progress bar.
                LOADING -> {
                    setViewVisibility(R.id.rlNoInternetPrice, View.GONE)
                    setViewVisibility(R.id.listView, View.VISIBLE)
                    setViewVisibility(R.id.pbLoading, View.VISIBLE)
                }
                DATA_LOADED -> {
                    setViewVisibility(R.id.rlNoInternetPrice, View.GONE)
                    setViewVisibility(R.id.listView, View.VISIBLE)
                    setViewVisibility(R.id.pbLoading, View.GONE)
                }
            }
        }

        // partiallyUpdateAppWidget merges these calls into each widget's current views instead of
        // replacing them, so the remote adapter and pending intents from the full rebuild are
        // kept.
        appWidgetManager.getAppWidgetIds(componentName).forEach { appWidgetId ->
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

}

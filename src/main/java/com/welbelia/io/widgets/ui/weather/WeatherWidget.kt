package com.welbelia.io.widgets.ui.weather

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import com.welbelia.io.R
import com.welbelia.io.widgets.ui.weather.service.WeatherApiHandler
import com.welbelia.io.widgets.utils.UpdateWidget
import com.welbelia.io.widgets.utils.network.NetworkUtils

class WeatherWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Called once when the first widget is created
     */
    override fun onEnabled(context: Context) {
        callWeatherAPi(context)
    }

    private fun callWeatherAPi(context: Context) {
        WeatherApiHandler(context).getWeather()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled
        // before the checks below run.
        super.onReceive(context, intent)
        val action = intent?.action
        val actionRefresh = intent?.getStringExtra(TRIGGER)
        // A refresh broadcast without a TRIGGER extra falls through to updateContent, as does
        // every action not matched here, including the standard update broadcasts.
        if (action == ACTION_REFRESH_WEATHER && actionRefresh != null) {
            onRefresh(context!!, actionRefresh)
        } else if (action == Intent.ACTION_BOOT_COMPLETED) {
            handleBootCompleted(context!!)
        } else {
            updateContent(context!!)
        }
    }

    private fun handleBootCompleted(context: Context) {
        val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context, WeatherWidget::class.java
            )
        )
        // Weather is fetched after boot only when at least one weather widget is placed.
        if (appWidgetIds.isNotEmpty()) {
            callWeatherAPi(context)
        }
    }

    private fun updateContent(context: Context) {
        UpdateWidget(context).updateWeatherWidget()
    }

    private fun onRefresh(context: Context, actionRefresh : String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widget = RemoteViews(context.packageName, R.layout.weather_widget)
        // Without a connection a start trigger changes no visibility, yet the views are still
        // pushed below; the same holds for any trigger other than start or stop.
        if (ACTION_START == actionRefresh && NetworkUtils.isConnection(context)) {
            startAnimateRefresh(widget)
            callWeatherAPi(context)
        } else if (ACTION_STOP == actionRefresh)
            stopAnimateRefresh(widget)
        val ids =
            appWidgetManager.getAppWidgetIds(ComponentName(context, WeatherWidget::class.java))
        for (appWidgetId in ids) {
            appWidgetManager.updateAppWidget(appWidgetId, widget)
        }
    }

    /**
     * Shows the flipper in place of the refresh icon while a fetch runs; stopAnimateRefresh
     * reverses both.
     */
    private fun startAnimateRefresh(widget: RemoteViews) {
        widget.setViewVisibility(R.id.viewFlipper, View.VISIBLE)
        widget.setViewVisibility(R.id.ivRefresh, View.GONE)
    }

    private fun stopAnimateRefresh(widget: RemoteViews) {
        widget.setViewVisibility(R.id.viewFlipper, View.GONE)
        widget.setViewVisibility(R.id.ivRefresh, View.VISIBLE)
    }

    companion object {
        const val ACTION_REFRESH_WEATHER = "com.welbelia.io.widgets.weather.REFRESH_WEATHER"
        const val ACTION_START = "start"
        const val ACTION_STOP = "stop"
        /**
         * Intent extra whose value is ACTION_START or ACTION_STOP.
         */
        const val TRIGGER = "trigger"
        const val WEATHER_APPWIDGET_ID = "weather_appWidgetId"
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}

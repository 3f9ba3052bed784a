package com.welbelia.io.widgets.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import com.welbelia.io.widgets.ui.calendar.CalendarWidget
import com.welbelia.io.widgets.ui.calendar.updateCalendarWidget
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.CurrencyAndGoldPriceWidget
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.updateCurrencyAndGoldPriceWidget
import com.welbelia.io.widgets.ui.monthlyCalendar.MonthlyCalendarWidget
import com.welbelia.io.widgets.ui.monthlyCalendar.updateMonthlyCalendarWidgetView
import com.welbelia.io.widgets.ui.todoList.ToDoListWidget
import com.welbelia.io.widgets.ui.todoList.updateTodoListWidget
import com.welbelia.io.widgets.ui.weather.WeatherWidget
import com.welbelia.io.widgets.ui.weather.updateAppWidget

class UpdateWidget(private val context: Context) {
    fun updateAllWidget() {
        updateWeatherWidget()
        updateAllCurrencyAndGoldPriceWidget()
        updateAllCalendarWidget()
        updateAllTodoWidget()
        updateAllMonthlyCalendarWidget()
    }

    /**
     * WeatherApiHandler calls this right after it stores fresh weather data.
     */
    fun updateWeatherWidget() {
        // Get an instance of the AppWidgetManager
        val componentName = ComponentName(context, WeatherWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // getAppWidgetIds returns an empty array when no instance of this provider is placed, so
        // the loop below is then skipped.
        val appWidgetId = appWidgetManager.getAppWidgetIds(componentName)
        // Redraw every placed weather widget
        for (id in appWidgetId) {
            // Each call gets the shared manager and a single id, so every placed instance is
            // rebuilt separately.
            updateAppWidget(context, appWidgetManager, id)
        }
    }

    private fun updateAllCurrencyAndGoldPriceWidget() {
        // Get an instance of the AppWidgetManager
        val componentName = ComponentName(context, CurrencyAndGoldPriceWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetId = appWidgetManager.getAppWidgetIds(componentName)
        // Redraw every placed currency & gold price widget
        for (id in appWidgetId) {
            updateCurrencyAndGoldPriceWidget(context, appWidgetManager, id)
        }
    }

    private fun updateAllCalendarWidget() {
        // Get an instance of the AppWidgetManager
        val componentName = ComponentName(context, CalendarWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetId = appWidgetManager.getAppWidgetIds(componentName)
        // Redraw every placed calendar widget
        for (id in appWidgetId) {
            updateCalendarWidget(context, appWidgetManager, id)
        }
    }

    fun updateAllTodoWidget() {
        // Get an instance of the AppWidgetManager
        val componentName = ComponentName(context, ToDoListWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetId = appWidgetManager.getAppWidgetIds(componentName)
        // Redraw every placed todo widget
        for (id in appWidgetId) {
            updateTodoListWidget(context, appWidgetManager, id)
        }
    }

    private fun updateAllMonthlyCalendarWidget() {
        // Get an instance of the AppWidgetManager
        val componentName = ComponentName(context, MonthlyCalendarWidget::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetId = appWidgetManager.getAppWidgetIds(componentName)
        // Redraw every placed monthly calendar widget
        for (id in appWidgetId) {
            updateMonthlyCalendarWidgetView(context, appWidgetManager, id)
        }
    }
}

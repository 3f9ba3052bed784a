/*
 * Drives a home-screen weather widget: an AppWidgetProvider handles system and custom broadcasts,
 * and top-level RemoteViews extensions build the widget from weather JSON cached in Preferences.
 * onUpdate renders each widget id through updateAppWidget. That function either fills the weather
 * layout (sizes, temperatures, slider thumb, slogan, city, icon) or switches to a no-internet
 * layout with a retry button. The refresh and retry buttons send ACTION_REFRESH_WEATHER broadcasts
 * with trigger "start" back to this provider, which shows the view flipper and calls
 * WeatherApiHandler.getWeather; a "stop" trigger brings back the refresh icon. Layout choices
 * depend on the minimum width thresholds of 150 and 160 dp and a minimum height threshold of 120
 * dp.
 */
package com.welbelia.io.widgets.ui.weather

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.data.local.WeatherIconType
import com.welbelia.io.widgets.data.local.cities.CityModel
import com.welbelia.io.widgets.data.local.userData.UserDataModel
import com.welbelia.io.widgets.data.models.weather.Current
import com.welbelia.io.widgets.data.models.weather.WeatherResponse
import com.welbelia.io.widgets.ui.weather.service.WeatherApiHandler
import com.welbelia.io.widgets.utils.TextToImageConvertor.textToBitmap
import com.welbelia.io.widgets.utils.UpdateWidget
import com.welbelia.io.widgets.utils.initPendingIntentWithActivity
import com.welbelia.io.widgets.utils.initPendingIntentWithBroadcast
import com.welbelia.io.widgets.utils.network.NetworkUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Besides the standard widget callbacks, onReceive routes refresh, boot and all remaining
 * broadcasts to the matching helpers below.
 */
class WeatherWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Each id is rendered on its own, because size options are read per id inside
            // updateAppWidget.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Called once when the first widget is created
     */
    override fun onEnabled(context: Context) {
        // Only the weather call starts here; nothing is drawn until a later update or broadcast
        // renders the views.
        callWeatherAPi(context)
    }

    private fun callWeatherAPi(context: Context) {
        WeatherApiHandler(context).getWeather()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The superclass call comes first so that the standard dispatch to onUpdate, onEnabled and
        // the other callbacks still happens. The routing below then runs for every intent as well,
        // including those standard ones.
        super.onReceive(context, intent)
        val action = intent?.action
        // A refresh broadcast without the trigger extra does not match the first branch and falls
        // through to updateContent.
        val actionRefresh = intent?.getStringExtra(TRIGGER)
        if (action == ACTION_REFRESH_WEATHER && actionRefresh != null) {
            onRefresh(context!!, actionRefresh)
        } else if (action == Intent.ACTION_BOOT_COMPLETED) {
            handleBootCompleted(context!!)
        } else {
            // Every other action, including widget update broadcasts already handled by super,
            // ends here and re-renders through UpdateWidget.updateWeatherWidget.
            updateContent(context!!)
        }
    }

    private fun handleBootCompleted(context: Context) {
        val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context, WeatherWidget::class.java
            )
        )
        // Skips the weather call after boot when no widget of this provider is placed on the home
        // screen.
        if (appWidgetIds.isNotEmpty()) {
            callWeatherAPi(context)
        }
    }

    private fun updateContent(context: Context) {
        UpdateWidget(context).updateWeatherWidget()
    }

    private fun onRefresh(context: Context, actionRefresh : String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // This RemoteViews carries only visibility changes, and it is applied with
        // partiallyUpdateAppWidget so that the rest of the displayed layout is kept.
        val widget = RemoteViews(context.packageName, R.layout.weather_widget)
        // A "start" trigger without a connection changes no view, yet the loop below still sends
        // the empty partial update.
        if (ACTION_START == actionRefresh && NetworkUtils.isConnection(context)) {
            startAnimateRefresh(widget)
            callWeatherAPi(context)
        } else if (ACTION_STOP == actionRefresh)
            stopAnimateRefresh(widget)
        // Every instance of this provider gets the same spinner state, not only the widget whose
        // button was tapped.
        val ids =
            appWidgetManager.getAppWidgetIds(ComponentName(context, WeatherWidget::class.java))
        for (appWidgetId in ids) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, widget)
        }
    }

    private fun startAnimateRefresh(widget: RemoteViews) {
        widget.setViewVisibility(R.id.viewFlipper, View.VISIBLE)
        widget.setViewVisibility(R.id.ivRefresh, View.GONE)
    }

    private fun stopAnimateRefresh(widget: RemoteViews) {
        widget.setViewVisibility(R.id.viewFlipper, View.GONE)
        widget.setViewVisibility(R.id.ivRefresh, View.VISIBLE)
    }

    companion object {
        /**
         * The action string and the trigger values must match what getRefreshIntent puts into its
         * intent, or onReceive will not recognise the refresh.
         */
        const val ACTION_REFRESH_WEATHER = "com.welbelia.io.widgets.weather.REFRESH_WEATHER"
        const val ACTION_START = "start"
        const val ACTION_STOP = "stop"
        const val TRIGGER = "trigger"
        const val WEATHER_APPWIDGET_ID = "weather_appWidgetId"
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}


internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    val preferences = Preferences(context)
    // A null result here means no weather has been cached yet, which leads to the no-internet
    // layout below.
    val response = readWeatherData(preferences)

    val remoteViews = RemoteViews(context.packageName, R.layout.weather_widget).apply {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Minimum width and height are in dp; Bundle.getInt yields 0 when an option is absent,
        // which would make both text sizes 0.
        val widgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val widgetHeight =
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) // Minimum height in dp
        val density = context.resources.displayMetrics.density

        // Text sizes scale with width and density, e.g. width 180 dp at density 2.0 gives
        // 0.2*180*2 = 72 and 0.08*180*2 = 28.8.
        val textSizeLarge = 0.2f * widgetWidth * density
        val textSizeSmall = 0.08f * widgetWidth * density

        // Set the widget size
        setWidgetSize(context, widgetWidth)

        // Cached data alone is not enough: while offline, the no-internet layout is shown even
        // when a response is stored.
        if (response != null && NetworkUtils.isConnection(context)) {
            // Set visibility for interval layout and slogan based on widget height
            setViewVisibilityByWidgetHeight(widgetHeight)
            showWeatherWidgetView(context, appWidgetId)
            setupRefreshIcon()
            // Initialize UI components with response data
            setupTemperatureViews(
                context = context,
                current = response.current,
                textSizeSmall = textSizeSmall,
                textSizeLarge = textSizeLarge,
                widgetWidth = widgetWidth
            )

            setupOnWidgetClick(context)

            // The slogan joins the description text and its emoji; the non-null assertions throw
            // if either part of the response is missing.
            setImageViewBitmap(
                R.id.tvSlogan,
                textToBitmap(
                    context,
                    response.current!!.customDescription!!.text + response.current!!.customDescription!!.emoji,
                    textSizeSmall,
                    ContextCompat.getColor(context, R.color.widget_text_color),
                    FontType.BOLD
                )
            )
            setImageViewBitmap(
                R.id.tvCity,
                textToBitmap(
                    context,
                    getCityName(preferences, context),
                    textSizeSmall,
                    ContextCompat.getColor(context, R.color.widget_text_color),
                    FontType.REGULAR
                )
            )

            // Set weather icon
            val ivWeatherIconId = getImageIconIdBySize(widgetWidth)
            // The icon code from the response must map to a WeatherIconType, or the assertion
            // throws before the widget is updated.
            val iconType: WeatherIconType =
                WeatherIconType.findByCode(response.current!!.weather!!.icon!!)!!
            setImageViewResource(ivWeatherIconId, iconType.iconId)

            // A full update replaces every view of this widget id with the state built above.
            appWidgetManager.updateAppWidget(appWidgetId, this)
        } else {
            // Show no internet layout and set up refresh intent
            showNoInternetLayout()
            setupNoInternetLayout(context, appWidgetId, textSizeSmall)
            appWidgetManager.updateAppWidget(appWidgetId, this)
        }
    }
}

fun RemoteViews.setViewVisibilityByWidgetHeight(
    widgetHeight: Int
) {
    // Below 120 dp of height, the temperature interval row and the slogan are hidden, e.g. 110
    // gives GONE and 120 gives VISIBLE.
    val visibility = if (widgetHeight < 120) View.GONE else View.VISIBLE
    setViewVisibility(R.id.llWeatherInterval, visibility)
    setViewVisibility(R.id.tvSlogan, visibility)
}

/**
 * Widths below 150 dp pick the small icon, 150 to 159 the medium icon and 160 or more the large
 * icon; for example, 155 selects medium. The chosen view is also made the only visible one.
 */
fun RemoteViews.getImageIconIdBySize(widgetWidth: Int): Int =
    if (widgetWidth < 150) {
        // The width of the small widget
        setIconVisibility(R.id.ivIconSmall)
        R.id.ivIconSmall
    } else {
        if (widgetWidth < 160) {
            // The width of the medium widget
            setIconVisibility(R.id.ivIconMedium)
            R.id.ivIconMedium

        } else {
            // The width of the large widget
            setIconVisibility(R.id.ivIconLarge)
            R.id.ivIconLarge
        }
    }

private fun RemoteViews.setIconVisibility(visibleIconId: Int) {
    // Exactly one of the three icon views ends up VISIBLE; the other two are GONE.
    setViewVisibility(R.id.ivIconSmall, if (visibleIconId == R.id.ivIconSmall) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.ivIconMedium, if (visibleIconId == R.id.ivIconMedium) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.ivIconLarge, if (visibleIconId == R.id.ivIconLarge) View.VISIBLE else View.GONE)
}

fun RemoteViews.setWidgetSize(
    context: Context,
    widgetWidth: Int
) {
    // runBlocking holds the calling thread for the 200 ms delay before the padding is computed.
    runBlocking {
        delay(200L)
        val widthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            widgetWidth.toFloat(),
            context.resources.displayMetrics
        ).toInt()

        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            context.resources.displayMetrics
        ).toInt()

        // Top and bottom padding are each half the width minus 28 dp, e.g. 180 dp at density 2.0
        // gives 360/2 - 56 = 124 px on each side.
        setViewPadding(
            R.id.squareWidgetViewWeather,
            0,
            (widthPx / 2) -  paddingPx,
            0,
            (widthPx / 2) -  paddingPx,
        )
    }
}

fun RemoteViews.setupTemperatureViews(
    context: Context,
    current: Current?,
    textSizeSmall: Float,
    textSizeLarge: Float,
    widgetWidth: Int
) {
    // If any of the three temperatures is missing, the function returns at once and these views
    // keep their layout defaults.
    if (current?.temp == null || current.tempMin == null || current.tempMax == null) return

    // Only NullPointerException is swallowed; it skips the remaining steps, so the thumb may stay
    // unpositioned.
    try {
        setImageViewBitmap(
            R.id.ivTemperature,
            textToBitmap(
                context,
                "${current.temp!!.toInt()}°",
                textSizeLarge,
                current.textColor?.let { Color.parseColor(it) }
                    ?: ContextCompat.getColor(context, R.color.widget_text_color),
                FontType.BOLD
            )
        )
        setImageViewBitmap(
            R.id.tvMinTemperature,
            textToBitmap(
                context,
                current.tempMin!!.toInt().toString(),
                textSizeSmall,
                ContextCompat.getColor(context, R.color.widget_text_color),
                FontType.MEDIUM
            )
        )
        setImageViewBitmap(
            R.id.tvMaxTemperature,
            textToBitmap(
                context,
                current.tempMax!!.toInt().toString(),
                textSizeSmall,
                ContextCompat.getColor(context, R.color.widget_text_color),
                FontType.MEDIUM
            )
        )

        // Set thumb position based on temperature range and widget width
        val maxTemp = current.tempMax!!.toInt()
        val minTemp = current.tempMin!!.toInt()
        val tempRange = maxTemp - minTemp
        val tempLeft = current.temp!!.toInt() - current.tempMin!!.toInt()
        val temperatureIntervalSize = getTemperatureIntervalSize(widgetWidth)
        // Integer division sets the dp per degree, e.g. interval 70 with min 10 and max 20 gives
        // 7, and temperature 15 then gives a 35 dp left inset. Equal min and max would divide by
        // zero, so half the interval is used instead.
        val dpPerDegree = if (tempRange == 0) temperatureIntervalSize / 2 else temperatureIntervalSize / tempRange
        // A temperature outside the min to max range gives a negative inset or one wider than the
        // interval.
        val widgetPadding = dpPerDegree * tempLeft
        val widgetPaddingInDp = widgetPadding.toFloat()
        val widgetPaddingInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            widgetPaddingInDp,
            context.resources.displayMetrics
        ).toInt()
        setViewPadding(
            R.id.ivSeekbarThumb,
            widgetPaddingInPixels,
            0,
            0,
            0
        )
    } catch (_: NullPointerException) { }
}

/**
 * Uses the same width thresholds as the icon choice, returning 45, 56 or 70 dp, and shows only the
 * matching interval layout.
 */
fun RemoteViews.getTemperatureIntervalSize(widgetWidth: Int): Int =
    if (widgetWidth < 150) {
        // The width of the small widget
        setLayoutVisibility(R.id.flWeatherIntervalSmall)
        45
    } else {
        if (widgetWidth < 160) {
            // The width of the medium widget
            setLayoutVisibility(R.id.flWeatherIntervalMedium)
            56
        } else {
            // The width of the large widget
            setLayoutVisibility(R.id.flWeatherIntervalLarge)
            70
        }
    }

private fun RemoteViews.setLayoutVisibility(layoutId: Int) {
    setViewVisibility(R.id.flWeatherIntervalSmall, if (layoutId == R.id.flWeatherIntervalSmall) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.flWeatherIntervalMedium, if (layoutId == R.id.flWeatherIntervalMedium) View.VISIBLE else View.GONE)
    setViewVisibility(R.id.flWeatherIntervalLarge, if (layoutId == R.id.flWeatherIntervalLarge) View.VISIBLE else View.GONE)
}

/**
 * Each full render resets the refresh area to the idle icon, the same state stopAnimateRefresh
 * sets.
 */
fun RemoteViews.setupRefreshIcon() {
    setViewVisibility(R.id.viewFlipper, View.GONE)
    setViewVisibility(R.id.ivRefresh, View.VISIBLE)
}

fun RemoteViews.showNoInternetLayout() {
    // showNoInternetLayout and showWeatherWidgetView toggle the same two containers in opposite
    // ways.
    setViewVisibility(R.id.rlNoInternet, View.VISIBLE)
    setViewVisibility(R.id.llParentWeather, View.GONE)
}

fun RemoteViews.setupNoInternetLayout(
    context: Context,
    appWidgetId: Int,
    textSize: Float
) {
    // Set texts on "no internet" layout
    setImageViewBitmap(
        R.id.tvNoInternet,
        textToBitmap(
            context,
            context.resources.getString(R.string.noInternetMessageWeather),
            textSize,
            ContextCompat.getColor(context, R.color.widget_text_color),
            FontType.BOLD
        )
    )
    setImageViewBitmap(
        R.id.tvTryAgain,
        textToBitmap(
            context,
            context.resources.getString(R.string.trayAgain),
            textSize,
            ContextCompat.getColor(context, R.color.widget_text_color),
            FontType.BOLD
        )
    )

    // The retry button sends the same refresh broadcast as the refresh icon on the weather layout.
    setOnClickPendingIntent(R.id.btnTryAgain, getRefreshIntent(context, appWidgetId))
}

fun getRefreshIntent(context: Context, appWidgetId: Int): PendingIntent {
    // The explicit component makes onReceive of this provider handle the broadcast, and the extras
    // give it the "start" trigger that onRefresh needs.
    val intent = Intent(context, WeatherWidget::class.java).apply {
        action = WeatherWidget.ACTION_REFRESH_WEATHER
        putExtra(WeatherWidget.WEATHER_APPWIDGET_ID, appWidgetId)
        putExtra(WeatherWidget.TRIGGER, WeatherWidget.ACTION_START)
    }

    // The flags and request code of the PendingIntent are set by initPendingIntentWithBroadcast.
    return initPendingIntentWithBroadcast(context, intent)
}

fun RemoteViews.showWeatherWidgetView(
    context: Context,
    appWidgetId: Int
) {
    setViewVisibility(R.id.rlNoInternet, View.GONE)
    setViewVisibility(R.id.llParentWeather, View.VISIBLE)
    setOnClickPendingIntent(R.id.ivRefresh, getRefreshIntent(context, appWidgetId))
}

fun readWeatherData(preferences: Preferences): WeatherResponse? {
     val weatherData = preferences.get(AppPreferencesKey.CURRENT_WEATHER.preferencesKey)
    // A missing key gives null, which the caller treats like being offline; otherwise Gson maps
    // the stored JSON onto WeatherResponse.
    return if (weatherData == null) null
    else Gson().fromJson(weatherData, WeatherResponse::class.java)
}

fun RemoteViews.setupOnWidgetClick(context: Context) {
    // Tapping the whole widget fires a VIEW intent for this deep-link URI through an activity
    // PendingIntent.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("welbelia://weather"))
    val pendingIntent = initPendingIntentWithActivity(context, intent)
    setOnClickPendingIntent(R.id.flParentWeatherWidget, pendingIntent)
}

fun getCityName(
    preferences: Preferences,
    context: Context
): String =
    try {
        val gson = GsonBuilder().create()

        // The stored city is read from the saved user profile; a missing profile, a missing city
        // or absent JSON all throw and go to the fallback.
        val storedCity = gson.fromJson(
            preferences.get(AppPreferencesKey.USER_DATA.preferencesKey),
            UserDataModel::class.java
        ).profile!!.city!!

        val cities: ArrayList<CityModel> = gson.fromJson(
            preferences.get(AppPreferencesKey.CITIES.preferencesKey),
            object : TypeToken<ArrayList<CityModel?>>() {}.type
        )

        // The city is matched by its value field, and its display name is returned. If no entry
        // matches, first throws NoSuchElementException; a null entry makes the assertion throw as
        // well.
        cities.first { model ->
            model.value!! == storedCity
        }.city!!

    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure in the steps above yields the default location string from resources instead
        // of an error.
        context.resources.getString(R.string.default_weather_location_fa)
    }

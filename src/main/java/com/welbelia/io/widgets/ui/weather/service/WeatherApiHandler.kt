/*
 * Fetches weather for the user's city and hands the result to the weather widget. getWeather reads
 * the city from stored user data, falling back to a string resource, then collects the callApi
 * flow. A success is stored as JSON in preferences and every weather widget is redrawn, while an
 * error is broadcast to WeatherWidget instead. Loading states are ignored.
 */
package com.welbelia.io.widgets.ui.weather.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.welbelia.io.Preferences
import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.userData.UserDataModel
import com.welbelia.io.widgets.data.models.weather.WeatherResponse
import com.welbelia.io.widgets.ui.weather.WeatherWidget
import com.welbelia.io.widgets.utils.UpdateWidget
import com.welbelia.io.widgets.utils.api.Resource
import com.welbelia.io.widgets.utils.api.callApi
import com.welbelia.io.widgets.utils.network.NetworkManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class WeatherApiHandler(private val context: Context) {
    private var userCity = context.resources.getString(R.string.default_weather_location_en)
    private val preferences = Preferences(context)

    /**
     * Each call starts its own IO coroutine in a new scope and returns its Job, and userCity is
     * rewritten on every call.
     */
    fun getWeather() = CoroutineScope(Dispatchers.IO).launch {
        userCity = getCity() ?: context.resources.getString(R.string.default_weather_location_en)
        callWeatherAPI(userCity).collect { result ->
            when (result) {
                is Resource.Loading -> {
                    // Nothing to show while loading
                }

                is Resource.Success<*> -> {
                    val data = result.data as WeatherResponse
                    updateWidget(data)
                }

                is Resource.Error -> {
                    // On error no data is saved. WeatherWidget receives ACTION_REFRESH_WEATHER
                    // with TRIGGER set to ACTION_STOP.
                    startWidgetProvider()
                }
            }
        }
    }

    private fun callWeatherAPI(city: String): Flow<Any?> = callApi {
        NetworkManager(context).apiInterface.getWeather(city)
    }

    private fun getCity(): String? {
        // A missing USER_DATA entry, a null profile or a null city each throw at a !!, and the
        // catch turns that into the default city.
        try {
            val userData =
                preferences.get(AppPreferencesKey.USER_DATA.preferencesKey)
            Log.d("TAG", userData!!)
            return Gson().fromJson(userData, UserDataModel::class.java).profile!!.city!!
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("TAG", e.toString())
        }
        return context.resources.getString(R.string.default_weather_location_en)
    }

    private fun updateWidget(data: WeatherResponse) {
        // Saving comes first so the new JSON is in preferences before every weather widget is
        // redrawn.
        saveData(data)
        UpdateWidget(context).updateWeatherWidget()
    }

    private fun saveData(data: WeatherResponse) {
        val jsonString = Gson().toJson(data)
        preferences.set(AppPreferencesKey.CURRENT_WEATHER.preferencesKey, jsonString)
    }

    private fun startWidgetProvider() {
        Intent(context, WeatherWidget::class.java).apply {
            action = WeatherWidget.ACTION_REFRESH_WEATHER
            putExtra(WeatherWidget.TRIGGER, WeatherWidget.ACTION_STOP)
        }.also { intent -> context.sendBroadcast(intent) }
    }
}

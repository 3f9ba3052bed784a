package com.welbelia.io

import android.content.Context

/**
 * The app's stored data: the web app saves it with Capacitor's Preferences plugin, which keeps
 * every value as a string in the SharedPreferences file "CapacitorStorage".
 */
class Preferences(context: Context) {
    private val sharedPreferences =
        context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE)

    fun get(apiKey: String): String? = sharedPreferences.getString(apiKey, null)

    fun set(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}

/*
 * Maps weather condition codes to drawable icons. Codes ending in d are day variants and codes
 * ending in n are night variants, and several codes share one drawable.
 */
package com.welbelia.io.widgets.data.local

import com.welbelia.io.R

enum class WeatherIconType(val code: String, val iconId: Int) {
    Clear("01d", R.drawable.sunny),
    ClearNight("01n", R.drawable.clear_night),
    Rainy("10d", R.drawable.rainy),
    RainyNight("10n", R.drawable.rainy),
    RainyHeavy("09d", R.drawable.rainy_heavy),
    RainyHeavyNight("09n", R.drawable.rainy_heavy),
    Snowy("13d", R.drawable.snowy),
    SnowyNight("13n", R.drawable.snowy),
    Cloudy("03d", R.drawable.cloudy),
    CloudyNight("03n", R.drawable.clear_night),
    PartlyCloudy("02d", R.drawable.partly_cloudy),
    PartlyCloudyNight("02n", R.drawable.partly_cloudy_night),
    BrokenCloud("04d", R.drawable.partly_cloudy),
    BrokenCloudNight("04n", R.drawable.partly_cloudy_night),
    Mist("50d", R.drawable.mist),
    MistNight("50n", R.drawable.mist),
    ThunderStorm("11d", R.drawable.thunder_storm),
    ThunderStormNight("11n", R.drawable.thunder_storm);

    companion object {
        /**
         * Scans every entry and compares codes exactly, returning null for unknown or differently
         * cased codes. For example, "01D" yields null, so callers must handle a missing icon.
         */
        fun findByCode(code: String): WeatherIconType? {
            return WeatherIconType.entries.find { it.code == code }
        }
    }
}

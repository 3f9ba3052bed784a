/*
 * Maps each stored preference to the string key it is saved under, so all keys live in one place.
 */
package com.welbelia.io.widgets.data.local

enum class AppPreferencesKey(val preferencesKey: String) {
    CITIES("cities"),
    AUTH("auth"),
    PROMOTED_EVENTS("promoted_events"),
    USER_DATA("user_data"),
    LABELS("labels"),
    ASTIN_AD_LAST_VISITED("astin_ad_last_visited"),
    PERMISSION_POPUP_STATUS("permission_popup_status"),
    FCM_TOKEN("fcm_token"),
    APP_INFO("app_info"),
    CALENDAR_EVENTS("calendar_events"),
    ASTIN_FIXED_EVENTS("astin_fixed_events"),
    TODOS("todos"),
    ASTIN_AD_EVENTS("astin_ad_events"),
    /**
     * Key strings mix snake_case and camelCase and sometimes differ from the constant name, so
     * copy each string exactly rather than deriving it.
     */
    CURRENT_WEATHER("current_weather_widget"),
    PREVIOUS_LOAD("previousLoad"),
    CURRENCY_GOLD_PRICE("currencyAndGoldPrice"),
    IS_ONBOARDED("isOnboarded"),
    CALENDARS_VACATIONS("calendar_vacations")

}

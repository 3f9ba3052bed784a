/*
 * Describes one currency or gold entry read from a JSON response, with each property bound to the
 * key named in its SerializedName annotation.
 */
package com.welbelia.io.widgets.data.models.currencyAndGold

import com.google.gson.annotations.SerializedName

/**
 * Price, change and convert are strings rather than numbers, so any arithmetic on them must parse
 * first. sortOrder reads the snake_case key sort_order and stays null when that key is absent.
 */
data class CurrencyAndGoldResponseModel(
    @SerializedName(value = "key")
    var key: String? = null,
    @SerializedName(value = "price")
    var price: String? = null,
    @SerializedName(value = "change")
    var change: String? = null,
    @SerializedName(value = "title")
    var title: String? = null,
    @SerializedName(value = "category")
    var category: String? = null,
    @SerializedName(value = "currency")
    var currency: String? = null,
    @SerializedName(value = "image")
    var image: String? = null,
    @SerializedName(value = "link")
    var link: String? = null,
    @SerializedName(value = "icon")
    var icon: String? = null,
    @SerializedName(value = "sort_order")
    var sortOrder: Int? = null,
    @SerializedName(value = "convert")
    var convert: String? = null,
)

/*
 * Supplies the rows of a home-screen collection widget that lists currency and gold prices. It
 * loads them from a network API and falls back to a Gson-serialized copy kept in Preferences.
 * onDataSetChanged runs the fetch on an IO coroutine and waits for it to finish. On a successful
 * load it caches the list. It also broadcasts LOADING, DATA_LOADED or NO_INTERNET_AND_FAIL actions
 * to CurrencyAndGoldPriceWidget, which reacts to them. The shared items list is then read by
 * getCount and getViewAt, which draw each row's texts as bitmaps and load its icon synchronously
 * with Coil.
 */
package com.welbelia.io.widgets.ui.currencyAndGoldPrice

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.welbelia.io.R
import com.welbelia.io.Preferences
import com.welbelia.io.widgets.data.local.AppPreferencesKey
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.data.models.currencyAndGold.CurrencyAndGoldResponseModel
import com.welbelia.io.widgets.utils.TextToImageConvertor
import com.welbelia.io.widgets.utils.api.Resource
import com.welbelia.io.widgets.utils.api.callApi
import com.welbelia.io.widgets.utils.network.NetworkManager
import com.welbelia.io.widgets.utils.network.NetworkUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MyViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Replaced wholesale on each load rather than edited in place; getViewAt indexes it by
     * position, so it must stay the list whose size getCount reported.
     */
    private var items = mutableListOf<CurrencyAndGoldResponseModel>()
    val preferences = Preferences(context)

    override fun onCreate() {
        onDataSetChanged()
    }

    /**
     * runBlocking holds the calling thread until the launched IO job, including the whole
     * collected flow, completes, so items is settled when this method returns.
     */
    override fun onDataSetChanged() {
        runBlocking {
            launch(Dispatchers.IO) {
                val isConnected = NetworkUtils.isConnection(context)

                if (isConnected) {
                    // Emissions are handled in order: Loading asks the widget to show progress,
                    // Success replaces and caches items, and Error falls back to the cached list.
                    fetchDataFromApi().collect { response ->
                        when (response) {
                            is Resource.Loading -> {
                                sendLoadingIntent()
                            }

                            is Resource.Success<*> -> {
                                items = response.data as MutableList<CurrencyAndGoldResponseModel>
                                saveData(items)
                                sendSuccessIntent()
                            }

                            is Resource.Error -> {
                                // An empty cache is mapped to null so the elvis branch runs; a
                                // stored "[]" therefore behaves like no cache at all, and items
                                // ends up empty.
                                val fetchedList = getDataFromPreferences().run { if (isEmpty()) null else this }
                                    ?: run {
                                        val message =
                                            context.resources.getString(R.string.serverErrorConnection)
                                        // This is called before items is reassigned, so the
                                        // failure message is broadcast only when no rows were
                                        // shown from an earlier load.
                                        sendNoInternetAndFailIntent(message)
                                        mutableListOf()
                                    }
                                items = fetchedList
                            }
                        }
                    }
                } else {
                    // The offline path mirrors the error path, but it broadcasts the no-internet
                    // message instead of the server error.
                    val fetchedList = getDataFromPreferences().run { if (isEmpty()) null else this }
                        ?: run {
                            val message =
                                context.resources.getString(R.string.noInternetMessageWeather)
                            sendNoInternetAndFailIntent(message)
                            mutableListOf()
                        }
                    items = fetchedList
                }
            }
        }
    }

    private fun fetchDataFromApi(): kotlinx.coroutines.flow.Flow<Any?> {
        return callApi { NetworkManager(context).apiInterface.getPrices() }
    }

    /**
     * Stores the whole list as one JSON string under a single key, overwriting the previous
     * snapshot.
     */
    private fun saveData(data: List<CurrencyAndGoldResponseModel>) {
        preferences.set(
            AppPreferencesKey.CURRENCY_GOLD_PRICE.preferencesKey,
            Gson().toJson(data)
        )
    }

    private fun getDataFromPreferences(): MutableList<CurrencyAndGoldResponseModel> {
        val savedData =
            preferences.get(AppPreferencesKey.CURRENCY_GOLD_PRICE.preferencesKey)
        return if (savedData != null) {
            val type = object : TypeToken<List<CurrencyAndGoldResponseModel>>() {}.type
            // The TypeToken keeps the generic element type, so Gson builds
            // CurrencyAndGoldResponseModel objects instead of maps.
            val data: MutableList<CurrencyAndGoldResponseModel> = Gson().fromJson(savedData, type)
            data
        } else {
            mutableListOf()
        }
    }


    private fun sendLoadingIntent() {
        // The explicit component limits delivery to CurrencyAndGoldPriceWidget, which switches on
        // the action string.
        val intent = Intent(context, CurrencyAndGoldPriceWidget::class.java).apply {
            action = CurrencyAndGoldPriceWidget.LOADING
        }
        context.sendBroadcast(intent)
    }

    private fun sendSuccessIntent() {
        val intent = Intent(context, CurrencyAndGoldPriceWidget::class.java).apply {
            action = CurrencyAndGoldPriceWidget.DATA_LOADED
        }
        context.sendBroadcast(intent)
    }

    private fun sendNoInternetAndFailIntent(message: String) {
        // Stays silent when rows are already on screen, so a failed refresh keeps showing the
        // older data without an error.
        if (items.isEmpty()) {
            val intent = Intent(context, CurrencyAndGoldPriceWidget::class.java).apply {
                action = CurrencyAndGoldPriceWidget.NO_INTERNET_AND_FAIL
                putExtra(CurrencyAndGoldPriceWidget.EXTRA_MESSAGE, message)
            }
            context.sendBroadcast(intent)
        }
    }

    override fun onDestroy() {
        items.clear()
    }

    override fun getCount(): Int {
        return this.items.size
    }

    @SuppressLint("RemoteViewLayout")
    override fun getViewAt(position: Int): RemoteViews {
        val view = RemoteViews(
            context.packageName,
            R.layout.item_currency_gold_price_widget
        )

        val fillInIntent = Intent().apply {
            action = CurrencyAndGoldPriceWidget.CLICK_ITEM
        }
        // The fill-in intent is merged into the collection's pending intent template, so tapping
        // rlParent delivers CLICK_ITEM.
        view.setOnClickFillInIntent(R.id.rlParent, fillInIntent)

        val textColor = R.color.widget_text_color

        // Texts are rendered as bitmaps
        view.setImageViewBitmap(
            R.id.tvTitle,
            TextToImageConvertor.textToBitmap(
                context,
                this.items[position].title!!,
                40F,
                ContextCompat.getColor(context, textColor),
                FontType.REGULAR
            )
        )

        // The price goes through toInt and US grouping, and then the currency label is appended;
        // for example, 1234567 with currency X gives "1,234,567 X".
        view.setImageViewBitmap(
            R.id.tvPrice,
            TextToImageConvertor.textToBitmap(
                context,
                "${formatMoney(this.items[position].price!!.toInt())}${fixCurrency(this.items[position].currency!!)}",
                40F,
                ContextCompat.getColor(context, textColor),
                FontType.BOLD
            )
        )

        // A positive change gets a "+ " prefix and green text, a negative one red, and zero gray;
        // for example, 2.5 gives "+ 2.5" and -1.0 gives "-1.0".
        view.setImageViewBitmap(
            R.id.tvPriceChanges,
            TextToImageConvertor.textToBitmap(
                context,
                setPlusSign(this.items[position].change!!.toDouble()),
                40F,
                getPriceChangeTextColor(this.items[position].change!!.toDouble()),
                FontType.BOLD
            )
        )

        // Load currency icon svg
        try {
            // A failed icon load is caught so the row still shows its texts; a null bitmap from
            // the loader is passed on unchanged.
            val bitmap = loadImageSynchronously(context, this.items[position].icon!!)
            view.setImageViewBitmap(R.id.ivIcon, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the host show its default loading view.
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, and hasStableIds reports false.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    private fun getPriceChangeTextColor(priceChange: Double): Int {
        return ContextCompat.getColor(context, if (priceChange > 0) R.color.green else if (priceChange < 0) R.color.red else R.color.gray_text_color)
    }

    /**
     * A new ImageLoader with the SVG decoder is built on every call. runBlocking makes the row
     * wait until the image is ready. allowHardware(false) keeps the result a software bitmap that
     * can be drawn on a Canvas and carried by RemoteViews.
     */
    private fun loadImageSynchronously(context: Context, url: String): Bitmap? {
        val imageLoader = ImageLoader.Builder(context)
            .components(
                ComponentRegistry.Builder().add(SvgDecoder.Factory()).build()
            ).build()

        return runBlocking {
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .size(200)
                .build()

            try {
                val result = imageLoader.execute(request)

                if (result is SuccessResult) {
                    when (val drawable = result.drawable) {
                        is BitmapDrawable -> drawable.bitmap
                        is PictureDrawable -> {
                            val picture = drawable.picture

                            val bitmap = createBitmap(picture.width, picture.height)
                            val canvas = Canvas(bitmap)
                            canvas.drawPicture(picture)
                            bitmap
                        }
                        else -> null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                // Load failures are logged and turned into null, so the caller gets no exception
                // from this path.
                Log.e("Widget Image Load", "Error loading image", e)
                null
            }
        }
    }


    private fun formatMoney(value: Int): String {
        // Locale.US fixes comma grouping whatever the device locale is; for example, 1234567
        // becomes "1,234,567".
        val numberFormat = NumberFormat.getNumberInstance(Locale.US)
        return numberFormat.format(value)
    }

    private fun setPlusSign(value: Double): String {
        return if (value > 0) "+ $value" else "$value"
    }

    private fun fixCurrency(currency: String): String {
        // The toman string is swapped for the toman_t label, and any other currency is kept as is;
        // both get a leading space to separate them from the number.
        return if (currency == context.resources.getString(R.string.toman)) " ${context.resources.getString(R.string.toman_t)}" else " $currency"
    }
}

/*
 * Builds the complete view for one currency and gold price widget: a list backed by
 * CurrencyAndGoldPriceService, a click template for its rows, a retry button and the text bitmaps
 * for the failure panel. The result replaces the widget's views wholesale, unlike the partial
 * state updates sent from the provider's onReceive.
 */
package com.welbelia.io.widgets.ui.currencyAndGoldPrice

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.welbelia.io.R
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.utils.initPendingIntentWithBroadcast
import com.welbelia.io.widgets.utils.TextToImageConvertor

fun updateCurrencyAndGoldPriceWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
) {
    val widgetView = RemoteViews(context.packageName, R.layout.currency_and_gold_price_widget).apply {
        setRemoteAdapter(
                R.id.listView,
                createServiceIntent(context, appWidgetId)
        )
        setupItemClick(context, appWidgetId)
        setupRetryButton(context, appWidgetId)
        displayStaticContent(context)
    }
    appWidgetManager.updateAppWidget(appWidgetId, widgetView)
}

/**
 * Encoding the intent, including its widget id extra, into the data URI keeps intents for
 * different widgets distinct, since intent matching ignores extras.
 */
private fun createServiceIntent(context: Context, appWidgetId: Int): Intent {
    return Intent(context, CurrencyAndGoldPriceService::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        data = toUri(Intent.URI_INTENT_SCHEME).toUri()
        // Unique data per update so the system doesn't reuse a cached adapter
        data = "${toUri(Intent.URI_INTENT_SCHEME)}${System.currentTimeMillis()}".toUri()
    }
}

private fun RemoteViews.setupItemClick(context: Context, appWidgetId: Int) {
    val clickIntent = Intent(context, CurrencyAndGoldPriceWidget::class.java).apply {
        action = CurrencyAndGoldPriceWidget.CLICK_ITEM
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

    // Using the widget id as the request code gives each widget its own template. The mutable flag
    // lets each row's fill-in intent be merged in, and the resulting CLICK_ITEM broadcast reaches
    // the provider's onReceive.
    val clickPendingIntentTemplate = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_MUTABLE else 0
    )

    setPendingIntentTemplate(R.id.listView, clickPendingIntentTemplate)
}

private fun RemoteViews.setupRetryButton(context: Context, appWidgetId: Int) {
    // A retry tap sends the standard update broadcast for this id alone, so the base onReceive
    // dispatches it to onUpdate and this widget is rebuilt.
    val refreshIntent = Intent(context, CurrencyAndGoldPriceWidget::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
    }

    val refreshPendingIntent = initPendingIntentWithBroadcast(context, appWidgetId, refreshIntent)
    setOnClickPendingIntent(R.id.btnTryAgainPrice, refreshPendingIntent)
}

/**
 * The failure text drawn here is the default; a NO_INTERNET_AND_FAIL broadcast carrying
 * EXTRA_MESSAGE redraws it.
 */
private fun RemoteViews.displayStaticContent(context: Context) {
    setImageViewBitmap(
            R.id.tvNoInternetPrice, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.getString(R.string.noInternetMessageWeather),
            textSize = 40f,
            color = ContextCompat.getColor(context, R.color.widget_text_color),
            typeface = FontType.BOLD
    )
    )

    setImageViewBitmap(
            R.id.tvTryAgainPrice, TextToImageConvertor.textToBitmap(
            context = context,
            text = context.getString(R.string.trayAgain),
            textSize = 40f,
            color = ContextCompat.getColor(context, R.color.widget_text_color),
            typeface = FontType.BOLD
    )
    )
}

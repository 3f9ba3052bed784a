package com.welbelia.io.widgets.ui.currencyAndGoldPrice

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * The price widget's remote adapter: hands the list rows' factory to the launcher.
 */
class CurrencyAndGoldPriceService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        MyViewsFactory(applicationContext)
}

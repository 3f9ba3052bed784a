/*
 * Reports whether the device has a network that is currently connected.
 */
package com.welbelia.io.widgets.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and the method returns false.
        return networkInfo != null && networkInfo.isConnected();
    }
}

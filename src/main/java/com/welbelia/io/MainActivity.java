package com.welbelia.io;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * The app's start: Capacitor's bridge hosting the web app, with the project's plugins registered.
 */
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(WidgetsHandler.class);
        registerPlugin(SmsRetriever.class);
        super.onCreate(savedInstanceState);
    }
}

// Stand-in for Google Play services' SMS Retriever API (play-services-auth-api-phone), which no registry here serves: constants plus getClient, no Play services needed.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Entry point of the SMS Retriever API. The real API talks to Google Play services on the device;
 * this stand-in only hands out a {@link SmsRetrieverClient} whose start call succeeds at once. The
 * {@link #SMS_RETRIEVED_ACTION} broadcast that follows is sent by whoever runs the app, not by this
 * class.
 */
public final class SmsRetriever {

    /** Broadcast action sent when a matching SMS arrives or the wait times out. */
    public static final String SMS_RETRIEVED_ACTION =
            "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    /** Extra of the broadcast holding a com.google.android.gms.common.api.Status. */
    public static final String EXTRA_STATUS =
            "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    /** Extra of the broadcast holding the Intent that shows the user-consent screen. */
    public static final String EXTRA_CONSENT_INTENT =
            "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";

    /** Extra of the consent screen's result holding the SMS text. */
    public static final String EXTRA_SMS_MESSAGE =
            "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    /** Permission a broadcast sender must hold for the app's receiver to accept it. */
    public static final String SEND_PERMISSION =
            "com.google.android.gms.auth.api.phone.permission.SEND";

    private SmsRetriever() {
    }

    /** A client bound to the given context. */
    @NonNull
    public static SmsRetrieverClient getClient(@NonNull Context context) {
        return new SmsRetrieverClient(context);
    }
}

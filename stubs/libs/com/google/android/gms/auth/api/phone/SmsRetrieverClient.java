// Stand-in for Google Play services' SmsRetrieverClient (play-services-auth-api-phone), which no registry here serves: a plain client whose start call succeeds at once.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Client of the SMS Retriever API; see {@link SmsRetriever#getClient(Context)}. */
public class SmsRetrieverClient {

    SmsRetrieverClient(@NonNull Context context) {
        // Nothing to bind to: there is no Play services connection in this stand-in.
    }

    /**
     * Starts listening for one SMS from {@code senderPhoneNumber} (any sender when null) for the
     * user-consent flow. With no Play services here, the returned task has already succeeded.
     */
    @NonNull
    public Task<Void> startSmsUserConsent(@Nullable String senderPhoneNumber) {
        return Tasks.forResult(null);
    }
}

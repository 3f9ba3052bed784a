/*
 * Exposes a Capacitor plugin method that reads a one-time code from an incoming SMS through the
 * Play services SMS user consent flow. startSmsRetriever starts the consent listener and, once it
 * has started, registers a broadcast receiver held in the single smsBroadcastReceiver field. When
 * the broadcast reports success, the receiver is removed and the consent intent is launched.
 * smsResult then takes the returned message, extracts its first run of digits and resolves the
 * same call with it under "otp". A timeout rejects the call, and destroying the plugin removes any
 * receiver still registered.
 */
package com.welbelia.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CapacitorPlugin(name = "SmsRetriever")
public class SmsRetriever extends Plugin {

    private static final String TAG = "SMS_RETRIEVER";
    /**
     * Shared between successive starts; unregisterSmsBroadcastReceiver sets it back to null.
     */
    private BroadcastReceiver smsBroadcastReceiver;

    @PluginMethod
    public void startSmsRetriever(final PluginCall call) {
        // The plugin call is not answered here; it is resolved or rejected later from these
        // listeners or from smsResult.
        final Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(getContext()).startSmsUserConsent(null);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "Successfully started SMS Retriever");
                // The receiver is registered only after the listener has started, so a failed
                // start leaves no receiver behind.
                registerSmsBroadcastReceiver(call);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Failed to start SMS Retriever", e);
                call.reject("error");
            }
        });
    }

    private void registerSmsBroadcastReceiver(final PluginCall call) {
        // A new start takes the place of the one before, so its receiver goes.
        unregisterSmsBroadcastReceiver();
        smsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "New broadcast");
                if (com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    final Bundle extras = intent.getExtras();
                    // The status extra decides the outcome; without one the broadcast is dropped
                    // and the call is left pending.
                    final Status status = (Status) extras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS);
                    if (status == null) {
                        return;
                    }
                    // Status codes other than SUCCESS and TIMEOUT leave the call unresolved and the
                    // receiver registered.
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Removed before launching the consent screen so that a later
                            // broadcast cannot launch it a second time for the same call.
                            unregisterSmsBroadcastReceiver();
                            final Intent smsIntent = extras.getParcelable(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_CONSENT_INTENT);
                            try {
                                // "smsResult" names the ActivityCallback method below, which
                                // receives this call together with the activity's result.
                                startActivityForResult(call, smsIntent, "smsResult");
                            } catch (Exception e) {
                                // the consent screen could not be opened; ignored
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            unregisterSmsBroadcastReceiver();
                            call.reject("Timeout");
                            break;
                    }
                }
            }
        };

        // Passing SEND_PERMISSION to the registration means only senders holding that permission
        // can deliver to this exported receiver.
        final IntentFilter intentFilter = new IntentFilter(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = getContext();
            ContextCompat.registerReceiver(
                    context,
                    smsBroadcastReceiver,
                    intentFilter,
                    com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION,
                    null,
                    ContextCompat.RECEIVER_EXPORTED
            );
        }
    }

    private void unregisterSmsBroadcastReceiver() {
        // Only API levels from O on register it.
        if (smsBroadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().unregisterReceiver(smsBroadcastReceiver);
        }
        // Cleared on every path, including below API O where nothing was registered, so the next
        // start begins from an empty field.
        smsBroadcastReceiver = null;
    }

    @Override
    protected void handleOnDestroy() {
        unregisterSmsBroadcastReceiver();
    }

    @ActivityCallback
    protected void smsResult(final PluginCall call, final ActivityResult result) {
        if (call == null) {
            return;
        }

        final Intent data = result.getData();

        // Without result data the call is still resolved, just with no "otp" field, rather than
        // rejected.
        if (data == null) {
            Log.d(TAG, "ActivityResult Data is null");
            call.resolve();
        } else {
            final Bundle extras = data.getExtras();

            if (extras != null) {
                String smsMessage = (String) extras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE);
                // For a message such as "Your code is 48213, valid 5 min" this yields "48213".
                String otp = OTPExtractor(smsMessage);
                JSObject res = new JSObject();
                res.put("otp", otp);
                call.resolve(res);
            } else {
                Log.d(TAG, "No Intent Extras");
                call.resolve();
            }
        }
    }

    private String OTPExtractor(final String sms) {
        // find() returns the first maximal run of digits, so "Code 12 34" gives "12", and a
        // message with no digits gives null.
        final Pattern pattern = Pattern.compile("\\d+");
        final Matcher matcher = pattern.matcher(sms);
        if (matcher.find()) {
            String otp = matcher.group();
            Log.d(TAG, "Extracted OTP: " + otp);
            return otp;
        } else {
            Log.d(TAG, "No OTP found in the message.");
            return null; // Handle the case where no OTP is found
        }
    }

}

/*
 * Builds broadcast and activity PendingIntents, choosing the mutability flag by API level. For
 * each kind, the shorter overloads fill in defaults and delegate down the chain: requestCode 0,
 * flag FLAG_UPDATE_CURRENT and isMutable false. A call with only context and intent therefore ends
 * as an immutable, update-current PendingIntent. Only the five-argument functions call
 * PendingIntent directly.
 */
package com.welbelia.io.widgets.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

// PendingImmutable
fun initPendingIntentWithBroadcast(
    context: Context,
    intent: Intent,
) =
    initPendingIntentWithBroadcast(
        context,
        requestCode = 0,
        intent = intent
    )

fun initPendingIntentWithBroadcast(
    context: Context,
    requestCode: Int,
    intent: Intent,
) =
    initPendingIntentWithBroadcast(
        context,
        requestCode = requestCode,
        intent = intent,
        flag = PendingIntent.FLAG_UPDATE_CURRENT
    )

fun initPendingIntentWithBroadcast(
    context: Context,
    intent: Intent,
    flag: Int,
) =
    initPendingIntentWithBroadcast(
        context,
        requestCode = 0,
        intent = intent,
        flag = flag
    )

/**
 * Every default-filled broadcast call lands here, so mutability stays off unless a caller uses the
 * five-argument form.
 */
fun initPendingIntentWithBroadcast(
    context: Context,
    requestCode: Int,
    intent: Intent,
    flag: Int,
) =
    initPendingIntentWithBroadcast(
        context,
        requestCode = requestCode,
        intent = intent,
        flag = flag,
        isMutable = false
    )

// PendingMutable
fun initPendingIntentWithBroadcast(
    context: Context,
    requestCode: Int,
    intent: Intent,
    flag: Int,
    isMutable: Boolean
): PendingIntent {
    // On API 23 and up, the caller's flag is OR'd with FLAG_MUTABLE or FLAG_IMMUTABLE, because
    // Android 12 rejects a PendingIntent that sets neither. For example, FLAG_UPDATE_CURRENT with
    // isMutable false becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isMutable) {
        PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_MUTABLE
        )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_IMMUTABLE
        )
    } else {
        // Below API 23 the flag passes through unchanged, so isMutable has no effect.
        PendingIntent.getBroadcast(context, requestCode, intent, flag)
    }
}

// PendingImmutable
fun initPendingIntentWithActivity(
    context: Context,
    intent: Intent,
) =
    initPendingIntentWithActivity(
        context,
        requestCode = 0,
        intent = intent
    )

fun initPendingIntentWithActivity(
    context: Context,
    requestCode: Int,
    intent: Intent,
) =
    initPendingIntentWithActivity(
        context,
        requestCode = requestCode,
        intent = intent,
        flag = PendingIntent.FLAG_UPDATE_CURRENT
    )

fun initPendingIntentWithActivity(
    context: Context,
    intent: Intent,
    flag: Int,
) =
    initPendingIntentWithActivity(
        context,
        requestCode = 0,
        intent = intent,
        flag = flag
    )

/**
 * Every default-filled activity call lands here with isMutable false, like the broadcast chain.
 */
fun initPendingIntentWithActivity(
    context: Context,
    requestCode: Int,
    intent: Intent,
    flag: Int,
) =
    initPendingIntentWithActivity(
        context,
        requestCode = requestCode,
        intent = intent,
        flag = flag,
        isMutable = false
    )

// PendingMutable
fun initPendingIntentWithActivity(
    context: Context,
    requestCode: Int,
    intent: Intent,
    flag: Int,
    isMutable: Boolean
): PendingIntent {
    // This uses the same branching as the broadcast builder, but the result launches an activity
    // instead of sending a broadcast.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isMutable) {
        PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_MUTABLE
        )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_IMMUTABLE
        )
    } else {
        // Below API 23 the flag is used as given and isMutable is ignored.
        PendingIntent.getActivity(context, requestCode, intent, flag)
    }
}

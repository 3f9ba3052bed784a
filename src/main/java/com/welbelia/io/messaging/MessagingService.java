/*
 * Handles Firebase Cloud Messaging events for the app. New tokens, and messages that carry a
 * notification payload or have no data, are passed to the Capacitor FirebaseMessagingPlugin.
 * Data-only messages are instead turned into a locally built notification. That path reads fixed
 * keys from the data map and wraps an intent to MainActivity in a PendingIntent. On Android O and
 * later it makes sure the channel exists, then it may download an image, fills a custom
 * RemoteViews layout and posts the result.
 */
package com.welbelia.io.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.welbelia.io.MainActivity;
import com.welbelia.io.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import io.capawesome.capacitorjs.plugins.firebase.messaging.FirebaseMessagingPlugin;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Display name given to the channel when the data map has no "channel" key.
     */
    public static final String DEFAULT_CHANNEL = "other";

    /**
     * Intercept when new token created,
     *
     * @param token new token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is forwarded to the plugin after the superclass has handled it.
        FirebaseMessagingPlugin.onNewToken(token);
    }

    /**
     * Handle incoming push
     *
     * @param message Incoming Push message
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Only a message with non-empty data and no notification block is built here. For example,
        // a message carrying both data and a notification goes to the plugin.
        if (!message.getData().isEmpty() && message.getNotification() == null) //If pushes with data, handle notification
            handleDataMessageReceived(message.getData());
        else //If pushes with notification content, notification builds in application side.
            FirebaseMessagingPlugin.onMessageReceived(message);
    }

    /**
     * Handle Push with data field add and build notification manually
     *
     * @param data push data to build notification
     */
    private void handleDataMessageReceived(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("body");
        String extra = data.get("extra");
        String extraColor = data.get("extraColor");
        String imageUrl = data.get("imageUrl");
        String channel = data.get("channel");
        String channelId = data.get("channelId");
        String link = data.get("link");

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, activities above it are cleared so the tap
        // brings it to the front with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is set before the default is applied further down, so it stays null when the
        // data map has no "channelId".
        intent.putExtra("channelId", channelId);
        if (link != null)
            intent.putExtra("link", link);

        // The id is 0 to 99; an id already on screen replaces that notification. It is also the
        // request code, so each notification keeps its own extras in its own PendingIntent.
        int notificationId = new Random().nextInt(100);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code. Android 12 and later require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        if (channel == null)
            channel = DEFAULT_CHANNEL;

        NotificationManager mNotificationManager;

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (channelId == null)
            channelId = getString(R.string.default_notification_channel_id);

        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, channel, NotificationManager.IMPORTANCE_HIGH));
        }

        Bitmap image = null;
        if (imageUrl != null) {
            // The download runs synchronously on the thread delivering the message. If it fails,
            // or the data cannot be decoded, image stays null and the notification is shown
            // without a picture.
            try {
                URL url = new URL(imageUrl);
                try (InputStream inputStream = url.openStream()) {
                    image = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_body, body);

        if (extra != null) {
            remoteViews.setTextViewText(R.id.notification_extra, extra);

            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on text it
            // cannot parse.
            if (extraColor != null)
                remoteViews.setTextColor(R.id.notification_extra, Color.parseColor(extraColor));
        } else {
            // GONE rather than empty text, so the view takes no space in the layout.
            remoteViews.setViewVisibility(R.id.notification_extra, View.GONE);
        }

        if (image != null)
            remoteViews.setImageViewBitmap(R.id.notification_image, image);
        else
            remoteViews.setViewVisibility(R.id.notification_image, View.GONE);

        // The decorated style keeps the system header and icon around the custom layout.
        // setAutoCancel dismisses the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.welbelia_color_primary))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContent(remoteViews)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }
}

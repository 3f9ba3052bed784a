/*
 * Tests MessagingService under Robolectric. Data messages post one notification with custom
 * content views filled from the message's keys, or with a default channel and hidden parts when
 * keys are absent or the image fails. Notification messages and new tokens are instead forwarded
 * to the web app's FirebaseMessaging listeners. deliver builds a fresh service for each message,
 * posted applies the posted notification's content view so its views can be checked, and the
 * PluginsTest helpers drive the bridge.
 */
package com.welbelia.io.messaging;

import static com.welbelia.io.PluginsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.welbelia.io.MainActivity;
import com.welbelia.io.R;
import com.welbelia.io.stubs.ApiServer;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * keyValues alternate key and value. An odd count throws on the last key's missing value. A
     * new service instance is created each call, so nothing is carried in the service object
     * between deliveries.
     */
    private static void deliver(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    /** The one notification posted, with its custom views applied as the shade shows them. */
    private Notification posted(View[] content) {
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        content[0] = n.contentView.apply(app, new FrameLayout(app));
        return n;
    }

    private static TextView text(View v, int id) {
        return v.findViewById(id);
    }

    @Test
    public void dataMessagePostsCustomNotification() throws Exception {
        // The server is needed only while the image is fetched. It is stopped right after
        // delivery, so the 96-pixel bitmap checked later proves the image was loaded inside
        // onMessageReceived.
        ApiServer server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE));
        try {
            // extraColor "#FF0000" must come out as Color.RED on the extra text.
            deliver("title", "Sale", "body", "Half price", "extra", "today only", "extraColor", "#FF0000",
                    "imageUrl", server.url() + "/icons/notice.png", "channel", "News", "channelId", "news",
                    "link", "welbelia://damdasti");
        } finally {
            server.stop();
        }
        View[] v = new View[1];
        Notification n = posted(v);
        assertEquals("Sale", text(v[0], R.id.notification_title).getText().toString());
        assertEquals("Half price", text(v[0], R.id.notification_body).getText().toString());
        TextView extra = text(v[0], R.id.notification_extra);
        assertEquals("today only", extra.getText().toString());
        assertEquals(Color.RED, extra.getCurrentTextColor());
        ImageView image = v[0].findViewById(R.id.notification_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("news", n.getChannelId());
        assertEquals("News", nm.getNotificationChannel("news").getName().toString());
        // A tap opens MainActivity and carries the channelId and link extras to it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("news", tap.getStringExtra("channelId"));
        assertEquals("welbelia://damdasti", tap.getStringExtra("link"));
    }

    @Test
    public void dataMessageDefaultsAndHiddenParts() {
        // No extra, channel or link keys, and an image URL whose fetch is expected to fail: the
        // extra text and the image must be GONE.
        deliver("title", "Sale", "body", "Half price", "imageUrl", "http://127.0.0.1:1/none.png");
        View[] v = new View[1];
        Notification n = posted(v);
        assertEquals(View.GONE, v[0].findViewById(R.id.notification_extra).getVisibility());
        assertEquals(View.GONE, v[0].findViewById(R.id.notification_image).getVisibility());
        // Without channelId the notification uses the default channel id from resources, and the
        // channel is named MessagingService.DEFAULT_CHANNEL.
        String id = app.getString(R.string.default_notification_channel_id);
        assertEquals(id, n.getChannelId());
        assertEquals(MessagingService.DEFAULT_CHANNEL, nm.getNotificationChannel(id).getName().toString());

        // A later push with a link leaves the first notification's tap as it was.
        deliver("title", "Next", "body", "-", "link", "welbelia://todo");
        // Two notifications now exist. This fails if both share one PendingIntent whose extras the
        // second push replaced.
        for (Notification each : shadowOf(nm).getAllNotifications()) {
            assertEquals("Next".equals(each.extras.getString(Notification.EXTRA_TITLE)) ? "welbelia://todo" : null,
                    shadowOf(each.contentIntent).getSavedIntent().getStringExtra("link"));
        }
    }

    @Test
    public void notificationMessageAndNewTokenReachWebApp() {
        MainActivity a = start(null);
        // The listener must be added before the message arrives, and its answers come back under
        // callbackId "n".
        post(a, "n", "FirebaseMessaging", "addListener", "{\"eventName\":\"notificationReceived\"}");
        // The gcm.n.e and gcm.notification.* keys make RemoteMessage a notification message with a
        // title and body. The test expects it to reach the web app and post nothing, as the next
        // check confirms.
        deliver("gcm.n.e", "1", "gcm.notification.title", "Hello", "gcm.notification.body", "World", "k", "v");
        String js = answer(a, "n");
        assertTrue(js, js.contains("\"title\":\"Hello\"") && js.contains("\"body\":\"World\""));
        assertEquals(0, shadowOf(nm).size());
        post(a, "t", "FirebaseMessaging", "addListener", "{\"eventName\":\"tokenReceived\"}");
        // A fresh service receives the new token, which must reach the tokenReceived listener.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("token-7");
        assertTrue(answer(a, "t").contains("\"token\":\"token-7\""));
    }
}

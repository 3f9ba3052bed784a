/*
 * Shared Robolectric helpers for driving MainActivity's Capacitor bridge the way the web app does,
 * plus tests of the WidgetsHandler and SmsRetriever plugins. start builds the activity. post sends
 * a JSON call into the WebView's "androidBridge" interface and idles every looper. answer waits
 * until the JavaScript evaluated last carries that call's callbackId and returns it. All the
 * waiting rests on idleUntil, which pumps the loopers until a condition holds or ten seconds pass.
 * Other test classes import these helpers statically.
 */
package com.welbelia.io;

import static com.google.android.gms.auth.api.phone.SmsRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import com.getcapacitor.MessageHandler;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.welbelia.io.widgets.ui.todoList.ToDoListWidget;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * intent may be null, as most tests pass. The WebView package is set on the shadow before
     * setup(), which runs the activity through create, start and resume.
     */
    public static MainActivity start(Intent intent) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.google.android.webview";
        pi.versionName = "120.0.6099.0";
        ShadowWebView.setCurrentWebViewPackage(pi);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The web app's call through Capacitor's bridge. */
    public static void post(MainActivity a, String id, String plugin, String method, String options) {
        ((MessageHandler) shadowOf(a.getBridge().getWebView()).getJavascriptInterface("androidBridge")).postMessage(
                "{\"callbackId\":\"" + id + "\",\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        // The call runs on the plugins' thread: wait for it, as the web app's next step would.
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
    }

    /**
     * Polls against the wall clock, with at most 10 s from the first call. Each round idles the
     * main looper and then every looper, then sleeps 5 ms so real background threads can progress.
     * A condition already true returns without idling. Once past the deadline, the next false
     * check fails with "timed out".
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The fromNative answer the web app gets for callbackId id. */
    public static String answer(MainActivity a, String id) {
        // A one-element array lets the lambda keep the script it read, so it can be returned after
        // the wait.
        String[] js = new String[1];
        // Only the most recently evaluated script is checked. The quoted match keeps id "1" from
        // matching a callbackId of "11".
        idleUntil(() -> (js[0] = shadowOf(a.getBridge().getWebView()).getLastEvaluatedJavascript()) != null
                && js[0].contains("\"callbackId\":\"" + id + "\""));
        return js[0];
    }

    @Test
    public void updateTodoWidgetRedrawsPlacedWidgetsAndResolves() {
        // No launch intent: these plugin calls need none.
        MainActivity a = start(null);
        ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(a));
        // With recreation forced, every update gives the widget a new View object, which is what
        // assertNotSame detects.
        m.setAlwaysRecreateViewsDuringUpdate(true);
        int id = m.createWidget(ToDoListWidget.class, R.layout.todo_list_widget);
        View before = m.getViewFor(id);
        post(a, "1", "WidgetsHandler", "updateTodoWidget", "{}");
        assertTrue(answer(a, "1").contains("\"success\":true"));
        assertNotSame(before, m.getViewFor(id));
    }

    /**
     * Receivers registered on the application whose filter takes SMS_RETRIEVED_ACTION, in
     * registration order.
     */
    private static List<BroadcastReceiver> smsReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(SMS_RETRIEVED_ACTION)).map(w -> w.broadcastReceiver).collect(Collectors.toList());
    }

    /**
     * startSmsRetriever twice, as a web app asking again does, then the broadcast with status; on
     * SUCCESS the consent screen returns result. One receiver listens, and none once it is settled.
     */
    private static String sms(int status, Intent result) {
        MainActivity a = start(null);
        post(a, "1", "SmsRetriever", "startSmsRetriever", "{}");
        // The first call registers its receiver asynchronously, so the test waits for it before
        // taking it.
        idleUntil(() -> !smsReceivers().isEmpty());
        BroadcastReceiver first = smsReceivers().get(0);
        post(a, "2", "SmsRetriever", "startSmsRetriever", "{}");
        // After the second call some receiver other than the first must exist. The next line then
        // requires it to be the only one, so asking again replaces the receiver rather than adding
        // one.
        idleUntil(() -> smsReceivers().stream().anyMatch(r -> r != first));
        assertEquals(1, smsReceivers().size());
        Intent consent = new Intent("consent");
        // The consent intent is sent inside the broadcast, and SEND_PERMISSION limits delivery to
        // receivers holding that permission.
        a.sendBroadcast(new Intent(SMS_RETRIEVED_ACTION).putExtra(EXTRA_STATUS, new Status(status))
                .putExtra(EXTRA_CONSENT_INTENT, consent), SEND_PERMISSION);
        // Only a SUCCESS status starts the consent screen. The very same consent Intent object
        // must be started for result, and result, which may be null, is handed back as RESULT_OK.
        if (status == CommonStatusCodes.SUCCESS) {
            idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertSame(consent, started.intent);
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        }
        // The answer that settles things belongs to the second call, "2". Afterwards no SMS
        // receiver may remain registered.
        String js = answer(a, "2");
        assertTrue(smsReceivers().isEmpty());
        return js;
    }

    private static Intent message(String text) {
        return new Intent().putExtra(EXTRA_SMS_MESSAGE, text);
    }

    @Test
    public void smsConsentResolvesFirstRunOfDigits() {
        // "4821" is the first run of digits. The later "2" in "2 min" must not be taken.
        assertTrue(sms(CommonStatusCodes.SUCCESS, message("Code 4821, valid 2 min")).contains("\"data\":{\"otp\":\"4821\"}"));
    }

    @Test
    public void smsTimeoutRejects() {
        String js = sms(CommonStatusCodes.TIMEOUT, null);
        // A TIMEOUT status is expected to reject the call with the message "Timeout".
        assertTrue(js, js.contains("\"success\":false") && js.contains("\"message\":\"Timeout\""));
    }

    private static void assertResolvedEmpty(String js) {
        // Resolved, but with no otp in the data.
        assertTrue(js, js.contains("\"success\":true") && !js.contains("otp"));
    }

    @Test
    public void smsWithoutDigitsResolvesEmpty() {
        assertResolvedEmpty(sms(CommonStatusCodes.SUCCESS, message("no code here")));
    }

    @Test
    public void smsResultWithoutDataResolvesEmpty() {
        // RESULT_OK with a null Intent: there is no message to read.
        assertResolvedEmpty(sms(CommonStatusCodes.SUCCESS, null));
    }
}

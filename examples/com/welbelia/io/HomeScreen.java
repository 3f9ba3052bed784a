/*
 * Runs the app under Robolectric against a local API server and reports what the home screen
 * shows. The test seeds the web app's stored data, builds MainActivity, then places five widgets
 * and sizes each one. For the list widgets it builds each widget's rows itself, taps the first
 * to-do, and waits for the server's list to change. show() lays out each widget, lists its visible
 * views and what their taps open, and saves a PNG. The helpers drain the main looper after each
 * step, so the broadcasts and posted work run before the next check.
 */
package com.welbelia.io;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import com.welbelia.io.stubs.ApiServer;
import com.welbelia.io.widgets.ui.calendar.CalendarWidget;
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.CurrencyAndGoldPriceService;
import com.welbelia.io.widgets.ui.currencyAndGoldPrice.CurrencyAndGoldPriceWidget;
import com.welbelia.io.widgets.ui.monthlyCalendar.MonthlyCalendarWidget;
import com.welbelia.io.widgets.ui.todoList.ToDoListService;
import com.welbelia.io.widgets.ui.todoList.ToDoListWidget;
import com.welbelia.io.widgets.ui.weather.WeatherWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as a user finds it, with Robolectric as the phone and the API stand-in as the server:
 * the web app's stored data, MainActivity, and the five widgets placed on the home screen. For each
 * widget it prints the views shown and what each tap opens, and saves a picture in
 * target/home-screen. Run with:
 * mvn -B test -Dtest=HomeScreen -Dsurefire.failIfNoSpecifiedTests=false [-Dapi.data=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
    /**
     * The shadow of `widgets` creates widget instances from a provider class and a layout, and
     * returns the inflated view for a widget id.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager launcher = shadowOf(widgets);

    @Test
    public void show() throws Exception {
        // The data file comes from the `api.data` system property and falls back to the server's
        // default file.
        ApiServer server = ApiServer.start(0, Paths.get(System.getProperty("api.data", ApiServer.DEFAULT_DATA_FILE)));
        // This is set before the activity is built and before any widget is placed, so anything
        // that reads the property afterwards gets this server's address.
        System.setProperty("welbelia.api.url", server.url());
        String token = "demo-token-1";
        // What the web app has stored after sign-in: the user, the city list and the user's to-dos.
        app.getSharedPreferences("CapacitorStorage", 0).edit()
                .putString("auth", "{\"token\":\"" + token + "\"}")
                .putString("user_data", "{\"profile\":{\"city\":\"Shiraz\"}}")
                .putString("cities", "[{\"value\":\"Tehran\",\"city\":\"تهران\"},{\"value\":\"Shiraz\",\"city\":\"شیراز\"}]")
                .putString("labels", "[]")
                .putString("calendar_vacations", "[]")
                .putString("todos", todosOf(server, token))
                .commit();

        // The WebView package is set on the shadow before buildActivity, because setup() runs the
        // activity's creation inside that call.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() takes the activity through its start-up callbacks, and MainActivity registers
        // its plugins in onCreate before the bridge starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This prints whether the bridge holds each of the two plugins that MainActivity
        // registers.
        System.out.println("MyApplication: " + app.getClass().getName() + ", MainActivity plugins: WidgetsHandler="
                + (activity.getBridge().getPlugin("WidgetsHandler") != null) + " SmsRetriever="
                + (activity.getBridge().getPlugin("SmsRetriever") != null));

        // Widths are in dp, and place() makes each height three quarters of the width: 180 dp
        // gives 135, 300 gives 225 and 320 gives 240.
        int calendar = place(CalendarWidget.class, R.layout.calendar_widget, 180);
        int monthly = place(MonthlyCalendarWidget.class, R.layout.monthly_calendar_widget, 300);
        int weather = place(WeatherWidget.class, R.layout.weather_widget, 180);
        // The weather widget is polled until its parent layout becomes visible, or for at most 15
        // seconds, before the next widget is placed.
        until(() -> launcher.getViewFor(weather).findViewById(R.id.llParentWeather).getVisibility() == View.VISIBLE);
        int todo = place(ToDoListWidget.class, R.layout.todo_list_widget, 320);
        int prices = place(CurrencyAndGoldPriceWidget.class, R.layout.currency_and_gold_price_widget, 300);

        // Null rows means the widget has no list to fill.
        show("calendar", calendar, null);
        show("monthly-calendar", monthly, null);
        show("weather", weather, null);
        // The width extra matches the 320 dp the to-do widget was placed at.
        Intent todoRows = new Intent(app, ToDoListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, todo)
                .putExtra(ToDoListWidget.WIDGET_WIDTH, 320);
        show("todo", todo, rows(ToDoListService.class, todoRows));
        // This snapshot is what the tap's effect is compared against.
        String before = todosOf(server, token);
        ListView list = launcher.getViewFor(todo).findViewById(R.id.listViewTodo);
        // The first child exists only if the server returned at least one to-do, because show()
        // laid out the list with these rows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // If the list hasn't changed within 15 seconds, until() returns anyway and the test goes
        // on without failing.
        until(() -> !before.equals(todosOf(server, token)));
        System.out.println("todo: first row tapped; the server's list now: " + todosOf(server, token));
        // rows() creates a new service and factory, so the rows reflect the data as it is after
        // the tap.
        show("todo-after-tap", todo, rows(ToDoListService.class, todoRows));
        Intent priceRows = new Intent(app, CurrencyAndGoldPriceService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, prices);
        show("prices", prices, rows(CurrencyAndGoldPriceService.class, priceRows));
        server.stop();
    }

    /** The launcher's part in placing a widget (the first one enables its provider), then sizing it. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout, int widthDp) {
        // Once created, the widget is enabled, sized and told its new options, the same order in
        // which a launcher places a widget.
        int id = launcher.createWidget(provider, layout);
        ComponentName component = new ComponentName(app, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
        // Integer division rounds down: 180 * 3 / 4 = 135.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widthDp * 3 / 4);
        widgets.updateAppWidgetOptions(id, size);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        // Draining the main looper lets the providers handle both broadcasts before the id is
        // returned.
        ShadowLooper.idleMainLooper();
        return id;
    }

    /** The launcher's part for a list: binds the widget's RemoteViewsService and asks it for the rows. */
    private List<View> rows(Class<? extends RemoteViewsService> serviceClass, Intent intent) throws Exception {
        RemoteViewsService service = Robolectric.buildService(serviceClass, intent).create().get();
        List<android.widget.RemoteViews> remoteRows = new ArrayList<>();
        // The factory runs on its own thread while this thread keeps draining the main looper, so
        // work the factory waits on from the main thread can still finish.
        Thread binder = new Thread(() -> {
            RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
            factory.onCreate();
            // getCount() is asked again on each pass, and each row comes from getViewAt for that
            // position.
            for (int i = 0; i < factory.getCount(); i++) remoteRows.add(factory.getViewAt(i));
        });
        binder.start();
        // The loop joins for 20 ms at a time and drains the looper between joins until the factory
        // thread ends.
        while (binder.isAlive()) {
            ShadowLooper.idleMainLooper();
            binder.join(20);
        }
        List<View> rows = new ArrayList<>();
        for (android.widget.RemoteViews row : remoteRows) {
            // The rows are marked as list children, as a launcher marks them, before they are
            // inflated against the application context.
            row.addFlags(android.widget.RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.add(row.apply(app, null));
        }
        return rows;
    }

    private void show(String name, int id, List<View> rows) throws Exception {
        View widget = launcher.getViewFor(id);
        if (rows != null) {
            ListView list = widget.findViewById(name.startsWith("todo") ? R.id.listViewTodo : R.id.listView);
            // The adapter ignores convertView and returns the same prebuilt view for each
            // position.
            list.setAdapter(new BaseAdapter() {
                public int getCount() { return rows.size(); }
                public Object getItem(int position) { return rows.get(position); }
                public long getItemId(int position) { return position; }
                public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
            });
        }
        // The width is the placed dp width in pixels: at a density of 2.0, 320 dp gives 640 px,
        // and the height becomes 480 px.
        int width = (int) (widgets.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                * app.getResources().getDisplayMetrics().density);
        widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(width * 3 / 4, View.MeasureSpec.EXACTLY));
        // Layout gives the views their positions, and it makes the ListView create its child rows,
        // which the later tap and the picture depend on.
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        StringBuilder shown = new StringBuilder();
        describe(widget, shown);
        System.out.println(name + ": shows" + shown);
        Bitmap picture = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        // The dark gray fill makes transparent parts of the widget visible in the picture.
        picture.eraseColor(Color.DKGRAY);
        widget.draw(new Canvas(picture));
        // The path is relative to the working directory, and mkdirs creates target/home-screen on
        // the first call.
        File file = new File("target/home-screen/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": picture " + file);
    }

    /** Lists the visible views by id and, for each view with a tap, what the tap opens. */
    private void describe(View view, StringBuilder out) {
        // Views that are GONE or INVISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids in the app's resource package (top byte 0x7f) are named; NO_ID (-1) and
        // framework ids such as 0x01xxxxxx are skipped.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            out.append(' ').append(app.getResources().getResourceEntryName(view.getId()));
            // List rows are left untapped, because a ListView handles them as item clicks.
            if (view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
                view.performClick();
                // getNextStartedActivity removes the intent it returns, so every tap reads only
                // the activity that tap started, and a tap that starts none is labeled as
                // broadcasting.
                Intent opened = shadowOf(app).getNextStartedActivity();
                ShadowLooper.idleMainLooper();
                out.append(opened != null ? "(tap opens " + opened.getData() + ")" : "(tap broadcasts)");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String todosOf(ApiServer server, String token) throws Exception {
        // HttpURLConnection's getInputStream throws for an error status, so any failed read ends
        // the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/express/v2/users/data/todos").openConnection();
        // The header carries the bare token with no scheme prefix.
        connection.setRequestProperty("Authorization", token);
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The text returned is the JSON of the reply's "data" member; if that member is missing,
        // get returns null and toString throws.
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("data").toString();
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The condition is checked before each wait, so one that already holds returns at once.
        // Otherwise the loop drains the looper and sleeps 50 ms until the condition holds or 15
        // seconds pass.
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A final drain runs the work the last change posted, including after a timeout.
        ShadowLooper.idleMainLooper();
    }
}

package com.welbelia.io.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager.*
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.welbelia.io.R
import com.welbelia.io.stubs.ApiServer
import com.welbelia.io.widgets.data.local.FontType
import com.welbelia.io.widgets.ui.todoList.ToDoListService
import com.welbelia.io.widgets.ui.todoList.ToDoListWidget
import java.net.URL
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToDoListWidgetTest {
    private val prefs = app.getSharedPreferences("CapacitorStorage", 0)
    /**
     * JUnit makes a new instance per test, so each test gets its own server, stopped in tearDown.
     */
    private val server = ApiServer.start(0, Paths.get(ApiServer.DEFAULT_DATA_FILE))

    @Before fun setUp() { System.setProperty("welbelia.api.url", server.url()) }
    @After fun tearDown() = server.stop()

    private fun store(todos: String) = prefs.edit().putString("auth", """{"token":"demo-token-1"}""")
        .putString("labels", """[{"uuid":"a","title":"خانه"},{"uuid":"b","title":"کار"}]""").putString("todos", todos).commit()

    private fun place(width: Int) = place(ToDoListWidget::class.java, R.layout.todo_list_widget, width)
    private fun list(id: Int) = shown(id).at(R.id.listViewTodo) as ListView

    /** The launcher's part: binds the list's RemoteViewsService and inflates the rows its factory gives. */
    private fun rows(id: Int): List<View> {
        val views = getField<RemoteViews>(getField<Map<Int, Any>>(shadowOf(widgets), "widgetInfos")[id], "lastRemoteViews")
        // first throws if the last RemoteViews hold no adapter intent.
        val intent = getField<Intent>(getField<List<Any>>(views, "mActions").first { it.javaClass.simpleName == "SetRemoteViewsAdapterIntent" }, "mIntent")
        val factory = Robolectric.buildService(ToDoListService::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onCreate()
        // Runs whatever the factory's onCreate posted to the main looper before the rows are read.
        ShadowLooper.idleMainLooper()
        return (0 until factory.count).map {
            factory.getViewAt(it).also { r -> r.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, list(id))
        }
    }

    /**
     * A null s means the view must be hidden. s also serves as the assertion's message.
     */
    private fun text(v: View, id: Int, s: String?, c: Int = R.color.widget_text_color, size: Float = 30f) {
        assertEquals(s, s != null, visible(v, id))
        if (s != null) assertShows(v, id, s, size, color(c), FontType.REGULAR)
    }

    /**
     * A done to-do has a gray title with the strike line shown. The checkbox drawable is
     * identified by its resource id, and the date icon shows exactly when a date does.
     */
    private fun row(v: View, title: String, done: Boolean, icon: Int, date: String?, dateColor: Int, label: String?) {
        text(v, R.id.tvTitle, title, if (done) R.color.gray_text_color else R.color.widget_text_color, 40f)
        assertEquals(done, visible(v, R.id.hLineTitle))
        assertEquals(icon, shadowOf((v.at(R.id.ivCheckbox) as ImageView).drawable).createdFromResId)
        text(v, R.id.tvDate, date, dateColor)
        assertEquals(date != null, visible(v, R.id.ivIconDate))
        text(v, R.id.tvLabel, label)
    }

    /** A row tap: the list's PendingIntent template sent with the row's fill-in intent. */
    private fun tapRow(list: View, row: View) = (list.tag as PendingIntent)
        .send(app, 0, getField<Intent>(row.getTag(com.android.internal.R.id.fillInIntent), "mFillIntent"))

    /**
     * Throws NoSuchElementException when no to-do has that id.
     */
    private fun todo(todos: JsonArray, id: Int) = todos.map { it.asJsonObject }.first { it["id"].asInt == id }
    private fun stored() = JsonParser.parseString(prefs.getString("todos", null)).asJsonArray
    /**
     * The server is queried directly with the raw token as the Authorization header, and its
     * "data" array is returned.
     */
    private fun onServer() = URL(server.url() + "/express/v2/users/data/todos").openConnection()
        .apply { setRequestProperty("Authorization", "demo-token-1") }.getInputStream().reader().readText()
        .let { JsonParser.parseString(it).asJsonObject["data"].asJsonArray }

    @Test fun placedWidgetListsStoredTodosAndATapSyncsWithTheServer() {
        // The current instant in UTC, in the stored format, which the row shows as "امروز".
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        store("""[{"id":103,"title":"ورزش صبحگاهی","isDone":true,"priority":1,"dueDate":"$now","labels":["a"]},
            {"id":102,"title":"تماس با دفتر بیمه برای تمدید قرارداد سالانه","isDone":false,"priority":2,"dueDate":"2025-06-15T12:00:00.000Z","labels":["b","a"]},
            {"id":101,"title":"خرید نان و شیر","isDone":false,"priority":3}]""")
        val id = place(320)
        // Not-done to-dos come first and the done one last.
        val rows = rows(id)
        assertEquals(3, rows.size)
        // The title is cut to its first 25 characters plus "...". 2025-06-15 is shown as 25 خرداد,
        // and with labels b then a only b's title shows.
        row(rows[0], "تماس با دفتر بیمه برای تم...", false, R.drawable.ic_checkbox_medium_priority, "25 خرداد", R.color.priority_medium, "کار")
        row(rows[1], "خرید نان و شیر", false, R.drawable.ic_checkbox_high_priority, null, 0, null)
        row(rows[2], "ورزش صبحگاهی", true, R.drawable.ic_checkbox_selected_low_priority, "امروز", R.color.priority_low, "خانه")
        // Before the tap the server has 101 as not done.
        assertFalse(todo(onServer(), 101)["isDone"].asBoolean)

        tapRow(list(id), rows[1])
        ShadowLooper.idleMainLooper()
        // Right after the tap the local copy is done but not yet synced.
        assertEquals(true to false, todo(stored(), 101).let { it["isDone"].asBoolean to it["synced"].asBoolean })
        waitFor("the PUT") { todo(onServer(), 101)["isDone"].asBoolean }
        // After the sync the stored list is replaced by the server's, which has 7 to-dos, and 101
        // must still be done there.
        waitFor("the refetched list") { stored().size() == 7 }
        assertTrue(todo(stored(), 101)["isDone"].asBoolean)
    }

    @Test fun rowIconsFollowPriorityAndStateAndDateAndLabelNeedMoreThan300dp() {
        // Eight to-dos where odd ids are done and priority is id / 2. Each title is 25 characters,
        // so none is cut.
        store((0..7).joinToString(",", "[", "]") { """{"id":$it,"title":"${"ab".repeat(12)}$it","isDone":${it % 2 == 1},"priority":${it / 2},"dueDate":"2025-06-15T12:00:00.000Z","labels":["a"]}""" })
        val icons = listOf(R.drawable.ic_checkbox_without_priority, R.drawable.ic_checkbox_low_priority, R.drawable.ic_checkbox_medium_priority,
            R.drawable.ic_checkbox_high_priority, R.drawable.ic_checkbox_selected_without_priority, R.drawable.ic_checkbox_selected_low_priority,
            R.drawable.ic_checkbox_selected_medium_priority, R.drawable.ic_checkbox_selected_high_priority)
        // Undone ids 0, 2, 4, 6 come first, then 1, 3, 5, 7. i % 4 * 2 + i / 4 maps rows 0..7 to
        // those ids. At 300 dp no date or label shows although each to-do has both.
        rows(place(300)).forEachIndexed { i, v -> row(v, "${"ab".repeat(12)}${i % 4 * 2 + i / 4}", i > 3, icons[i], null, 0, null) }
    }

    @Test fun emptyListShowsNoDataAndTheWidgetOpensTheAppAndKeepsAnHourlyAlarm() {
        store("[]")
        val id = place(250)
        // An empty stored list gives no rows.
        assertTrue(rows(id).isEmpty())
        // The no-data state changed only what shows: the taps set at placement stay.
        val v = reshow(id)
        assertTrue(visible(v, R.id.llNoData))
        assertFalse(visible(v, R.id.listViewTodo))
        text(v, R.id.tvNoDataTitle, app.getString(R.string.todoWidgetNoDataTitle), R.color.gray_text_color, 36f)
        text(v, R.id.tvNoDataContent, app.getString(R.string.todoWidgetNoDataContent), size = 36f)
        // Both taps set at placement still open their deep links in the no-data state.
        assertEquals("welbelia://todo", tap(v, R.id.tvTitleWidgetTodo)?.dataString)
        assertEquals("welbelia://todo/new", tap(v, R.id.ivAddTodo)?.dataString)
        // A second widget is placed so the alarm check can remove one and keep the other.
        hourlyAlarm(ToDoListWidget::class.java, id, place(250))
    }
}

// Stand-in for the app's API server, which can't be had here: weather, to-dos, financial items and icons served from an editable data file.
package com.welbelia.io.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 only:
 * <ul>
 *   <li>GET /express/weather/v2?city=NAME: the data file's "weather" entry for NAME (case-insensitive), else 404.</li>
 *   <li>GET /express/v2/users/data/todos: {"responseCode":true,"data":[...]} for the Authorization token; 401 without one.</li>
 *   <li>PUT /express/v2/users/data/todos/{id} with {"isDone":bool}: changes that to-do in memory; 401 / 404 / 400.</li>
 *   <li>GET /express/financial-item: the data file's "financialItems" list.</li>
 *   <li>GET /icons/FILE: a file from the "icons" folder next to the data file.</li>
 * </ul>
 * Strings in answers that start with "/icons/" are sent as absolute URLs on this server's address.
 * A dueDate written as "today", "today+N" or "today-N" (days) is sent as an ISO UTC time on that day.
 * Keys starting with "//" are comments and are skipped.
 */
public final class ApiServer extends StandInServer {

    public static final String DEFAULT_DATA_FILE = "stubs/servers/data/api.json";

    private static final Pattern TODO_ITEM = Pattern.compile("^/express/v2/users/data/todos/([^/]+)$");
    private static final Pattern RELATIVE_DAY = Pattern.compile("^today(?:([+-])(\\d+))?$");
    private static final DateTimeFormatter ISO_UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Path iconsDir;
    private final JsonObject weather;
    private final JsonArray financialItems;
    /** token -> that token's to-dos; changed by PUT. Guarded by "this". */
    private final Map<String, JsonArray> todos = new LinkedHashMap<>();

    private ApiServer(int port, Path dataFile) throws IOException {
        JsonObject data = readJson(dataFile);
        weather = data.has("weather") ? data.getAsJsonObject("weather") : new JsonObject();
        financialItems = data.has("financialItems") ? data.getAsJsonArray("financialItems") : new JsonArray();
        if (data.has("todos")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("todos").entrySet()) {
                if (e.getKey().startsWith("//")) continue;
                JsonArray list = e.getValue().getAsJsonArray().deepCopy();
                for (JsonElement todo : list) resolveDueDate(todo.getAsJsonObject());
                todos.put(e.getKey(), list);
            }
        }
        Path parent = dataFile.toAbsolutePath().getParent();
        iconsDir = parent.resolve("icons").normalize();

        listen(port, "api-stand-in");
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    /** Args: [port (default 0)] [data file (default stubs/servers/data/api.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        ApiServer s = start(port, dataFile);
        System.out.println(s.url());
    }

    // ---- request handling ----

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher item = TODO_ITEM.matcher(path);
        if (path.equals("/express/weather/v2")) {
            if (!method.equals("GET")) { error(ex, 405, "method not allowed"); return; }
            weather(ex);
        } else if (path.equals("/express/v2/users/data/todos")) {
            if (!method.equals("GET")) { error(ex, 405, "method not allowed"); return; }
            listTodos(ex);
        } else if (item.matches()) {
            if (!method.equals("PUT")) { error(ex, 405, "method not allowed"); return; }
            changeTodo(ex, item.group(1));
        } else if (path.equals("/express/financial-item")) {
            if (!method.equals("GET")) { error(ex, 405, "method not allowed"); return; }
            send(ex, 200, absoluteUrls(financialItems.deepCopy()));
        } else if (path.startsWith("/icons/")) {
            if (!method.equals("GET") && !method.equals("HEAD")) { error(ex, 405, "method not allowed"); return; }
            icon(ex, path.substring("/icons/".length()));
        } else {
            error(ex, 404, "no such endpoint: " + path);
        }
    }

    private void weather(HttpExchange ex) throws IOException {
        String city = query(ex, "city");
        if (city == null || city.isBlank()) { error(ex, 400, "missing city"); return; }
        for (Map.Entry<String, JsonElement> e : weather.entrySet()) {
            if (e.getKey().equalsIgnoreCase(city.trim())) {
                send(ex, 200, absoluteUrls(e.getValue().deepCopy()));
                return;
            }
        }
        error(ex, 404, "unknown city: " + city);
    }

    private void listTodos(HttpExchange ex) throws IOException {
        String token = token(ex);
        if (token == null) { error(ex, 401, "missing token"); return; }
        JsonArray list;
        synchronized (this) {
            JsonArray own = todos.get(token);
            list = own == null ? new JsonArray() : own.deepCopy();
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", true);
        body.add("data", absoluteUrls(list));
        send(ex, 200, body);
    }

    private void changeTodo(HttpExchange ex, String id) throws IOException {
        String token = token(ex);
        if (token == null) { error(ex, 401, "missing token"); return; }
        JsonElement isDone;
        try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            isDone = body.isJsonObject() ? body.getAsJsonObject().get("isDone") : null;
        } catch (RuntimeException e) {
            isDone = null;
        }
        if (isDone == null || !isDone.isJsonPrimitive() || !isDone.getAsJsonPrimitive().isBoolean()) {
            error(ex, 400, "body must be {\"isDone\": true|false}");
            return;
        }
        synchronized (this) {
            JsonArray own = todos.get(token);
            if (own != null) {
                for (JsonElement e : own) {
                    JsonObject todo = e.getAsJsonObject();
                    JsonElement todoId = todo.get("id");
                    if (todoId != null && !todoId.isJsonNull() && todoId.getAsString().equals(id)) {
                        todo.addProperty("isDone", isDone.getAsBoolean());
                        JsonObject body = new JsonObject();
                        body.addProperty("responseCode", true);
                        body.addProperty("data", "updated");
                        send(ex, 200, body);
                        return;
                    }
                }
            }
        }
        error(ex, 404, "unknown todo: " + id);
    }

    private void icon(HttpExchange ex, String name) throws IOException {
        Path file = iconsDir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(iconsDir) || !Files.isRegularFile(file)) {
            error(ex, 404, "no such icon: " + name);
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".svg") ? "image/svg+xml"
                : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".webp") ? "image/webp"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    // ---- helpers ----

    /** The first non-empty Authorization header value (the app may send two), or null. */
    private static String token(HttpExchange ex) {
        List<String> values = ex.getRequestHeaders().get("Authorization");
        if (values == null) return null;
        for (String v : values) {
            if (v != null && !v.isBlank()) return v.trim();
        }
        return null;
    }

    /** Replaces "today" / "today+N" / "today-N" in a to-do's dueDate with an ISO UTC time on that day. */
    private static void resolveDueDate(JsonObject todo) {
        JsonElement due = todo.get("dueDate");
        if (due == null || !due.isJsonPrimitive() || !due.getAsJsonPrimitive().isString()) return;
        Matcher m = RELATIVE_DAY.matcher(due.getAsString().trim());
        if (!m.matches()) return;
        long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(days);
        todo.addProperty("dueDate", ISO_UTC.format(day.atTime(8, 30).toInstant(ZoneOffset.UTC)));
    }

    /** Drops "//" comment keys and turns strings starting with "/icons/" into absolute URLs. */
    private JsonElement absoluteUrls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("//")) out.add(m.getKey(), absoluteUrls(m.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absoluteUrls(x));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/icons/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        return e;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", false);
        body.addProperty("message", message);
        send(ex, status, body);
    }

}

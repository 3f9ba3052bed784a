// Stand-in for the attribution SDK's config server, which can't be had here: answers each app id's config map from an editable data file.
package com.welbelia.io.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Serves, on 127.0.0.1 only, GET /sdk/config?sdkVersion=..&versionCode=..&appId=ID: the data file's
 * map for ID as a flat JSON object of string values (numbers, booleans, arrays and objects in the
 * file are sent as their JSON text). An unknown appId answers 404, a missing one 400.
 * Keys starting with "//" are comments and are skipped.
 */
public final class ConfigServer extends StandInServer {

    public static final String DEFAULT_DATA_FILE = "stubs/servers/data/config.json";

    private static final Gson GSON = new Gson();

    /** appId -> flat config map with string values. */
    private final JsonObject configs = new JsonObject();

    private ConfigServer(int port, Path dataFile) throws IOException {
        JsonObject data = readJson(dataFile);
        for (Map.Entry<String, JsonElement> app : data.entrySet()) {
            if (app.getKey().startsWith("//")) continue;
            JsonObject flat = new JsonObject();
            for (Map.Entry<String, JsonElement> e : app.getValue().getAsJsonObject().entrySet()) {
                if (e.getKey().startsWith("//")) continue;
                JsonElement v = e.getValue();
                flat.addProperty(e.getKey(),
                        v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : GSON.toJson(v));
            }
            configs.add(app.getKey(), flat);
        }

        listen(port, "config-stand-in");
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ConfigServer start(int port, Path dataFile) throws IOException {
        return new ConfigServer(port, dataFile);
    }

    /** Args: [port (default 0)] [data file (default stubs/servers/data/config.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        ConfigServer s = start(port, dataFile);
        System.out.println(s.url());
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/sdk/config")) {
            error(ex, 404, "no such endpoint: " + path);
        } else if (!ex.getRequestMethod().equals("GET")) {
            error(ex, 405, "method not allowed");
        } else {
            String appId = query(ex, "appId");
            if (appId == null) {
                error(ex, 400, "missing appId");
            } else if (!configs.has(appId)) {
                error(ex, 404, "unknown appId: " + appId);
            } else {
                send(ex, 200, configs.get(appId));
            }
        }
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        send(ex, status, body);
    }

}

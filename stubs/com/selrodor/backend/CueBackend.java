// Stands for the CUE backend server: event data per API key, trivia and light-show scores with
// the leaderboard, and user details. A small HTTP server on localhost; the cue_*_url string
// resources point the app at it.
package com.selrodor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One server per port. Its data lives in the server: tests (each Robolectric sandbox loads this
 * class anew) reach it over HTTP, so every sandbox and the launcher share one server.
 */
public final class CueBackend {
    public static final int PORT = 18733;
    private static final String BASE = "http://localhost:" + PORT + "/cue/";

    private static final Gson GSON = new Gson();
    /** Event JSON per API key. */
    private static final Map<String, String> EVENTS = new ConcurrentHashMap<>();
    /** Scores per service id, per device id. */
    private static final Map<Integer, Map<String, Integer>> SCORES = new HashMap<>();
    private static final JsonArray USERS = new JsonArray();
    private static boolean sStarted;

    private CueBackend() {
    }

    /**
     * Starts the server, with the sample event for the client and demo keys, unless one already
     * answers on the port (started by another sandbox or process).
     */
    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            final String event = new String(bytes(CueBackend.class.getResourceAsStream("/cue/event.json")), StandardCharsets.UTF_8);
            EVENTS.put("client-key", event);
            EVENTS.put("demo-key", event);
            server.createContext("/cue/events/", new Events());
            server.createContext("/cue/files/", new Files());
            server.createContext("/cue/scores", new Scores());
            server.createContext("/cue/leaderboard", new Leaderboard());
            server.createContext("/cue/users", new Users());
            server.start();
        } catch (BindException e) {
            if (call("GET", "events/client-key", null) == null) {
                throw new IllegalStateException("CueBackend: port " + PORT + " is held by another program", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sStarted = true;
    }

    /** Stores (or replaces) the event JSON served for an API key. */
    public static void putEvent(String apiKey, String json) {
        call("PUT", "events/" + apiKey, json);
    }

    /** The user details received so far, oldest first. */
    public static List<JsonObject> userDetails() {
        final List<JsonObject> users = new ArrayList<>();
        for (JsonElement user : GSON.fromJson(call("GET", "users", null), JsonArray.class)) {
            users.add(user.getAsJsonObject());
        }
        return users;
    }

    /** One request to the running server: the reply body, or null unless it answers 2xx. */
    private static String call(String method, String path, String body) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            return new String(bytes(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static final class Events implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final String path = exchange.getRequestURI().getPath();
            final String key = path.substring(path.lastIndexOf('/') + 1);
            if ("PUT".equals(exchange.getRequestMethod())) {
                EVENTS.put(key, new String(bytes(exchange.getRequestBody()), StandardCharsets.UTF_8));
                reply(exchange, 200, "{}");
                return;
            }
            final String json = EVENTS.get(key);
            if (json == null) {
                reply(exchange, 404, "{}");
            } else {
                reply(exchange, 200, json);
            }
        }
    }

    static final class Files implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final String path = exchange.getRequestURI().getPath();
            final InputStream in = CueBackend.class.getResourceAsStream("/cue/" + path.substring(path.lastIndexOf('/') + 1));
            if (in == null) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, bytes(in));
            }
        }
    }

    /** Stores a score; a new one from the same device for the same service replaces the old. */
    static final class Scores implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final JsonObject body = body(exchange);
            synchronized (SCORES) {
                Map<String, Integer> scores = SCORES.get(body.get("serviceId").getAsInt());
                if (scores == null) {
                    scores = new HashMap<>();
                    SCORES.put(body.get("serviceId").getAsInt(), scores);
                }
                scores.put(String.valueOf(body.get("deviceId")), body.get("score").getAsInt());
            }
            reply(exchange, 200, "{}");
        }
    }

    /** Rank 1 is the highest score; equal scores share a rank. No score yet answers 404. */
    static final class Leaderboard implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final JsonObject body = body(exchange);
            final JsonObject rank = new JsonObject();
            synchronized (SCORES) {
                final Map<String, Integer> scores = SCORES.get(body.get("serviceId").getAsInt());
                final Integer own = scores == null ? null : scores.get(String.valueOf(body.get("deviceId")));
                if (own == null) {
                    reply(exchange, 404, "{}");
                    return;
                }
                int higher = 0;
                for (int score : scores.values()) {
                    if (score > own) {
                        higher++;
                    }
                }
                rank.addProperty("rank", higher + 1);
                rank.addProperty("of", scores.size());
            }
            reply(exchange, 200, rank.toString());
        }
    }

    /** POST keeps the details; GET lists them. */
    static final class Users implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            synchronized (USERS) {
                if ("GET".equals(exchange.getRequestMethod())) {
                    reply(exchange, 200, USERS.toString());
                    return;
                }
                USERS.add(body(exchange));
            }
            reply(exchange, 200, "{}");
        }
    }

    private static JsonObject body(HttpExchange exchange) {
        return GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

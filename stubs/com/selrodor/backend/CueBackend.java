// Stands for the CUE backend server: event data per API key, trivia and light-show scores with
// the leaderboard, and user details. A small HTTP server on localhost; the cue_*_url string
// resources point the app at it.
package com.selrodor.backend;

import com.google.gson.Gson;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CueBackend {
    public static final int PORT = 18733;

    private static final Gson GSON = new Gson();
    /** Event JSON per API key. */
    private static final Map<String, String> EVENTS = new ConcurrentHashMap<>();
    /** Scores per service id, per device id. */
    private static final Map<Integer, Map<String, Integer>> SCORES = new HashMap<>();
    private static final List<JsonObject> USERS = new CopyOnWriteArrayList<>();
    private static HttpServer sServer;

    private CueBackend() {
    }

    /**
     * Starts the server once per process and stores the sample event for the client and demo
     * keys. While another process holds the port, this waits for it (up to 3 minutes).
     */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        final String event = read(CueBackend.class.getResourceAsStream("/cue/event.json"));
        EVENTS.put("client-key", event);
        EVENTS.put("demo-key", event);
        sServer = bind(System.currentTimeMillis() + 180000);
        sServer.createContext("/cue/events/", new Events());
        sServer.createContext("/cue/files/", new Files());
        sServer.createContext("/cue/scores", new Scores());
        sServer.createContext("/cue/leaderboard", new Leaderboard());
        sServer.createContext("/cue/users", new Users());
        sServer.start();
    }

    private static HttpServer bind(long deadline) {
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("CueBackend: port " + PORT + " stays in use", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stores (or replaces) the event JSON served for an API key. */
    public static void putEvent(String apiKey, String json) {
        EVENTS.put(apiKey, json);
    }

    /** The user details received so far, oldest first. */
    public static List<JsonObject> userDetails() {
        return new ArrayList<>(USERS);
    }

    static final class Events implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final String path = exchange.getRequestURI().getPath();
            final String json = EVENTS.get(path.substring(path.lastIndexOf('/') + 1));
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

    /** Rank 1 is the highest score; equal scores share a rank. */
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

    static final class Users implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            USERS.add(body(exchange));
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

    private static String read(InputStream in) {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) {
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

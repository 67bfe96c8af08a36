/*
 * Serves the feedback endpoints over HTTP on a free loopback port. The constructor registers three
 * contexts, starts the server, points debug.eyewind.host at its port and clears the
 * FeedbackManager state, so each test starts with a fresh server and a fresh dialog. Handlers run
 * on the HTTP server's own threads, which is why the recorded lists are copy-on-write and
 * failSubmit is volatile. Meanwhile waitFor keeps the Robolectric main looper turning so the app
 * can post the answers back to the dialog.
 */
package com.draletro.paper.feedback.internal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The feedback's servers on 127.0.0.1, reached through the debug.eyewind.host setting: the
 * categories of app "album", the token, and the submit at "/" (the address the code leaves
 * empty), which keeps each form it is sent and answers success or, with failSubmit, HTTP 500.
 */
public final class FeedbackServer {
    /**
     * Raw bodies of every authorised submit, in arrival order, including those answered 500.
     */
    public final List<String> forms = new CopyOnWriteArrayList<>();
    public final List<String> tokenRequests = new CopyOnWriteArrayList<>();
    /**
     * Read by the submit handler on each request, so a test can flip it between two submits.
     */
    public volatile boolean failSubmit;
    private final HttpServer server;

    public FeedbackServer(String categories) throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/album/feedback.json", exchange -> answer(exchange, 200, categories));
        server.createContext("/jwt/token", exchange -> {
            tokenRequests.add(read(exchange));
            answer(exchange, 200, "{\"data\":{\"access_token\":\"token-1\"}}");
        });
        // HttpServer routes by longest matching prefix, so "/" takes every path the two more
        // specific contexts do not claim.
        server.createContext("/", exchange -> {
            // A submit without the token handed out by /jwt/token is answered 401 and not
            // recorded, so a form appears in forms only after a token fetch.
            if (!"Bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"success\":false}");
                return;
            }
            forms.add(read(exchange));
            answer(exchange, failSubmit ? 500 : 200, failSubmit ? "{}" : "{\"success\":true}");
        });
        server.start();
        // Set after start, because only then does getAddress report the port that was actually
        // bound.
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:" + server.getAddress().getPort());
        forget();
    }

    /** Forgets what the process keeps between two openings of the dialog. */
    public static void forget() {
        // Clears the categories, the pending request and the tag, so the next opening fetches
        // categories again instead of returning to a kept form.
        FeedbackManager.getInstance().getItems().clear();
        FeedbackManager.getInstance().clearRequest();
        FeedbackManager.getInstance().tag = null;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact body length is declared before writing, and close ends the exchange so the
        // client sees the whole reply.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds (background work answers meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of wall-clock time. The condition is checked before each idle, so a
        // condition that is already true returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short sleep gives the HTTP server's threads time to answer between looper turns.
            Thread.sleep(10);
        }
    }
}

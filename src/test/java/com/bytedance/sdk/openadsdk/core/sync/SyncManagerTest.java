/*
 * Runs SyncManager against a local HttpServer. A debug host system property points the manager at
 * the server, which records each request body and answers with a small settings object. The test
 * checks that the settings reach the AdLifecycle callback, that the posted body is an envelope
 * whose message decrypts to a device report, and that a following request(false) posts nothing
 * more.
 */
package com.bytedance.sdk.openadsdk.core.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.core.AppState;
import com.bytedance.sdk.openadsdk.core.InternalContainer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import tools.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void requestPostsTheEncryptedDeviceReportAndHandsOnTheSettings() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getAddress() reads back when the host URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"interval\":30}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:" + server.getAddress().getPort());
            InternalContainer.init(RuntimeEnvironment.getApplication());
            AppState.getInstance().setToken("token-1");
            CountDownLatch updated = new CountDownLatch(1);
            // A one-slot array and a latch carry the callback's result out of the anonymous class,
            // which may run on another thread. await gives up after 10 seconds instead of hanging.
            JSONObject[] settings = new JSONObject[1];
            SyncManager manager = SyncManager.encrypt(new AdLifecycle() {
                @Override
                public void update(JSONObject json) {
                    settings[0] = json;
                    updated.countDown();
                }

                @Override
                public void reload() {
                }
            });

            manager.request(true);
            assertTrue(updated.await(10, TimeUnit.SECONDS));
            assertEquals(30, settings[0].getInt("interval"));
            JSONObject envelope = new JSONObject(bodies.get(0));
            // The envelope is expected to name cypher 3 and to hold the report in message, which
            // CryptoUtils.decrypt must turn back into JSON.
            assertEquals(3, envelope.getInt("cypher"));
            JSONObject report = new JSONObject(CryptoUtils.decrypt(envelope.getString("message")));
            assertEquals("android", report.getString("os"));

            manager.request(false);
            // The 300 ms pause gives a second post time to arrive. The body count staying at 1
            // shows that request(false) sent nothing.
            Thread.sleep(300);
            assertEquals(1, bodies.size());
        } finally {
            server.stop(0);
        }
    }
}

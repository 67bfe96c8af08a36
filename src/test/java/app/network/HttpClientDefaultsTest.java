/*
 * Checks the static bridges in HttpClient.HttpClientDefaults. Each takes the client first, then
 * the call's arguments, then an int mask of the arguments to fill with defaults. A Recorder client
 * logs every call it receives, and the test reads that log to see which method a bridge reached
 * and which options it passed on.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import functions.TwoArgFunction;
import kotlin.coroutines.Continuation;

public class HttpClientDefaultsTest {

    /** Records which call each bridge reaches and the options it passes. */
    static class Recorder implements HttpClient {
        /**
         * Every method appends two entries, a label and then the options, so calls sit in pairs:
         * indexes 0 and 1 for postJson, 2 and 3 for getText, 4 and 5 for streamRequest.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public <T> Object streamRequest(String url, String body, String method, RequestOptions options,
                TwoArgFunction<? super InputStream, ? super Continuation<? super T>, ?> mapper,
                Continuation<? super NetworkResult<? extends T>> continuation) {
            calls.add("stream " + body + " " + method);
            calls.add(options);
            return null;
        }

        @Override
        public Object postJson(String url, String json, RequestOptions options, Continuation continuation) {
            calls.add("postJson " + json);
            calls.add(options);
            return null;
        }

        @Override
        public Object getText(String url, String body, RequestOptions options, Continuation continuation) {
            calls.add("getText " + body);
            calls.add(options);
            return null;
        }

        @Override
        public Object getJson(String url, RequestOptions options, Continuation continuation) {
            calls.add("getJson");
            calls.add(options);
            return null;
        }
    }

    @Test
    public void bridgesReachTheirOwnCallWithTheGivenOrDefaultArguments() {
        Recorder client = new Recorder();
        RequestOptions given = new RequestOptions(true, 1, 2, null, 0);
        // Mask 4 sets bit 2, the options position, so the bridge builds its own options in place
        // of the null. The next assertion expects those options to carry a JSON Content-Type.
        HttpClient.HttpClientDefaults.postJson(client, "u", "{}", null, null, 4, null);
        assertEquals("postJson {}", client.calls.get(0));
        assertEquals("application/json", ((RequestOptions) client.calls.get(1)).headers.get("Content-Type"));
        // With mask 0 nothing is defaulted, so the very RequestOptions instance given must arrive;
        // assertSame checks this by identity.
        HttpClient.HttpClientDefaults.getText(client, "u", "b", given, null, 0, null);
        assertEquals("getText b", client.calls.get(2));
        assertSame(given, client.calls.get(3));
        HttpClient.HttpClientDefaults.streamRequest(client, "u", "b", "PUT", given, null, null, 0, null);
        assertEquals("stream b PUT", client.calls.get(4));
        assertSame(given, client.calls.get(5));
    }
}

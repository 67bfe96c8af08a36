/*
 * Declares an asynchronous HTTP client whose calls take a Continuation as their last argument and
 * deliver a NetworkResult to it, in Kotlin's continuation-passing form. The nested
 * HttpClientDefaults supplies bridges for calls with omitted arguments: each takes the client, the
 * arguments and an int mask, swaps each argument whose bit is set for a fixed default, and
 * forwards to the client. A bit's value is 1 shifted left by the zero-based position of its
 * parameter, counting from url.
 */
package app.network;

import functions.TwoArgFunction;

import java.io.InputStream;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

/**
 * The generic streamRequest passes an InputStream to a mapper that itself takes a Continuation, so
 * the mapper may suspend while producing the T wrapped in the NetworkResult.
 */
public interface HttpClient {

    <T> Object streamRequest(
            String url,
            String body,
            String method,
            RequestOptions options,
            TwoArgFunction<? super InputStream, ? super Continuation<? super T>, ?> mapper,
            Continuation<? super NetworkResult<? extends T>> continuation
    );

    /**
     * Takes a JSON string body; when defaulted, its options carry a Content-Type: application/json
     * header.
     */
    Object postJson(
            String url,
            String json,
            RequestOptions options,
            Continuation<? super NetworkResult<String>> continuation
    );

    /**
     * Takes a body too, and its defaulted options set the same JSON Content-Type header as
     * postJson.
     */
    Object getText(
            String url,
            String body,
            RequestOptions options,
            Continuation<? super NetworkResult<String>> continuation
    );

    /**
     * Takes no body; its defaulted options have no header map.
     */
    Object getJson(
            String url,
            RequestOptions options,
            Continuation<? super NetworkResult<String>> continuation
    );

    /**
     * Default-argument bridges for the {@link HttpClient} calls.
     */
    final class HttpClientDefaults {

        /**
         * Bits 1 and 2 are never tested, so url, body, mapper and continuation always pass through
         * unchanged; the trailing Object is ignored.
         */
        public static Object streamRequest(
                HttpClient client,
                String url,
                String body,
                String method,
                RequestOptions options,
                TwoArgFunction mapper,
                Continuation continuation,
                int mask,
                Object unused
        ) {

            // Example: mask 12 (4|8) sends method "GET" with RequestOptions(false, 0, 0, null,
            // 15); mask 4 keeps the caller's options; mask 0 forwards everything as given.
            return client.streamRequest(
                    url,
                    body,
                    (mask & 4) != 0 ? "GET" : method,
                    (mask & 8) != 0
                            ? new RequestOptions(false, 0, 0, null, 15)
                            : options,
                    mapper,
                    continuation
            );
        }

        /**
         * Only bit 4, for options, is tested; url and json always pass through.
         */
        public static Object postJson(
                HttpClient client,
                String url,
                String json,
                RequestOptions options,
                Continuation continuation,
                int mask,
                Object unused
        ) {

            // With bit 4 set, options become a fresh single-entry header map for Content-Type:
            // application/json with 7 as the last constructor argument, where the plain default
            // uses null and 15.
            return client.postJson(
                    url,
                    json,
                    (mask & 4) != 0
                            ? new RequestOptions(
                            false,
                            0,
                            0,
                            MapsKt.mapOf(TuplesKt.to(
                                    "Content-Type",
                                    "application/json"
                            )),
                            7
                    )
                            : options,
                    continuation
            );
        }

        /**
         * Options are parameter 1 here, so bit 2 governs them, not bit 4 as in postJson and
         * getText.
         */
        public static Object getJson(
                HttpClient client,
                String url,
                RequestOptions options,
                Continuation continuation,
                int mask,
                Object unused
        ) {

            // Mask 2 gives the same null-header default as streamRequest; any other bits are
            // ignored.
            return client.getJson(
                    url,
                    (mask & 2) != 0
                            ? new RequestOptions(false, 0, 0, null, 15)
                            : options,
                    continuation
            );
        }

        /**
         * Only bit 4 is tested, and a set bit swaps in the JSON Content-Type options as in
         * postJson.
         */
        public static Object getText(
                HttpClient client,
                String url,
                String body,
                RequestOptions options,
                Continuation continuation,
                int mask,
                Object unused
        ) {

            // The body is forwarded even when options are defaulted; with mask 4 only options are
            // replaced.
            return client.getText(
                    url,
                    body,
                    (mask & 4) != 0
                            ? new RequestOptions(
                            false,
                            0,
                            0,
                            MapsKt.mapOf(TuplesKt.to(
                                    "Content-Type",
                                    "application/json"
                            )),
                            7
                    )
                            : options,
                    continuation
            );
        }
    }
}

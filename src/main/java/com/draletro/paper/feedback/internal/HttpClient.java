/*
 * Wraps one OkHttp client with fixed timeouts. Each public call builds a request on an address
 * passed through resolve and runs it synchronously in execute, which reads the whole body into a
 * string. Every HTTP status, error codes included, comes back as an HttpResponse; only transport
 * failures and bad addresses throw.
 */
package com.draletro.paper.feedback.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.config.util.SystemPropertyReader;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP calls of the feedback: the categories, the token and the submit. Call it off the
 * main thread.
 */
final class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 15 seconds to connect and 30 seconds between reads; one client is kept per instance, so its
     * connections are reused across calls.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    @NonNull
    HttpResponse get(@NonNull String url) throws IOException {
        return execute(new Request.Builder().url(resolve(url)).get());
    }

    @NonNull
    HttpResponse post(@NonNull String url, @NonNull String json) throws IOException {
        // The body is sent with the UTF-8 JSON media type.
        return execute(new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, json)));
    }

    @NonNull
    HttpResponse post(@NonNull String url, @NonNull RequestBody body, @NonNull Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(resolve(url)).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any earlier value of the same name rather than adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        return execute(builder);
    }

    /**
     * With the system property debug.eyewind.host set (e.g. "http://127.0.0.1:8080"), the
     * feedback's servers are reached there: "https://api.vendor.example/jwt/token" becomes
     * "http://127.0.0.1:8080/jwt/token", and the submit, whose address the code leaves empty, goes
     * to "http://127.0.0.1:8080/". An address that is not a URL fails as an IOException.
     */
    @NonNull
    private static HttpUrl resolve(@NonNull String url) throws IOException {
        url = SystemPropertyReader.serverUrl(url);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IOException("Not a URL: \"" + url + "\"");
        return httpUrl;
    }

    @NonNull
    private HttpResponse execute(@NonNull Request.Builder request) throws IOException {
        // The body is read into a string inside try-with-resources, before the response closes; a
        // response without a body gives null.
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            return new HttpResponse(response.code(), body == null ? null : body.string());
        }
    }

    /**
     * code is the raw HTTP status; callers decide what counts as success.
     */
    static final class HttpResponse {
        final int code;
        @Nullable
        final String body;

        HttpResponse(int code, @Nullable String body) {
            this.code = code;
            this.body = body;
        }
    }
}

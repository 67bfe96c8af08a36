/*
 * Holds four request settings, each set to either the passed value or a fixed default, as chosen
 * by the mask.
 */
package app.network;

import java.util.Collections;
import java.util.Map;

/**
 * Options of an HttpClient request. The constructor takes Kotlin's default-argument mask: each set
 * bit leaves the matching argument at its default (bit 1 followRedirects, 2 connectTimeout,
 * 4 readTimeout, 8 headers).
 */
public class RequestOptions {
    public final boolean followRedirects;
    public final int connectTimeout;
    public final int readTimeout;
    public final Map<String, String> headers;

    /**
     * For example, mask 6 keeps followRedirects and headers as passed and sets both timeouts to
     * 30000; mask 0 keeps all four as passed.
     */
    public RequestOptions(boolean followRedirects, int connectTimeout, int readTimeout, Map<String, String> headers, int mask) {
        this.followRedirects = (mask & 1) != 0 ? true : followRedirects;
        this.connectTimeout = (mask & 2) != 0 ? 30000 : connectTimeout;
        this.readTimeout = (mask & 4) != 0 ? 30000 : readTimeout;
        // A null map becomes the empty map even when bit 8 is clear, so headers is never null.
        this.headers = (mask & 8) != 0 || headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}

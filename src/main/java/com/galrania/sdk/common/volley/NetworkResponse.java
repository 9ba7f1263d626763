/*
 * The raw result of one network exchange (or of a cache hit) as the requests see it: status
 * code, body bytes, response headers, whether the server answered 304 for a cached entry, and
 * how long the exchange took.
 */
package com.galrania.sdk.common.volley;

import java.util.Collections;
import java.util.Map;

/** 网络响应：状态码、响应体、响应头与网络耗时。 */
public class NetworkResponse {

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw body of the response; never null. */
    public final byte[] data;

    /**
     * Response headers (String names to String values), names matched without regard to case.
     * Declared as a plain Map, the form in which the requests read it.
     */
    @SuppressWarnings("rawtypes")
    public final Map headers;

    /** True when the server answered 304 and data comes from the cache entry. */
    public final boolean notModified;

    /** Network round-trip time in milliseconds. */
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data != null ? data : new byte[0];
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    /** A 200 response rebuilt from a cache entry. */
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }
}

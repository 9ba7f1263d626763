/*
 * Result holder built only through success() or error(). A success carries the parsed object and
 * cache metadata with a null error, while a failure carries only the error; isSuccess() tells the
 * two apart by checking error alone.
 */
package com.galrania.sdk.common.volley;

/**
 * Encapsulates a parsed response for delivery.
 */
public class Response<T> {

    // 回调接口：成功/失败。
    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        // Neither argument is validated; both may be null.
        return new Response<>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null in the case of success. */
    public final VolleyError error;

    /** True if this response is an intermediate one. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Only error is checked, so success(null, null) counts as successful, and so would
        // error(null).
        return error == null;
    }

    /**
     * Private constructors force callers through the two factories, so result and error are never
     * both set.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}

/*
 * Base of every request sent through RequestQueue. A subclass supplies the parsing of the raw
 * response (parseNetworkResponse, run on a dispatcher thread) and its delivery (deliverResponse,
 * run on the main thread); errors go to the error listener given to the constructor. Method 0 is
 * GET and 1 is POST. Requests are cacheable unless a(false) is called, and run in the order they
 * were added (by sequence number). The connect timeout is set with setTimeouts; the read timeout
 * is the retry policy's current timeout, which grows on each retry. A cancelled request is
 * dropped at the next dispatcher step and is never delivered.
 */
package com.galrania.sdk.common.volley;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.Collections;
import java.util.Map;

/**
 * 请求基类：子类负责解析网络响应与投递结果。
 *
 * @param <T> 解析后的响应类型
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /** Default charset for the request body. */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /** Request method: 0 for GET, 1 for POST. */
    private final int method;

    /** URL of this request. */
    private final String url;

    /** Listener interface for errors. */
    private final Response.ErrorListener errorListener;

    /** Sequence number of this request, used to enforce FIFO ordering. */
    private Integer sequence;

    /** The request queue this request is associated with. */
    private RequestQueue requestQueue;

    /** Whether or not responses to this request should be cached. */
    private boolean shouldCache = true;

    /** Whether or not this request has been canceled. */
    private volatile boolean canceled = false;

    /** Whether or not a response has been delivered for this request yet. */
    private volatile boolean responseDelivered = false;

    /** The retry policy for this request. */
    private RetryPolicy retryPolicy;

    /** Connect timeout in milliseconds; 0 means the retry policy's timeout is used. */
    private int connectTimeoutMs;

    /** Read timeout in milliseconds, used when no retry policy is set. */
    private int readTimeoutMs;

    /** Largest response body accepted, in bytes; 0 means no limit. */
    private int maxResponseBytes;

    /** When a request can be retrieved from cache but must be refreshed, the stale entry. */
    private Cache.Entry cacheEntry = null;

    /** An opaque token tagging this request. */
    private Object tag;

    /**
     * Creates a new request with the given method (0 GET, 1 POST), URL and error listener.
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    /** Return the method for this request. */
    public int getMethod() {
        return method;
    }

    /** Returns the URL of this request. */
    public String u() {
        return url;
    }

    /** Returns the cache key for this request: the URL, prefixed with the method unless GET. */
    public String getCacheKey() {
        return method == 0 ? url : method + "-" + url;
    }

    /** Set a tag on this request. */
    public void b(Object tag) {
        this.tag = tag;
    }

    /**
     * Set whether or not responses to this request should be cached.
     */
    public void a(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /** Returns true if responses to this request should be cached. */
    public final boolean shouldCache() {
        return shouldCache;
    }

    /**
     * Limits the response body to maxResponseBytes; a larger body fails the request.
     */
    public void a(int maxResponseBytes) {
        this.maxResponseBytes = maxResponseBytes;
    }

    /** Largest response body accepted, in bytes; 0 or less means no limit. */
    public int getMaxResponseBytes() {
        return maxResponseBytes;
    }

    /**
     * Sets the network timeouts. The connect timeout applies to opening the connection; the read
     * timeout applies while no retry policy is set (the policy's timeout applies otherwise). The
     * HttpURLConnection stack has no write timeout, so writeTimeoutMs is not applied.
     */
    public void setTimeouts(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /** The connect timeout: the one set by setTimeouts, or else the read timeout. */
    public int getConnectTimeoutMs() {
        return connectTimeoutMs > 0 ? connectTimeoutMs : getTimeoutMs();
    }

    /**
     * Returns the socket timeout in milliseconds per attempt of this request: the retry policy's
     * current timeout.
     */
    public final int getTimeoutMs() {
        RetryPolicy policy = retryPolicy;
        return policy != null ? policy.getCurrentTimeout() : readTimeoutMs;
    }

    /** Sets the retry policy for this request. */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** Returns the retry policy that should be used for this request. */
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Associates this request with the given queue. The request queue will be notified when this
     * request has finished.
     */
    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /** Sets the sequence number of this request. Used by {@link RequestQueue}. */
    public final void setSequenceNumber(int sequence) {
        this.sequence = sequence;
    }

    /** Returns the sequence number of this request. */
    public final int getSequence() {
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequenceNumber");
        }
        return sequence;
    }

    /** Adds an event to this request's debug log. */
    public void addMarker(String marker) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.verbose("SdkRequestQueue", "[%s] %s %s", sequence, marker,
                    SdkLogger.redactUrl(url));
        }
    }

    /**
     * Notifies the request queue that this request has finished (successfully or with error).
     */
    void finish(final String tag) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
        addMarker(tag);
    }

    /** Mark this request as canceled; no callback will be delivered. */
    public void cancel() {
        canceled = true;
    }

    /** Returns true if this request has been canceled. */
    public boolean isCanceled() {
        return canceled;
    }

    /** Annotates this request with an entry retrieved for it from cache. */
    public void setCacheEntry(Cache.Entry entry) {
        cacheEntry = entry;
    }

    /** Returns the annotated cache entry, or null if there isn't one. */
    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    /** Mark this request as having a response delivered on it. */
    public void markDelivered() {
        responseDelivered = true;
    }

    /** Returns true if this request has had a response delivered for it. */
    public boolean hasHadResponseDelivered() {
        return responseDelivered;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Called once per attempt,
     * before {@link #getBody()}.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Returns the content type of the POST body. */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /** Returns the raw POST body to be sent, or null for none. */
    public byte[] getBody() {
        return null;
    }

    /**
     * Checks a 2xx response before it is parsed. A non-null error makes the attempt count as
     * failed: it is retried under the retry policy and, once the retries are used, delivered as
     * the error. The default accepts every response.
     */
    public VolleyError a(NetworkResponse response) {
        return null;
    }

    /**
     * Subclasses must implement this to parse the raw network response and return an appropriate
     * response type. This method will be called from a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific
     * error. The default implementation just returns the passed 'networkError'.
     */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /**
     * Subclasses must implement this to perform delivery of the parsed response to their
     * listeners. The given response is guaranteed to be non-null.
     */
    protected abstract void deliverResponse(T response);

    /** Delivers error message to the ErrorListener that the Request was initialized with. */
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /** Requests are handled in the order they were added to the queue. */
    @Override
    public int compareTo(Request<T> other) {
        return this.getSequence() - other.getSequence();
    }
}

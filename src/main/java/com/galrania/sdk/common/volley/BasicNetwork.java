/*
 * Runs a request through an HttpStack until it succeeds or its retry policy gives up. Each pass
 * sends the request (with If-None-Match / If-Modified-Since from a stale cache entry), reads the
 * whole body and sorts the outcome:
 * - 304: the cached body is returned with the new headers merged over the cached ones;
 * - 2xx: the request's own check, a(NetworkResponse), may still turn the reply into an error,
 *   which is retried; otherwise the response is returned;
 * - 401 / 403: AuthFailureError, retried; other 4xx: ClientError, not retried;
 * - 5xx: ServerError, retried; any other status: ServerError, not retried;
 * - socket or connect time-out: TimeoutError, retried;
 * - no reply at all (refused, unknown host, reset before the status line): NoConnectionError;
 * - a failure while the body is read: NetworkError.
 * A retry first calls the policy's retry() (which throws the error once the retries are used) and
 * then waits the policy's retry delay when it is a DefaultRetryPolicy.
 */
package com.galrania.sdk.common.volley;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于 {@link HttpStack} 的网络实现：发送请求、读取响应、按状态码映射错误并按重试策略重试。
 */
public class BasicNetwork implements Network {

    private static final int DEFAULT_POOL_SIZE = 4096;

    private final HttpStack httpStack;

    /**
     * @param httpStack HTTP stack to be used
     */
    public BasicNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long requestStart = SystemClock.elapsedRealtime();
        // The cache entry is set before the request reaches the network, so its validators hold
        // for every attempt.
        Map<String, String> additionalRequestHeaders = getCacheHeaders(request.getCacheEntry());
        while (true) {
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpStack.performRequest(request, additionalRequestHeaders);
                int statusCode = httpResponse.getStatusCode();

                Map<String, String> responseHeaders = httpResponse.getHeaders();
                // Handle cache validation.
                if (statusCode == 304) {
                    return getNotModifiedNetworkResponse(request,
                            SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                }

                // Some responses such as 204s have no content; NetworkResponse turns null into
                // an empty body.
                InputStream inputStream = httpResponse.getContent();
                byte[] responseContents = inputStream == null ? null : inputStreamToBytes(inputStream,
                        httpResponse.getContentLength(), request.getMaxResponseBytes());

                long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                NetworkResponse networkResponse = new NetworkResponse(statusCode,
                        responseContents, responseHeaders, false, requestLifetime);
                if (statusCode < 200 || statusCode > 299) {
                    handleErrorStatus(request, networkResponse);
                    continue;
                }
                VolleyError checkError = request.a(networkResponse);
                if (checkError != null) {
                    attemptRetryOnException("response-check", request, checkError);
                    continue;
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                attemptRetryOnException("socket", request, new TimeoutError(e));
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.u(), e);
            } catch (ResponseTooLargeException e) {
                throw new VolleyError(e.getMessage());
            } catch (IOException e) {
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                }
                // The status line arrived but the body could not be read.
                throw new NetworkError(e);
            }
        }
    }

    /**
     * Maps a non-2xx status to its error and either retries (401, 403, 5xx) or throws it.
     */
    private void handleErrorStatus(Request<?> request, NetworkResponse networkResponse)
            throws VolleyError {
        int statusCode = networkResponse.statusCode;
        if (statusCode == 401 || statusCode == 403) {
            attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
        } else if (statusCode >= 400 && statusCode <= 499) {
            // Don't retry other client errors.
            throw new ClientError(networkResponse);
        } else if (statusCode >= 500 && statusCode <= 599) {
            attemptRetryOnException("server", request, new ServerError(networkResponse));
        } else {
            // 3xx (other than 304) or any other unexpected status.
            throw new ServerError(networkResponse);
        }
    }

    /**
     * Attempts to prepare the request for a retry. If there are no more attempts remaining in
     * the request's retry policy, the given exception is thrown. Otherwise waits the policy's
     * retry delay.
     */
    private static void attemptRetryOnException(String logPrefix, Request<?> request,
                                                VolleyError exception) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if (retryPolicy == null) {
            request.addMarker(logPrefix + "-no-retry-policy");
            throw exception;
        }
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(exception);
        } catch (VolleyError e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", logPrefix, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix, oldTimeout));
        long delayMs = retryPolicy instanceof DefaultRetryPolicy
                ? ((DefaultRetryPolicy) retryPolicy).getRetryDelayMs() : 0;
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // The dispatcher is being stopped: keep the flag and give up with this error.
                Thread.currentThread().interrupt();
                throw exception;
            }
        }
    }

    /** Validators of a stale cache entry, sent so the server can answer 304. */
    private static Map<String, String> getCacheHeaders(Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return new HashMap<>();
        }
        Map<String, String> headers = new HashMap<>();
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.lastModified > 0) {
            headers.put("If-Modified-Since",
                    HttpHeaderParser.formatEpochAsRfc1123(entry.lastModified));
        }
        return headers;
    }

    private static NetworkResponse getNotModifiedNetworkResponse(Request<?> request,
            long requestDuration, Map<String, String> responseHeaders) {
        Cache.Entry entry = request.getCacheEntry();
        if (entry == null) {
            return new NetworkResponse(304, null, responseHeaders, true, requestDuration);
        }
        // A HTTP 304 response does not have all header fields. We have to use the header fields
        // from the cache entry plus the new ones from the response.
        Map<String, String> combinedHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        combinedHeaders.putAll(entry.responseHeaders);
        combinedHeaders.putAll(responseHeaders);
        return new NetworkResponse(304, entry.data, combinedHeaders, true, requestDuration);
    }

    /**
     * Reads the whole body and closes the stream (which releases the connection). A body larger
     * than maxBytes (when maxBytes is positive) is rejected.
     */
    private static byte[] inputStreamToBytes(InputStream in, int contentLength, int maxBytes)
            throws IOException {
        try {
            if (maxBytes > 0 && contentLength > maxBytes) {
                throw new ResponseTooLargeException(contentLength, maxBytes);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(
                    contentLength > 0 ? contentLength : DEFAULT_POOL_SIZE);
            byte[] buffer = new byte[DEFAULT_POOL_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
                if (maxBytes > 0 && bytes.size() > maxBytes) {
                    throw new ResponseTooLargeException(bytes.size(), maxBytes);
                }
            }
            return bytes.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // The body has been read (or has failed already); closing only frees the
                // connection.
            }
        }
    }

    /** A body over the request's size limit; ends the request without a retry. */
    @SuppressWarnings("serial")
    private static final class ResponseTooLargeException extends IOException {
        ResponseTooLargeException(long size, int maxBytes) {
            super("Response body too large: " + size + " > " + maxBytes + " bytes");
        }
    }
}

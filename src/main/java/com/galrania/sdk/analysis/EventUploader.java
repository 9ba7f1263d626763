/*
 * Sends one JSON batch as a signed HTTP POST through OkHttp and reduces the outcome to an
 * UploadResult. upload runs the attempt loop with exponential backoff. postRequest classifies the
 * HTTP status, and parseResponse classifies the body's code field. applyHeaders adds a fresh
 * timestamp, request id and signature on every attempt. shutdown may run on another thread: it
 * raises a volatile flag that upload checks before, between and after attempts, then cancels calls
 * and stops the dispatcher threads.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.AdServerCodes;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Uploads analysis batches over HTTP.
 */
final class EventUploader {

    /**
     * The charset in the media type makes OkHttp encode the body string as UTF-8.
     */
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    /**
     * shutdown writes this flag and the uploading thread reads it, so volatile makes the change
     * visible without locking. It is never reset, so once shutdown has run, every later upload
     * returns RETRYABLE_FAILURE.
     */
    private volatile boolean shutdownRequested;

    /**
     * Creates an uploader with default timeouts.
     */
    EventUploader() {
        // Default client: 10 s to connect, 15 s to read and 15 s to write. A single attempt can
        // block that long before failing.
        this(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build());
    }

    /**
     * Creates an uploader backed by a custom HTTP client.
     *
     * @param client HTTP client
     */
    EventUploader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Uploads a JSON payload with retry behavior.
     *
     * @param url target URL
     * @param jsonPayload JSON body
     * @param maxRetry maximum retry count
     * @return upload result
     */
    UploadResult upload(
            String url, String jsonPayload, int maxRetry) {

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(
                    "EventUploader",
                    "upload start: url=%s, bodyBytes=%d, maxRetry=%d",
                    SdkLogger.redactUrl(url),
                    jsonPayload != null ? jsonPayload.length() : 0,
                    maxRetry);
        }
        // maxRetry counts retries, not attempts, so maxRetry 3 allows up to 4 attempts. A negative
        // value skips the loop and returns RETRYABLE_FAILURE at once.
        for (int attempt = 0; attempt <= maxRetry; attempt++) {
            if (shutdownRequested) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("EventUploader",
                            "upload aborted: uploader shutdown");
                }
                return UploadResult.RETRYABLE_FAILURE;
            }

            if (attempt > 0) {
                // Backoff doubles from one second: attempt 1 waits 1000 ms, attempt 2 waits 2000
                // ms and attempt 3 waits 4000 ms. The sleep happens on the calling thread.
                long delay = (1L << (attempt - 1)) * 1000L;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(
                            "EventUploader",
                            "upload retry delay: attempt=%d, delayMs=%d, url=%s",
                            attempt,
                            delay,
                            SdkLogger.redactUrl(url));
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // The interrupt status is restored so the caller can still see it, and the
                    // batch is reported as retryable rather than dropped.
                    Thread.currentThread().interrupt();
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("EventUploader",
                                "upload interrupted during retry delay", e);
                    }
                    return UploadResult.RETRYABLE_FAILURE;
                }

                // Checked again because shutdown may have been requested during the sleep.
                if (shutdownRequested) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("EventUploader",
                                "upload aborted after retry delay: uploader shutdown");
                    }
                    return UploadResult.RETRYABLE_FAILURE;
                }
            }

            // Exceptions from an attempt are caught below and only logged. A timeout, an IO error
            // (including a call cancelled by shutdown) or any other Exception falls through to the
            // next attempt, where the shutdown check or the backoff applies.
            try {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(
                            "EventUploader",
                            "upload attempt start: attempt=%d, url=%s",
                            attempt + 1,
                            SdkLogger.redactUrl(url));
                }
                UploadResult result =
                        postRequest(url, jsonPayload);
                // A response that arrives after shutdown is reported as RETRYABLE_FAILURE, even if
                // the server accepted the batch.
                if (shutdownRequested) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("EventUploader",
                                "upload aborted after response: uploader shutdown");
                    }
                    return UploadResult.RETRYABLE_FAILURE;
                }
                // SUCCESS and NON_RETRYABLE_FAILURE end the loop at once; only RETRYABLE_FAILURE
                // moves on to another attempt.
                if (result != UploadResult.RETRYABLE_FAILURE) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(
                                "EventUploader",
                                "upload finished: result=%s, attempt=%d, url=%s",
                                result,
                                attempt + 1,
                                SdkLogger.redactUrl(url));
                    }
                    return result;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("EventUploader",
                            "upload attempt retryable failure: attempt=%d, url=%s",
                            attempt + 1,
                            SdkLogger.redactUrl(url));
                }
            } catch (SocketTimeoutException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("EventUploader",
                            "Request timeout, attempt=" + (attempt + 1), e);
                }
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("EventUploader",
                            "IO error, attempt=" + (attempt + 1), e);
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("EventUploader",
                            "Unexpected error, attempt=" + (attempt + 1), e);
                }
            }
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.error("EventUploader",
                    "upload failed after retries: url=%s, maxRetry=%d",
                    SdkLogger.redactUrl(url),
                    maxRetry);
        }
        // Reached only when every attempt either failed retryably or threw.
        return UploadResult.RETRYABLE_FAILURE;
    }

    /**
     * Stops background request processing and closes idle HTTP resources.
     */
    void shutdown() {
        // The flag is raised before cancelling, so a call aborted by cancelAll makes the upload
        // loop stop at its next check instead of retrying.
        shutdownRequested = true;
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("EventUploader", "shutdown start");
        }
        // cancelAll also cancels calls run with execute, as postRequest does, so a blocked request
        // fails with an IOException.
        client.dispatcher().cancelAll();
        ExecutorService executor =
                client.dispatcher().executorService();
        // Shuts down the executor of whichever client was passed in. Its dispatcher then rejects
        // any new asynchronous calls.
        executor.shutdown();
        awaitExecutorTermination(executor);
        // Idle pooled connections are closed last, after the dispatcher threads have had time to
        // stop.
        client.connectionPool().evictAll();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("EventUploader", "shutdown complete");
        }
    }

    /** Waits briefly for dispatcher threads to exit. */
    private void awaitExecutorTermination(ExecutorService executor) {
        try {
            // Waits about one second at most: 500 ms for an orderly exit, then shutdownNow
            // interrupts the threads and waits another 500 ms. A second timeout is only logged.
            if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("EventUploader",
                                "dispatcher shutdown timeout");
                    }
                }
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, shutdown is forced and the thread's interrupt flag is
            // restored.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("EventUploader",
                        "dispatcher shutdown interrupted");
            }
        }
    }

    /**
     * Sends one analysis HTTP request.
     *
     * @param url target URL
     * @param jsonBody JSON body
     * @return upload result
     * @throws IOException if the request fails
     */
    private UploadResult postRequest(String url, String jsonBody)
            throws IOException {
        // The same string is sent and passed to applyHeaders for signing, so the body and the
        // signature come from identical text.
        RequestBody requestBody = RequestBody.create(
                JSON_MEDIA_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        applyHeaders(builder, jsonBody);
        Request request = builder.build();

        // A synchronous call on the calling thread. A transport failure throws IOException into
        // upload's catch blocks.
        Response response = client.newCall(request).execute();
        try {
            int httpCode = response.code();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(
                        "EventUploader",
                        "upload response: url=%s, httpCode=%d",
                        SdkLogger.redactUrl(url),
                        httpCode);
            }
            // Example classifications: 404 gives NON_RETRYABLE_FAILURE, 503 gives
            // RETRYABLE_FAILURE and 204 goes to parseResponse. Anything else, such as 1xx or 3xx,
            // reaches the final retryable return.
            if (httpCode >= 400 && httpCode < 500) {
                return UploadResult.NON_RETRYABLE_FAILURE;
            }
            if (httpCode >= 500) {
                return UploadResult.RETRYABLE_FAILURE;
            }
            if (httpCode >= 200 && httpCode < 300) {
                return parseResponse(response);
            }
            return UploadResult.RETRYABLE_FAILURE;
        } finally {
            // The response is closed in every case, after parseResponse has read the body.
            response.close();
        }
    }

    /**
     * Parses the business response code from an HTTP response.
     *
     * @param response HTTP response
     * @return upload result
     */
    private UploadResult parseResponse(Response response) {
        try {
            ResponseBody body = response.body();
            if (body == null) {
                return UploadResult.RETRYABLE_FAILURE;
            }
            // A body that is not a JSON object, including an empty 204 body, throws in the next
            // line and is caught below as retryable.
            String bodyString = body.string();
            JSONObject jsonResponse = new JSONObject(bodyString);
            // A missing or non-numeric code reads as -1 and falls into the default retryable
            // branch.
            int code = jsonResponse.optInt("code", -1);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(
                        "EventUploader",
                        "upload body parsed: code=%d",
                        code);
            }

            if (code == 0) {
                return UploadResult.SUCCESS;
            }

            // Only the first four codes are final failures. Every other non-zero code is
            // retryable, so the second group behaves exactly like default.
            switch (code) {
                case AdServerCodes.CODE_BAD_REQUEST:
                case AdServerCodes.CODE_INVALID_SIGNATURE:
                case 1001:
                case 1002:
                    return UploadResult.NON_RETRYABLE_FAILURE;
                case 2001:
                case 2002:
                case AdServerCodes.CODE_RATE_LIMIT_EXCEEDED:
                case AdServerCodes.CODE_SERVER_ERROR_INTERNAL:
                case AdServerCodes.CODE_SERVER_ERROR_TIMEOUT:
                    return UploadResult.RETRYABLE_FAILURE;
                default:
                    return UploadResult.RETRYABLE_FAILURE;
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("EventUploader", "Parse response error", e);
            }
            return UploadResult.RETRYABLE_FAILURE;
        }
    }

    /**
     * Adds signing and platform headers to a request.
     *
     * @param builder OkHttp builder
     * @param jsonBody JSON body used for header values and the signature
     */
    private void applyHeaders(
            Request.Builder builder, String jsonBody) {
        // A new timestamp and request id are made for each attempt; ts is sent in X-Timestamp.
        String ts = String.valueOf(System.currentTimeMillis());
        String requestId = UUID.randomUUID().toString();
        GalraNiaSdkConfig config =
                GalraNiaSdk.getInstance().getConfig();
        // An app id found in the body takes precedence. The config value is used only when the
        // body gives an empty one and a config exists.
        String appId = LogRequestSigner.extractAppId(jsonBody);
        if (appId.isEmpty() && config != null) {
            appId = config.getAppId();
        }
        String sdkVersion =
                LogRequestSigner.extractSdkVersion(jsonBody);
        if (sdkVersion.isEmpty()) {
            sdkVersion = GalraNiaSdk.getInstance().getVersion();
        }
        // Without a config, the signature is built with an empty app key.
        String sign = LogRequestSigner.buildSignature(
                jsonBody,
                appId,
                config != null ? config.getAppKey() : "",
                sdkVersion);
        // Optional headers are left out when empty instead of being sent blank.
        if (!appId.isEmpty()) {
            builder.header("X-App-Id", appId);
        }
        if (!sdkVersion.isEmpty()) {
            builder.header("X-SDK-Version", sdkVersion);
        }
        builder.header("X-Api-Version", "1.0");
        builder.header("X-Platform", "android");
        builder.header("X-Timestamp", ts);
        builder.header("X-Request-Id", requestId);
        if (!sign.isEmpty()) {
            builder.header("X-Sign", sign);
        }
    }
}

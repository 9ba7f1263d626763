/*
 * Builds one signed protobuf ad request, sends it over the SDK's Volley-style stack and turns the
 * reply into an AdResponse or an error. On every send attempt, getHeaders rewrites the request
 * meta with a fresh timestamp, reserializes the body and signs it, and getBody returns that same
 * byte array. Headers and body therefore share mutable state guarded by the object's lock. A reply
 * is checked for a conflicting Content-Type, parsed, and then delivered to the listener or turned
 * into an error; codes AdServerCodes marks as transient become ServerError through a(). Every
 * outcome, including retries and network failures, is logged as one sanitized structured line, and
 * parse failures are also reported to analytics.
 */
package com.galrania.sdk.core;

import android.os.SystemClock;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.log.Logger;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以 Protobuf 格式发送广告请求的 POST 请求。
 *
 * 请求体为序列化后的 AdRequest（application/x-protobuf），
 * 请求头中附带协议、时间戳、请求 ID 以及基于 HmacSHA256 的 X-Sign 签名。
 */
class AdLoadProtobufRequest
        extends com.galrania.sdk.common.volley.Request {

    /**
     * The single format this class uses; it drives the protocol and Accept headers, the
     * Content-Type check on replies and the protocol name in logs and reports.
     */
    private static final ResponseFormat DEFAULT_PROTOCOL = ResponseFormat.PROTOBUF;

    private static final java.util.regex.Pattern URL_PATTERN =
            java.util.regex.Pattern.compile(
                    "(?i)\\b[a-z][a-z0-9+.-]*://\\S+");

    /**
     * Group 1 captures a sensitive key with optional quotes and the ":" or "=" separator, and the
     * rest matches the value, either quoted or running up to whitespace or , ; } &. Replacing with
     * "$1<redacted>" keeps the key, e.g. "oaid=abc123, x" becomes "oaid=<redacted>, x".
     */
    private static final java.util.regex.Pattern SENSITIVE_PATTERN =
            java.util.regex.Pattern.compile(
                    "(?i)([\"']?(?:x-sign|app[_-]?key|app[_-]?secret|oaid|"
                            + "uuid|device[_-]?id|android[_-]?id|advertising[_-]?id|"
                            + "idfa|gaid|imei|meid|mac(?:[_-]?address)?)[\"']?"
                            + "\\s*[:=]\\s*)(?:[\"'][^\"']*[\"']|[^\\s,;}&]+)");

    /**
     * The caller's request as given; each attempt derives currentRequest from this, so meta from
     * earlier attempts never accumulates.
     */
    private final GalraNiaAdRequestProto.AdRequest adRequest;

    /**
     * Fixed for all attempts, so retries carry the same X-Request-Id header and meta request id.
     */
    private final String requestId;

    private final int encryptKeyVersion;

    private final com.galrania.sdk.common.volley.Response.Listener listener;

    /**
     * Taken once at construction; the base for requestElapsedMs in logs, spanning all attempts.
     */
    private final long startTimeMs;

    /**
     * Last request built by withMeta; getHeaders replaces it on each attempt, and logging and
     * error reporting read it.
     */
    private GalraNiaAdRequestProto.AdRequest currentRequest;

    /**
     * Serialized currentRequest, the exact input to the X-Sign HMAC; getBody hands back this
     * array.
     */
    private byte[] requestBody;

    /**
     * One-based number of the attempt in flight, 0 until getHeaders or onRetry sets it; guarded by
     * this.
     */
    private int attemptCount;

    /**
     * When the current attempt's headers were built; the base for attemptElapsedMs.
     */
    private long attemptStartMs;

    AdLoadProtobufRequest(
            String url,
            GalraNiaAdRequestProto.AdRequest adRequest,
            int encryptKeyVersion,
            com.galrania.sdk.common.volley.Response.Listener listener,
            com.galrania.sdk.common.volley.Response.ErrorListener errorListener) {
        this(url, adRequest, encryptKeyVersion, DEFAULT_PROTOCOL, listener, errorListener);
    }

    AdLoadProtobufRequest(
            String url,
            GalraNiaAdRequestProto.AdRequest adRequest,
            int encryptKeyVersion,
            ResponseFormat protocol,
            com.galrania.sdk.common.volley.Response.Listener listener,
            com.galrania.sdk.common.volley.Response.ErrorListener errorListener) {
        super(
                1, // POST
                url,
                errorListener);
        this.adRequest = adRequest;
        // Keeps a non-empty meta request id from the caller, otherwise generates a random UUID.
        this.requestId = resolveRequestId(adRequest);
        // Zero or negative versions fall back to 1, e.g. 0 or -3 send
        // "X-GalraNia-Encrypt-Key-Version: 1".
        this.encryptKeyVersion =
                encryptKeyVersion > 0 ? encryptKeyVersion : 1;

        // The body is built now so getBody has content even before any getHeaders call; getHeaders
        // overwrites both with a fresh timestamp.
        this.currentRequest = withMeta(
                adRequest,
                this.requestId,
                requestTimestamp(adRequest));

        this.requestBody = serialize(this.currentRequest);
        this.listener = listener;
        this.startTimeMs = SystemClock.elapsedRealtime();
        this.attemptStartMs = this.startTimeMs;
        this.a(false);
    }

    /**
     * Returns a copy of request whose meta holds only requestId and the parsed timestamp; setMeta
     * replaces the whole meta message, so other meta fields the caller set are not carried over. A
     * null request gives null, which serialize turns into an empty body.
     */
    private static GalraNiaAdRequestProto.AdRequest withMeta(
            GalraNiaAdRequestProto.AdRequest request,
            String requestId,
            String requestTimestamp) {

        if (request == null) {
            return null;
        }

        long timestampMs;

        try {
            // Both callers pass String.valueOf of a long, so the catch below only guards
            // unexpected input such as "abc", which falls back to the current wall-clock time.
            timestampMs = Long.parseLong(requestTimestamp);
        } catch (NumberFormatException e) {
            if (Logger.isEnabled()) {
                Logger.warn(
                        "AdLoadProtobufRequest",
                        "Invalid request timestamp, fallback to current time: "
                                + requestTimestamp,
                        e);
            }

            timestampMs = System.currentTimeMillis();
        }

        return request.toBuilder()
                .setMeta(
                        GalraNiaAdRequestProto.RequestMeta.newBuilder()
                                .setRequestId(requestId)
                                .setRequestTimestamp(timestampMs)
                                .build())
                .build();
    }

    /**
     * The same timestamp string goes into X-Timestamp, the body meta and the signature input, and
     * body must be the exact bytes getBody will send, or X-Sign will not match them. Returns an
     * unmodifiable map.
     */
    private static Map buildHeaders(
            GalraNiaAdRequestProto.AdRequest request, String requestId, String timestamp, byte[] body, int encryptKeyVersion) {

        Map headers = new HashMap();

        headers.put(
                "X-GalraNia-Ad-Protocol",
                DEFAULT_PROTOCOL.protocolName);
        headers.put(
                "Accept",
                DEFAULT_PROTOCOL.contentType);
        headers.put("X-App-Id", appId(request));
        headers.put("X-SDK-Version", sdkVersion(request));
        headers.put("X-Api-Version", "1.0");
        headers.put("X-Platform", "android");
        headers.put("X-Timestamp", timestamp);
        headers.put("X-Request-Id", requestId);
        headers.put(
                "X-GalraNia-Encrypt-Key-Version",
                String.valueOf(encryptKeyVersion));

        // The key comes from the SDK config at call time, not from the request.
        String sign = sign(
                appId(request),
                appKey(),
                timestamp,
                body);

        // sign returns "" when appId, appKey or timestamp is empty or the HMAC fails, and the
        // X-Sign header is then left out rather than sent blank.
        if (!sign.isEmpty()) {
            headers.put("X-Sign", sign);
        }

        return Collections.unmodifiableMap(headers);
    }

    /**
     * 每次发送（含重试）都会刷新时间戳、请求体与签名。
     */
    @Override
    public synchronized Map getHeaders() {
        // A retry count of 0 gives attempt 1, and after two retries the attempt is 3; the max
        // keeps the value at least 1.
        attemptCount = Math.max(1, getRetryPolicy().getCurrentRetryCount() + 1);
        attemptStartMs = SystemClock.elapsedRealtime();

        String timestamp = String.valueOf(System.currentTimeMillis());

        // The body is reserialized because its meta embeds this timestamp, so a retry never
        // resends stale bytes under a new signature.
        currentRequest = withMeta(adRequest, requestId, timestamp);
        requestBody = serialize(currentRequest);

        Map headers = buildHeaders(
                currentRequest,
                requestId,
                timestamp,
                requestBody,
                encryptKeyVersion);

        // Debug summary of what was just built; slot and ad type come from the freshly built
        // request.
        if (Logger.isEnabled()) {
            Logger.debug(
                    "AdLoadProtobufRequest",
                    "\u5e7f\u544a\u8bf7\u6c42\u5934\u5df2\u751f\u6210: requestId=%s, slotId=%s, adType=%s, protocol=%s, contentType=%s, bodyBytes=%d, apiVersion=%s",
                    requestId,
                    slotId(currentRequest),
                    adTypeName(currentRequest),
                    DEFAULT_PROTOCOL.protocolName,
                    DEFAULT_PROTOCOL.contentType,
                    requestBody != null ? requestBody.length : 0,
                    "1.0");
        }

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Matches the serialized AdRequest bytes that getBody returns.
        return "application/x-protobuf";
    }

    @Override
    public synchronized byte[] getBody() {
        // Returns the array from the most recent getHeaders call, or from the constructor, so the
        // body matches X-Sign only when headers are built before the body is read for that
        // attempt.
        return requestBody;
    }

    @Override
    protected com.galrania.sdk.common.volley.Response parseNetworkResponse(
            com.galrania.sdk.common.volley.NetworkResponse response) {

        // Only two things fail here: a Content-Type that conflicts with the protocol
        // (SdkErrorException) and a body that will not parse. A parsed reply with a nonzero
        // business code is still delivered as success and only logged as business_error.
        try {
            checkContentType(response);

            GalraNiaAdResponseProto.AdResponse adResponse =
                    parseResponse(response);

            logResult(
                    adResponse.getCode() == 0
                            ? "success"
                            : "business_error",
                    response,
                    adResponse,
                    true,
                    null,
                    false,
                    true);

            return com.galrania.sdk.common.volley.Response.success(
                    adResponse,
                    com.galrania.sdk.common.volley.HttpHeaderParser.parseCacheHeaders(response));
        } catch (SdkErrorException e) {

            String message = e.getMessage();
            // This reparse is only for the log line; tryParse yields EMPTY when logging is off or
            // the body is empty or invalid.
            ParseResult parsed = tryParse(response);

            logResult(
                    "protocol_error",
                    response,
                    parsed.response,
                    parsed.parsed,
                    e,
                    false,
                    true);

            // The exception supplies its own error code; other failures below use the fixed code
            // 20403.
            reportError(e.getErrorCode(), message);

            return com.galrania.sdk.common.volley.Response.error(e);
        } catch (Exception e) {

            String message = buildParseErrorMessage(e);

            logResult(
                    "parse_error",
                    response,
                    null,
                    false,
                    e,
                    false,
                    true);

            reportError(
                    20403,
                    message);

            // Wrapping the cause in ParseError makes classifyOutcome label it parse_error.
            return com.galrania.sdk.common.volley.Response.error(
                    new com.galrania.sdk.common.volley.ParseError(e));
        }
    }

    /**
     * 服务端返回可重试的业务码时转换为 ServerError，并按业务码调整重试延迟。
     */
    @Override
    public com.galrania.sdk.common.volley.VolleyError a(
            com.galrania.sdk.common.volley.NetworkResponse response) {

        // Returns a ServerError only when the body passes the content-type check, parses, and
        // carries a code that isTransientServerError accepts. Every other case, including any
        // exception, returns null. Before returning, an AdRetryPolicy gets its base delay from
        // getRetryDelayMs(code); other policy types keep their own delay.
        try {
            checkContentType(response);

            GalraNiaAdResponseProto.AdResponse adResponse =
                    parseResponse(response);

            int code = adResponse.getCode();

            if (!AdServerCodes.isTransientServerError(code)) {
                return null;
            }

            com.galrania.sdk.common.volley.RetryPolicy policy =
                    getRetryPolicy();

            if (policy instanceof AdRetryPolicy) {
                ((AdRetryPolicy) policy).setBaseDelayMs(
                        AdServerCodes.getRetryDelayMs(code));
            }

            return new com.galrania.sdk.common.volley.ServerError(
                    response);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs an attempt that is about to be retried (willRetry true, final false). attemptCount is
     * taken from completedAttempts, with a floor of 1, only when no getHeaders call has set it
     * yet.
     */
    void onRetry(
            com.galrania.sdk.common.volley.VolleyError error,
            int completedAttempts) {
        synchronized (this) {
            if (attemptCount <= 0) {
                attemptCount = Math.max(1, completedAttempts);
            }
        }
        com.galrania.sdk.common.volley.NetworkResponse response =
                error != null ? error.networkResponse : null;
        // A null error or response gives an empty parse, and the outcome label then comes from the
        // error type alone.
        ParseResult parsed = tryParse(response);
        logResult(
                classifyOutcome(error, response, parsed.response),
                response,
                parsed.response,
                parsed.parsed,
                error,
                true,
                false);
    }

    @Override
    protected com.galrania.sdk.common.volley.VolleyError parseNetworkError(
            com.galrania.sdk.common.volley.VolleyError volleyError) {
        // Logs the final failure and returns the error unchanged; it never converts or replaces
        // it.
        com.galrania.sdk.common.volley.NetworkResponse response =
                volleyError != null ? volleyError.networkResponse : null;
        ParseResult parsed = tryParse(response);
        logResult(
                classifyOutcome(volleyError, response, parsed.response),
                response,
                parsed.response,
                parsed.parsed,
                volleyError,
                false,
                true);
        return volleyError;
    }

    protected void notifyListener(
            GalraNiaAdResponseProto.AdResponse response) {

        // A null listener makes delivery a no-op.
        com.galrania.sdk.common.volley.Response.Listener currentListener =
                listener;

        if (currentListener != null) {
            currentListener.onResponse(response);
        }
    }

    @Override
    protected void deliverResponse(Object response) {

        // The cast holds because parseNetworkResponse only builds success responses around an
        // AdResponse.
        notifyListener(
                (GalraNiaAdResponseProto.AdResponse) response);
    }

    private void logResult(
            String outcome,
            com.galrania.sdk.common.volley.NetworkResponse networkResponse,
            GalraNiaAdResponseProto.AdResponse parsedResponse,
            boolean bodyParsed,
            Throwable error,
            boolean willRetry,
            boolean isFinal) {

        // Returning early when logging is off skips all the snapshotting and formatting below.
        if (!Logger.isEnabled()) {
            return;
        }

        // currentRequest is null only when withMeta was given null, and then the caller's request
        // is used.
        GalraNiaAdRequestProto.AdRequest request =
                currentRequest != null ? currentRequest : adRequest;

        long now = SystemClock.elapsedRealtime();

        int attempt;
        long attemptStart;

        // Both fields are read under one lock so the attempt number and its start time come from
        // the same getHeaders call.
        synchronized (this) {
            attempt = attemptCount <= 0 ? 1 : attemptCount;
            attemptStart = attemptStartMs;
        }

        Throwable cause = error != null ? error.getCause() : null;
        Throwable root = rootCause(error);

        String responseRequestId =
                parsedResponse != null ? parsedResponse.getRequestId() : null;
        String serverCode =
                parsedResponse != null ? String.valueOf(parsedResponse.getCode()) : "<none>";
        String serverMessage =
                parsedResponse != null ? parsedResponse.getMessage() : null;

        int httpStatus =
                networkResponse != null ? networkResponse.statusCode : -1;

        // Prefers the response's network time, then the time recorded on a VolleyError, and
        // otherwise uses 0.
        long networkTimeMs;

        if (networkResponse != null) {
            networkTimeMs = networkResponse.networkTimeMs;
        } else if (error instanceof com.galrania.sdk.common.volley.VolleyError) {
            networkTimeMs =
                    ((com.galrania.sdk.common.volley.VolleyError) error).getNetworkTimeMs();
        } else {
            networkTimeMs = 0L;
        }

        int bodyBytes =
                networkResponse != null && networkResponse.data != null
                        ? networkResponse.data.length
                        : 0;

        if (!Logger.isEnabled()) {
            return;
        }

        // Every free-text value passes through sanitizeForLog and the URL through
        // Logger.sanitizeUrl; timings are clamped so a negative difference prints as 0.
        Logger.info(
                "AdLoadProtobufRequest",
                "ad_request_result outcome=%s, attempt=%d, willRetry=%s, final=%s, appId=%s, adType=%s, slotId=%s, sentRequestId=%s, responseRequestId=%s, url=%s, httpStatus=%d, contentType=%s, serverCode=%s, serverMessage=%s, errorType=%s, errorMessage=%s, causeType=%s, causeMessage=%s, rootCauseType=%s, rootCauseMessage=%s, networkTimeMs=%d, attemptElapsedMs=%d, requestElapsedMs=%d, bodyBytes=%d, bodyParsed=%s",
                sanitizeForLog(outcome),
                attempt,
                willRetry,
                isFinal,
                sanitizeForLog(appId(request)),
                sanitizeForLog(adTypeName(request)),
                sanitizeForLog(slotId(request)),
                sanitizeForLog(requestId),
                sanitizeForLog(responseRequestId),
                Logger.sanitizeUrl(u()),
                httpStatus,
                contentTypeOf(networkResponse),
                serverCode,
                sanitizeForLog(serverMessage),
                describeType(error),
                sanitizeForLog(error != null ? error.getMessage() : null),
                describeType(cause),
                sanitizeForLog(cause != null ? cause.getMessage() : null),
                describeType(root),
                sanitizeForLog(root != null ? root.getMessage() : null),
                Math.max(0L, networkTimeMs),
                Math.max(0L, now - attemptStart),
                Math.max(0L, now - startTimeMs),
                bodyBytes,
                bodyParsed);
    }

    /**
     * A null request serializes to an empty array, never to null.
     */
    private byte[] serialize(
            GalraNiaAdRequestProto.AdRequest request) {

        if (request == null) {
            return new byte[0];
        }

        return request.toByteArray();
    }

    private GalraNiaAdResponseProto.AdResponse parseResponse(
            com.galrania.sdk.common.volley.NetworkResponse response)
            throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException on malformed bytes; both callers catch it.
        return GalraNiaAdResponseProto.AdResponse.parseFrom(response.data);
    }

    /**
     * Best-effort parse used only for logging; it never throws.
     */
    private static ParseResult tryParse(
            com.galrania.sdk.common.volley.NetworkResponse response) {
        if (!Logger.isEnabled() || response == null || response.data == null
                || response.data.length == 0) {
            return ParseResult.EMPTY;
        }
        try {
            return new ParseResult(GalraNiaAdResponseProto.AdResponse.parseFrom(response.data), true);
        } catch (Exception ignored) {
            return ParseResult.EMPTY;
        }
    }

    /**
     * The first matching rule wins, so the order sets the label. A 2xx reply carrying a nonzero
     * business code is business_error whatever the error type. A ServerError with status 429 is
     * rate_limited and with any other status server_error. Anything unmatched is volley_error.
     */
    private static String classifyOutcome(
            com.galrania.sdk.common.volley.VolleyError error,
            com.galrania.sdk.common.volley.NetworkResponse response,
            GalraNiaAdResponseProto.AdResponse adResponse) {
        if (adResponse != null && response != null
                && response.statusCode >= 200 && response.statusCode <= 299
                && adResponse.getCode() != 0) {
            return "business_error";
        }
        if (error instanceof SdkErrorException) {
            return "protocol_error";
        }
        if (error instanceof com.galrania.sdk.common.volley.ParseError) {
            return "parse_error";
        }
        if (error instanceof com.galrania.sdk.common.volley.TimeoutError) {
            return "timeout";
        }
        if (error instanceof com.galrania.sdk.common.volley.NoConnectionError) {
            return "no_connection";
        }
        if (error instanceof com.galrania.sdk.common.volley.AuthFailureError) {
            return "auth_error";
        }
        if (error instanceof com.galrania.sdk.common.volley.ClientError) {
            return "client_error";
        }
        if (error instanceof com.galrania.sdk.common.volley.ServerError) {
            return response != null && response.statusCode == 429
                    ? "rate_limited" : "server_error";
        }
        if (error instanceof com.galrania.sdk.common.volley.NetworkError) {
            return "network_error";
        }
        return "volley_error";
    }

    private static String contentTypeOf(
            com.galrania.sdk.common.volley.NetworkResponse response) {
        String contentType = getHeaderIgnoreCase(response, "Content-Type");
        if (contentType == null || contentType.trim().isEmpty()) {
            return "<none>";
        }
        String normalized = contentType.trim().toLowerCase(java.util.Locale.US);
        if (normalized.contains("application/x-protobuf")) {
            return "application/x-protobuf";
        }
        if (normalized.contains("application/protobuf")) {
            return "application/protobuf";
        }
        if (normalized.contains("application/octet-stream")) {
            return "application/octet-stream";
        }
        if (normalized.contains("application/json")) {
            return "application/json";
        }
        if (normalized.contains("text/plain")) {
            return "text/plain";
        }
        if (normalized.contains("text/html")) {
            return "text/html";
        }
        return "other";
    }

    /**
     * Tries an exact-name lookup first, then a case-insensitive scan; when several keys differ
     * only in case, the scan returns the first in map iteration order. A null response, headers
     * map or name yields null.
     */
    private static String getHeaderIgnoreCase(
            com.galrania.sdk.common.volley.NetworkResponse response, String name) {
        if (response == null || response.headers == null || name == null) {
            return null;
        }
        String direct = response.headers.get(name);
        if (direct != null) {
            return direct;
        }
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Follows getCause for at most 16 hops and stops at a self-referencing cause, so a cyclic
     * chain cannot loop forever. Null input returns null, and an exception without a cause returns
     * itself.
     */
    private static Throwable rootCause(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && current.getCause() != null
                && current.getCause() != current && depth < 16) {
            current = current.getCause();
            depth++;
        }
        return current;
    }

    private static String describeType(Throwable throwable) {
        return throwable != null ? throwable.getClass().getSimpleName() : "<none>";
    }

    static String sanitizeForLog(String text) {
        if (text == null || text.isEmpty()) {
            return "<none>";
        }
        StringBuilder builder = new StringBuilder(Math.min(text.length(), 256));
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            boolean control = ch == '\u2028' || ch == '\u2029'
                    || Character.isISOControl(ch);
            builder.append(control ? ' ' : ch);
        }
        String sanitized = URL_PATTERN.matcher(builder.toString())
                .replaceAll("<url-redacted>");
        sanitized = SENSITIVE_PATTERN.matcher(sanitized)
                .replaceAll("$1<redacted>");
        return sanitized.length() > 256
                ? sanitized.substring(0, 256) : sanitized;
    }

    /**
     * A missing or empty Content-Type is accepted; only a header that
     * DEFAULT_PROTOCOL.matchesContentType rejects throws. The message carries the normalized label
     * from contentTypeOf, not the raw header.
     */
    private void checkContentType(
            com.galrania.sdk.common.volley.NetworkResponse response)
            throws SdkErrorException {
        String actual = getHeaderIgnoreCase(response, "Content-Type");
        if (actual != null && !actual.isEmpty() && !DEFAULT_PROTOCOL.matchesContentType(actual)) {
            throw new SdkErrorException(
                    "Response Content-Type conflicts with X-GalraNia-Ad-Protocol"
                            + ", protocol=" + DEFAULT_PROTOCOL.protocolName
                            + ", contentType=" + contentTypeOf(response));
        }
    }

    /**
     * Tags protobuf decoding failures apart from other exceptions; the text goes to reportError
     * with code 20403.
     */
    private String buildParseErrorMessage(Exception e) {

        if (e instanceof InvalidProtocolBufferException) {
            return "Invalid protobuf ad response: "
                    + describeException(e);
        }

        return "Invalid ad response: " + describeException(e);
    }

    /**
     * Gives "ClassName: message", or just the class name when the message is null or empty.
     */
    private static String describeException(Exception e) {

        if (e == null) {
            return "unknown";
        }

        String message = e.getMessage();

        if (message != null && !message.isEmpty()) {
            return e.getClass().getSimpleName() + ": " + message;
        }

        return e.getClass().getSimpleName();
    }

    /**
     * Identifies the request by the current meta's request id, which withMeta set from requestId,
     * so reports match the X-Request-Id header.
     */
    private void reportError(
            int errorCode,
            String errorMessage) {

        GalraNiaAdRequestProto.AdRequest request =
                currentRequest != null ? currentRequest : adRequest;

        com.galrania.sdk.analysis.AnalysisReporter
                .getInstance()
                .reportAdRequestParseError(
                        adTypeName(request),
                        slotId(request),
                        requestIdOf(request),
                        DEFAULT_PROTOCOL.protocolName,
                        errorCode,
                        errorMessage);
    }

    private static String adTypeName(
            GalraNiaAdRequestProto.AdRequest request) {

        if (request == null || !request.hasSlotInfo()) {
            return null;
        }

        switch (request.getSlotInfo().getAdType()) {
            case AD_TYPE_SPLASH:
                return "splash";

            case AD_TYPE_BANNER:
                return "banner";

            case AD_TYPE_INTERSTITIAL:
                return "interstitial";

            case AD_TYPE_REWARD_VIDEO:
                return "reward_video";

            case AD_TYPE_NATIVE_SELF_RENDER:
                return "native_self_render";

            case AD_TYPE_NATIVE_TEMPLATE:
                return "native_template";

            default:
                return null;
        }
    }

    private static String slotId(
            GalraNiaAdRequestProto.AdRequest request) {

        return request != null && request.hasSlotInfo()
                ? request.getSlotInfo().getSlotId()
                : null;
    }

    private static String requestIdOf(
            GalraNiaAdRequestProto.AdRequest request) {

        return request != null && request.hasMeta()
                ? request.getMeta().getRequestId()
                : null;
    }

    private static String resolveRequestId(
            GalraNiaAdRequestProto.AdRequest request) {

        String requestId = requestIdOf(request);
        return requestId == null || requestId.isEmpty()
                ? UUID.randomUUID().toString()
                : requestId;
    }

    /**
     * An absent AppInfo gives "", which makes sign return "" and drops X-Sign.
     */
    private static String appId(
            GalraNiaAdRequestProto.AdRequest request) {
        return request != null && request.hasAppInfo()
                ? request.getAppInfo().getAppId()
                : "";
    }

    private static String sdkVersion(
            GalraNiaAdRequestProto.AdRequest request) {
        return request != null ? request.getSdkVersion() : "";
    }

    /**
     * Keeps a positive caller timestamp; zero (including an unset field) or a negative value falls
     * back to the current wall-clock time.
     */
    private static String requestTimestamp(
            GalraNiaAdRequestProto.AdRequest request) {

        if (request != null && request.hasMeta()
                && request.getMeta().getRequestTimestamp() > 0) {
            return String.valueOf(
                    request.getMeta().getRequestTimestamp());
        }

        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Read from the SDK singleton on each call; a null config gives "", which also suppresses
     * X-Sign.
     */
    private static String appKey() {
        GalraNiaSdkConfig config = GalraNiaSdk.getInstance().getConfig();
        return config != null ? config.getAppKey() : "";
    }

    /**
     * Returns lowercase hex HMAC-SHA256, or "" when a required input is empty or the MAC fails.
     * Failures are logged with appId and body size only, never the key. A null body is signed as
     * empty.
     */
    static String sign(
            String appId,
            String appKey,
            String timestamp,
            byte[] requestBody) {
        if (appId == null || appId.isEmpty()
                || appKey == null || appKey.isEmpty()
                || timestamp == null || timestamp.isEmpty()) {
            return "";
        }
        try {
            return hmacSha256Hex(appId + timestamp, requestBody, appKey);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.error("AdLoadProtobufRequest",
                        "buildSignatureForBody failed: appId="
                                + appId + ", bodyBytes="
                                + (requestBody != null ? requestBody.length : 0),
                        e);
            }
            return "";
        }
    }

    private static String hmacSha256Hex(
            String payloadPrefix,
            byte[] requestBody,
            String appKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // The MAC input is UTF-8(appId + timestamp) followed by the raw body bytes, keyed with the
        // UTF-8 app key; the 32-byte result becomes 64 hex characters.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(
                appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.update(payloadPrefix.getBytes(StandardCharsets.UTF_8));
        byte[] body = requestBody != null ? requestBody : new byte[0];
        byte[] raw = mac.doFinal(body);
        StringBuilder builder = new StringBuilder(raw.length * 2);
        for (byte item : raw) {
            // The & 0xff turns a negative byte into 0..255, so -1 gives "ff", and single-digit
            // values get a leading zero, so 10 gives "a" and then "0a".
            String hex = Integer.toHexString(item & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Pairs a parsed response with whether parsing succeeded; EMPTY is the shared "nothing parsed"
     * value.
     */
    private static final class ParseResult {
        private static final ParseResult EMPTY = new ParseResult(null, false);
        final GalraNiaAdResponseProto.AdResponse response;
        final boolean parsed;
        ParseResult(GalraNiaAdResponseProto.AdResponse response, boolean parsed) {
            this.response = response;
            this.parsed = parsed;
        }
    }
}

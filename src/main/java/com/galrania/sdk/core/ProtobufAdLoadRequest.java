/*
 * Sends one ad-load request as a serialized protobuf body and delivers the parsed protobuf reply
 * through the success listener. The constructor fixes a request id and builds a first body. Each
 * call to getHeaders then rebuilds the body with a new timestamp, caches its bytes for getBody,
 * and signs those same bytes into the headers, so the body and the signature always match for an
 * attempt. Responses pass a Content-Type check and are parsed in parseNetworkResponse, and the
 * response check method can turn a retryable server code into a ServerError. Every outcome,
 * including retries, ends in one sanitized log line and, for parse and protocol failures, a
 * monitor report.
 */
package com.galrania.sdk.core;

import android.os.SystemClock;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.volley.AuthFailureError;
import com.galrania.sdk.common.volley.ClientError;
import com.galrania.sdk.common.volley.HttpHeaderParser;
import com.galrania.sdk.common.volley.NetworkError;
import com.galrania.sdk.common.volley.NetworkResponse;
import com.galrania.sdk.common.volley.NoConnectionError;
import com.galrania.sdk.common.volley.ParseError;
import com.galrania.sdk.common.volley.Request;
import com.galrania.sdk.common.volley.Response;
import com.galrania.sdk.common.volley.RetryPolicy;
import com.galrania.sdk.common.volley.ServerError;
import com.galrania.sdk.common.volley.TimeoutError;
import com.galrania.sdk.common.volley.VolleyError;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告加载请求（Protobuf 二进制协议）。
 * <p>
 * 发送的是 {@link GalraNiaAdRequestProto.AdRequest} 序列化后的二进制字节，
 * 通过 {@code X-GalraNia-Ad-Protocol: protobuf} 请求头告知服务器按 protobuf 解析；
 * 服务器返回 protobuf 二进制，本类通过 {@link GalraNiaAdResponseProto.AdResponse#parseFrom(byte[])} 反序列化。
 */
class ProtobufAdLoadRequest extends Request {

    /**
     * Pairs a response that may have been parsed with a flag telling whether the body decoded, so
     * log lines can report bodyParsed separately from the response fields.
     */
    private static final class AdResponseResult {
        /**
         * Shared result for a missing or empty body, a failed decode, or logging turned off.
         */
        private static final AdResponseResult EMPTY = new AdResponseResult(null, false);

        final GalraNiaAdResponseProto.AdResponse response;
        final boolean parsed;

        AdResponseResult(GalraNiaAdResponseProto.AdResponse response, boolean parsed) {
            this.response = response;
            this.parsed = parsed;
        }
    }

    /** 默认广告协议固定为 Protobuf。 */
    private static final ContentProtocol defaultProtocol = ContentProtocol.PROTOBUF;

    private static final Pattern urlPattern =
            Pattern.compile("(?i)\\b[a-z][a-z0-9+.-]*://\\S+");
    /**
     * Group 1 keeps the key and its ':' or '=' separator, and the value after it, quoted or
     * unquoted, is replaced, so "oaid=abc123, x" becomes "oaid=<redacted>, x".
     */
    private static final Pattern sensitiveDataPattern = Pattern.compile(
            "(?i)([\"']?(?:x-sign|app[_-]?key|app[_-]?secret|oaid|uuid|device[_-]?id|android[_-]?id|advertising[_-]?id|idfa|gaid|imei|meid|mac(?:[_-]?address)?)[\"']?\\s*[:=]\\s*)(?:[\"'][^\"']*[\"']|[^\\s,;}&]+)");

    /** 调用方传入的原始请求。 */
    private final GalraNiaAdRequestProto.AdRequest adRequest;
    /** 本次请求固定使用的 requestId，请求头、请求体与日志共用。 */
    private final String requestId;
    /**
     * Always at least 1, because the constructor maps non-positive versions to 1. Sent as the
     * X-GalraNia-Encrypt-Key-Version header.
     */
    private final int encryptKeyVersion;

    private final Response.Listener responseListener;
    /**
     * elapsedRealtime at construction, the base for requestElapsedMs across all attempts.
     */
    private final long startTimeMillis;

    /**
     * 最近一次实际发送的请求对象（带 meta）；为空时回退到 {@link #adRequest}。
     */
    private GalraNiaAdRequestProto.AdRequest sentAdRequest;

    /** 当前正在执行请求的总 attempt 数，包含首次请求。 */
    private int attemptCount;

    /** 当前 attempt 的起始时间（elapsedRealtime），仅用于日志。 */
    private long attemptStartMillis;

    /**
     * 构造函数。
     *
     * @param url                请求 URL
     * @param adRequest          广告请求对象
     * @param encryptKeyVersion  加密密钥版本
     * @param responseListener   成功回调
     * @param errorListener      错误回调
     */
    ProtobufAdLoadRequest(String url,
                          GalraNiaAdRequestProto.AdRequest adRequest,
                          int encryptKeyVersion,
                          Response.Listener responseListener,
                          Response.ErrorListener errorListener) {
        this(url, adRequest, encryptKeyVersion, defaultProtocol, responseListener, errorListener);
    }

    /**
     * The protocol argument is not read, so the request always uses defaultProtocol.
     */
    ProtobufAdLoadRequest(String url,
                          GalraNiaAdRequestProto.AdRequest adRequest,
                          int encryptKeyVersion,
                          ContentProtocol ignoredProtocol,
                          Response.Listener responseListener,
                          Response.ErrorListener errorListener) {
        // Method 1 is passed to the superclass together with the URL and the error listener.
        super(1, url, errorListener);
        this.adRequest = adRequest;
        // 关键标识先固定下来，再用 withMeta() 复制出本次真正发送的请求对象。
        // 这样请求头、请求体和重试日志都能使用同一个 requestId。
        this.requestId = resolveRequestId(adRequest);
        // For example, 0 or -2 becomes 1 and 3 stays 3.
        this.encryptKeyVersion = encryptKeyVersion > 0 ? encryptKeyVersion : 1;
        // Builds a first body here, so getBody returns bytes even before getHeaders has run. The
        // timestamp comes from the caller's meta when it is positive, otherwise from the current
        // time.
        GalraNiaAdRequestProto.AdRequest requestToSend = withMeta(adRequest, this.requestId, requestTimestampOf(adRequest));
        this.sentAdRequest = requestToSend;
        this.bodyBytes = serializeRequest(requestToSend);
        this.responseListener = responseListener;
        this.startTimeMillis = SystemClock.elapsedRealtime();
        this.attemptStartMillis = this.startTimeMillis;
        a(false);
    }

    /**
     * 复制请求并注入 protobuf 层的 {@code meta}（requestId 与请求时间戳）。
     * <p>
     * 时间戳无法解析为数字时回退为当前时间。
     */
    private static GalraNiaAdRequestProto.AdRequest withMeta(GalraNiaAdRequestProto.AdRequest source,
                                                           String requestId,
                                                           String requestTimestamp) {
        if (source == null) {
            return null;
        }
        // The timestamp is parsed from the string that also goes into the X-Timestamp header, so
        // the body meta and the header carry the same number.
        long timestamp;
        try {
            timestamp = Long.parseLong(requestTimestamp);
        } catch (NumberFormatException exception) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoadProtobufRequest",
                        "Invalid request timestamp, fallback to current time: " + requestTimestamp,
                        exception);
            }
            // A value such as "abc" falls back to the current wall-clock time, and from then on
            // the body timestamp no longer matches the header string.
            timestamp = System.currentTimeMillis();
        }
        // Copies the caller's request through toBuilder, so adRequest keeps its own meta and only
        // the copy that is sent carries the new one.
        return source.toBuilder()
                .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder()
                        .setRequestId(requestId)
                        .setRequestTimestamp(timestamp)
                        .build())
                .build();
    }

    private static String resolveRequestId(GalraNiaAdRequestProto.AdRequest request) {
        String requestId = metaRequestId(request);
        // Reuses a non-empty meta request_id from the caller. A missing or empty id gets a random
        // UUID, which stays fixed for every retry.
        return requestId != null && !requestId.isEmpty() ? requestId : UUID.randomUUID().toString();
    }

    /**
     * 请求头 apiVersion，固定值。
     */
    private static final String API_VERSION = "1.0";

    /**
     * 每次发送前重新生成带 meta 的请求体、缓存其字节，并据此生成含签名的请求头。
     */
    @Override
    public synchronized Map getHeaders() {
        // The attempt number is the retry count plus 1: 0 retries gives attempt 1, and two retries
        // give attempt 3.
        this.attemptCount = Math.max(1, getRetryPolicy().getCurrentRetryCount() + 1);
        this.attemptStartMillis = SystemClock.elapsedRealtime();
        // A new timestamp is taken for each attempt, so the body is serialized again and the
        // signature is computed again over the new bytes.
        String requestTimestamp = String.valueOf(System.currentTimeMillis());
        GalraNiaAdRequestProto.AdRequest requestToSend = withMeta(adRequest, requestId, requestTimestamp);
        this.sentAdRequest = requestToSend;
        // getBody returns these cached bytes. The body matches the X-Sign header only when it is
        // read after this call for the same attempt, and both methods hold the same lock.
        this.bodyBytes = serializeRequest(requestToSend);
        Map resultHeaders = buildHeaders(requestToSend, requestId, requestTimestamp,
                this.bodyBytes, this.encryptKeyVersion);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoadProtobufRequest",
                    "广告请求头已生成: requestId=%s, slotId=%s, adType=%s, protocol=%s, contentType=%s, bodyBytes=%d, apiVersion=%s",
                    requestId, slotIdOf(requestToSend), adTypeName(requestToSend),
                    defaultProtocol.protocolName, defaultProtocol.contentType,
                    bodyBytes != null ? bodyBytes.length : 0, API_VERSION);
        }
        return resultHeaders;
    }

    /**
     * 返回已缓存的请求字节，与签名所用的字节一致。
     */
    @Override
    public synchronized byte[] getBody() {
        // Returns an empty array rather than null when the request is null, because
        // serializeRequest never returns null.
        return bodyBytes;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-protobuf";
    }

    /** 最近一次序列化的请求体字节；getBody 直接返回。 */
    private byte[] bodyBytes;

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only passes AdResponse objects to
        // Response.success.
        notifyListener((GalraNiaAdResponseProto.AdResponse) response);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Throws SdkCodedException when the Content-Type conflicts with the protocol, which
            // leads to the protocol_error branch below.
            checkContentType(response);
            GalraNiaAdResponseProto.AdResponse protoResponse = parseProtoResponse(response);
            // A non-zero business code is logged as business_error but is still delivered as a
            // success, so the listener has to check getCode itself.
            logResult(protoResponse.getCode() == 0 ? "success" : "business_error",
                    response, protoResponse, true, null, false, true);
            return Response.success(protoResponse,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (SdkCodedException e) {
            String message = e.getMessage();
            // Decodes the body again only for the log line. This returns EMPTY when logging is
            // off.
            AdResponseResult parsed = parseResponse(response);
            logResult("protocol_error", response, parsed.response, parsed.parsed, e, false, true);
            reportFailure(e.getErrorCode(), message);
            return Response.error(e);
        } catch (Exception exception) {
            String message = describeParseError(exception);
            logResult("parse_error", response, null, false, exception, false, true);
            // Any other failure, such as an invalid protobuf body, is reported with code 20403 and
            // surfaces as a ParseError wrapping the exception.
            reportFailure(20403, message);
            return Response.error(new ParseError(exception));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        NetworkResponse networkResponse = error != null ? error.networkResponse : null;
        // parsed stays EMPTY when logging is off or the body is empty, and then classifyError can
        // never return business_error.
        AdResponseResult parsed = parseResponse(networkResponse);
        String outcome = classifyError(error, networkResponse, parsed.response);
        logResult(outcome, networkResponse, parsed.response, parsed.parsed, error, false, true);
        // The error is only logged here and is passed on unchanged.
        return error;
    }

    /**
     * 校验响应体的 code 字段；可重试的错误码返回 {@link ServerError}。
     */
    @Override
    public VolleyError a(NetworkResponse response) {
        // A parse failure or a Content-Type conflict returns null here, leaving
        // parseNetworkResponse to report it.
        try {
            checkContentType(response);
            GalraNiaAdResponseProto.AdResponse protoResponse = parseProtoResponse(response);
            int code = protoResponse.getCode();
            // Only codes that ErrorCodeUtils marks retryable produce an error. Any other code,
            // including 0, returns null.
            if (ErrorCodeUtils.isRetryableError(code)) {
                RetryPolicy retry = getRetryPolicy();
                // The backoff is tuned to the error code only when the policy is a
                // BackoffRetryPolicy. Other policies keep their own delay.
                if (retry instanceof BackoffRetryPolicy) {
                    ((BackoffRetryPolicy) retry).setInitialBackoffMs(ErrorCodeUtils.getRetryDelayMs(code));
                }
                return new ServerError(response);
            }
        } catch (Exception e) {
            // 解析失败由 parseNetworkResponse 统一处理
        }
        return null;
    }

    /**
     * 记录一次将要重试的失败结果。
     */
    void onRetryAttempt(VolleyError error, int retryAttempt) {
        synchronized (this) {
            // If getHeaders has not run yet, attemptCount is still 0, so the retry number supplied
            // by the caller is used, with 1 as the minimum.
            if (attemptCount <= 0) {
                attemptCount = Math.max(1, retryAttempt);
            }
        }
        NetworkResponse response = error != null ? error.networkResponse : null;
        AdResponseResult parsed = parseResponse(response);
        // Logged with willRetry=true and final=false, unlike the terminal log lines from the parse
        // methods.
        logResult(classifyError(error, response, parsed.response), response, parsed.response,
                parsed.parsed, error, true, false);
    }

    /**
     * 统一输出广告请求的单行结果日志；文本字段经脱敏与截断后输出。
     */
    private void logResult(String outcome,
                           NetworkResponse response,
                           GalraNiaAdResponseProto.AdResponse protoResponse,
                           boolean parsed,
                           Throwable error,
                           boolean retrying,
                           boolean terminal) {
        if (!SdkLogger.isEnabled()) {
            return;
        }
        // Prefers the copy that was actually sent, with meta, and falls back to the caller's
        // request.
        GalraNiaAdRequestProto.AdRequest sent = sentAdRequest != null ? sentAdRequest : adRequest;
        long now = SystemClock.elapsedRealtime();
        int localAttemptCount;
        long localAttemptStartMillis;
        // Reads both attempt fields in one lock so the attempt number and its start time belong to
        // the same attempt that getHeaders wrote.
        synchronized (this) {
            localAttemptCount = attemptCount > 0 ? attemptCount : 1;
            localAttemptStartMillis = attemptStartMillis;
        }

        Throwable cause = error != null ? error.getCause() : null;
        Throwable root = rootCause(error);
        String responseRequestId = protoResponse != null ? protoResponse.getRequestId() : null;
        String serverCode = protoResponse != null ? String.valueOf(protoResponse.getCode()) : "<none>";
        String serverMessage = protoResponse != null ? protoResponse.getMessage() : null;
        int httpStatus = response != null ? response.statusCode : -1;
        // The network time comes from the response when there is one, and otherwise from the
        // error. It is clamped to 0 below, as are both elapsed times.
        long networkMs = response != null ? response.networkTimeMs
                : error instanceof VolleyError ? ((VolleyError) error).getNetworkTimeMs() : 0L;
        byte[] responseData = response != null ? response.data : null;
        if (!SdkLogger.isEnabled()) {
            return;
        }
        // Free-text fields go through sanitizeForLog, and the URL goes through
        // SdkLogger.redactUrl. Numeric fields and the normalized content type are logged as they
        // are.
        SdkLogger.info("AdLoadProtobufRequest",
                "ad_request_result outcome=%s, attempt=%d, willRetry=%s, final=%s, appId=%s, adType=%s, slotId=%s, "
                + "sentRequestId=%s, responseRequestId=%s, url=%s, httpStatus=%d, contentType=%s, "
                + "serverCode=%s, serverMessage=%s, errorType=%s, errorMessage=%s, causeType=%s, causeMessage=%s, rootCauseType=%s, rootCauseMessage=%s, "
                + "networkTimeMs=%d, attemptElapsedMs=%d, requestElapsedMs=%d, bodyBytes=%d, bodyParsed=%s",
                sanitizeForLog(outcome), localAttemptCount, retrying, terminal,
                sanitizeForLog(appIdOf(sent)), sanitizeForLog(adTypeName(sent)), sanitizeForLog(slotIdOf(sent)),
                sanitizeForLog(requestId), sanitizeForLog(responseRequestId),
                SdkLogger.redactUrl(u()), httpStatus,
                responseContentType(response),
                serverCode, sanitizeForLog(serverMessage),
                exceptionTypeName(error), sanitizeForLog(error != null ? error.getMessage() : null),
                exceptionTypeName(cause), sanitizeForLog(cause != null ? cause.getMessage() : null),
                exceptionTypeName(root), sanitizeForLog(root != null ? root.getMessage() : null),
                Math.max(0, networkMs), Math.max(0, now - localAttemptStartMillis),
                Math.max(0, now - startTimeMillis),
                responseData != null ? responseData.length : 0, parsed);
    }

    /** 把响应体解析成 {@link GalraNiaAdResponseProto.AdResponse}；调用方需自行
     * try/catch 捕获 {@link InvalidProtocolBufferException} 等解析异常。 */
    private GalraNiaAdResponseProto.AdResponse parseProtoResponse(NetworkResponse response)
            throws InvalidProtocolBufferException {
        return GalraNiaAdResponseProto.AdResponse.parseFrom(response.data);
    }

    /** 按 HTTP 状态、业务 code 与错误类型归类请求结果。 */
    private static String classifyError(VolleyError error,
                                        NetworkResponse response,
                                        GalraNiaAdResponseProto.AdResponse protoResponse) {
        // The checks run in order and the first match wins. For example, HTTP 200 with a non-zero
        // code is business_error whatever the error type. A more specific error type must be
        // tested before any type it extends.
        if (protoResponse != null
                && response != null
                && response.statusCode >= 200
                && response.statusCode <= 299
                && protoResponse.getCode() != 0) {
            return "business_error";
        }
        if (error instanceof SdkCodedException) {
            return "protocol_error";
        }
        if (error instanceof ParseError) {
            return "parse_error";
        }
        if (error instanceof TimeoutError) {
            return "timeout";
        }
        if (error instanceof NoConnectionError) {
            return "no_connection";
        }
        if (error instanceof AuthFailureError) {
            return "auth_error";
        }
        if (error instanceof ClientError) {
            return "client_error";
        }
        if (error instanceof ServerError) {
            // A ServerError with HTTP 429 is logged as rate_limited, and any other status as
            // server_error.
            return response != null && response.statusCode == 429 ? "rate_limited" : "server_error";
        }
        if (error instanceof NetworkError) {
            return "network_error";
        }
        return "volley_error";
    }

    private void reportFailure(int errorCode, String errorMessage) {
        // Reports the meta request id of the copy that was sent, which equals requestId once
        // withMeta has run.
        GalraNiaAdRequestProto.AdRequest sent = sentAdRequest != null ? sentAdRequest : adRequest;
        SdkMonitor.getInstance().reportAdRequestParseError(
                adTypeName(sent), slotIdOf(sent), metaRequestId(sent),
                defaultProtocol.protocolName, errorCode, errorMessage);
    }

    private String describeParseError(Exception error) {
        if (error instanceof InvalidProtocolBufferException) {
            return "Invalid protobuf ad response: " + describeException(error);
        }
        return "Invalid ad response: " + describeException(error);
    }

    private void checkContentType(NetworkResponse response) throws SdkCodedException {
        String actual = getHeader(response, "Content-Type");
        // A missing or blank Content-Type is accepted, and the body is then parsed as protobuf
        // anyway.
        if (actual == null || actual.isEmpty()) {
            return;
        }
        // The header must contain "application/x-protobuf", ignoring case.
        // "application/x-protobuf; charset=utf-8" passes, while "application/json" and
        // "application/protobuf" both throw.
        if (!defaultProtocol.matchesContentType(actual)) {
            throw new SdkCodedException(
                    "Response Content-Type conflicts with X-GalraNia-Ad-Protocol, protocol=" + defaultProtocol.protocolName
                            + ", contentType=" + responseContentType(response));
        }
    }

    /**
     * 把请求序列化为字节数组；请求为空时返回空数组。
     */
    private byte[] serializeRequest(GalraNiaAdRequestProto.AdRequest adRequest) {
        if (adRequest == null) {
            // An empty array keeps getBody non-null and gives the signature defined input.
            return new byte[0];
        }
        return adRequest.toByteArray();
    }

    /** 回调成功监听器。 */
    protected void notifyListener(GalraNiaAdResponseProto.AdResponse response) {
        Response.Listener listener = this.responseListener;
        // A null listener silently drops the response.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private static String appIdOf(GalraNiaAdRequestProto.AdRequest request) {
        return request != null && request.hasAppInfo() ? request.getAppInfo().getAppId() : "";
    }

    private static String sdkVersionOf(GalraNiaAdRequestProto.AdRequest request) {
        return request != null ? request.getSdkVersion() : "";
    }

    /** 取请求体 meta 里的 request_id；与请求头 X-Request-Id 同源。 */
    private static String metaRequestId(GalraNiaAdRequestProto.AdRequest request) {
        return request != null && request.hasMeta() ? request.getMeta().getRequestId() : null;
    }

    /** 优先用请求体 meta.request_timestamp 作为请求头 X-Timestamp 的来源，缺失时取当前时间。 */
    private static String requestTimestampOf(GalraNiaAdRequestProto.AdRequest request) {
        return request != null && request.hasMeta() && request.getMeta().getRequestTimestamp() > 0
                ? String.valueOf(request.getMeta().getRequestTimestamp())
                : String.valueOf(System.currentTimeMillis());
    }

    private static String slotIdOf(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ? adRequest.getSlotInfo().getSlotId() : null;
    }

    private static String adTypeName(GalraNiaAdRequestProto.AdRequest adRequest) {
        if (adRequest == null || !adRequest.hasSlotInfo()) {
            return null;
        }
        GalraNiaAdRequestProto.AdType type = adRequest.getSlotInfo().getAdType();
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_SPLASH) return "splash";
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_BANNER) return "banner";
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_NATIVE_SELF_RENDER) return "native_self_render";
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_NATIVE_TEMPLATE) return "native_template";
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_INTERSTITIAL) return "interstitial";
        if (type == GalraNiaAdRequestProto.AdType.AD_TYPE_REWARD_VIDEO) return "reward_video";
        return null;
    }

    /**
     * 构建请求头：协议、Accept、{@code X-App-Id}、{@code X-SDK-Version}、{@code X-Api-Version}、
     * {@code X-Platform}、{@code X-Timestamp}、{@code X-Request-Id}、加密密钥版本，
     * 以及可生成时的 {@code X-Sign}。
     */
    private static Map buildHeaders(GalraNiaAdRequestProto.AdRequest request,
                                    String requestId,
                                    String requestTimestamp,
                                    byte[] bodyBytes,
                                    int encryptKeyVersion) {
        // The map is returned read-only, so callers cannot change the headers after the signature
        // has been computed.
        Map headers = new HashMap<>();
        headers.put("X-GalraNia-Ad-Protocol", defaultProtocol.protocolName);
        headers.put("Accept", defaultProtocol.contentType);
        headers.put("X-App-Id", appIdOf(request));
        headers.put("X-SDK-Version", sdkVersionOf(request));
        headers.put("X-Api-Version", API_VERSION);
        headers.put("X-Platform", "android");
        headers.put("X-Timestamp", requestTimestamp);
        headers.put("X-Request-Id", requestId);
        headers.put("X-GalraNia-Encrypt-Key-Version", String.valueOf(encryptKeyVersion));
        // appIdOf returns "" when app info is missing, and then no signature is made and X-Sign is
        // omitted.
        String sign = signBody(appIdOf(request), currentAppKey(), requestTimestamp, bodyBytes);
        if (!sign.isEmpty()) {
            headers.put("X-Sign", sign);
        }
        return Collections.unmodifiableMap(headers);
    }

    // ==================================================================
    // 请求签名（X-Sign）
    // ==================================================================

    /**
     * 获取当前应用的 App Key。
     *
     * @return App Key，未配置时返回空字符串
     */
    private static String currentAppKey() {
        GalraNiaSdkConfig config = GalraNiaSdk.getInstance().getConfig();
        // Without a config the key is empty, which makes signBody skip signing.
        return config != null ? config.getAppKey() : "";
    }

    /**
     * 生成请求体签名：HMAC-SHA256(Key=appKey, Data=appId + timestamp + bodyBytes)。
     *
     * @param appId        请求对象中的 app_id
     * @param appKey       签名密钥
     * @param requestTimestamp 请求头时间戳
     * @param bodyBytes    request body 字节数组
     * @return 64 位小写 HEX 字符串，任一输入缺失或计算失败时返回空串
     */
    static String signBody(String appId, String appKey, String requestTimestamp, byte[] bodyBytes) {
        // Any missing input returns "" rather than throwing, so the request is sent unsigned.
        if (appId == null || appId.isEmpty()) return "";
        if (appKey == null || appKey.isEmpty()) return "";
        if (requestTimestamp == null || requestTimestamp.isEmpty()) return "";
        try {
            // The MAC input is appId followed directly by the timestamp, then the body. For
            // example, appId "a" and timestamp "1000" give the bytes of "a1000" followed by the
            // body bytes.
            return hmacSha256Hex(appId + requestTimestamp, bodyBytes, appKey);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("AdLoadProtobufRequest", "buildSignatureForBody failed: appId=" + appId
                        + ", bodyBytes=" + (bodyBytes != null ? bodyBytes.length : 0), e);
            }
            return "";
        }
    }

    /**
     * HMAC-SHA256，密钥为 hexKey 的 UTF-8 字节，先写入 appIdTimestamp 的 UTF-8 字节再写入 data，
     * 返回 64 位小写 HEX。
     */
    private static String hmacSha256Hex(String appIdTimestamp, byte[] data, String hexKey)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the UTF-8 bytes of the string as given; it is not decoded from hex.
        mac.init(new SecretKeySpec(hexKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.update(appIdTimestamp.getBytes(StandardCharsets.UTF_8));
        // A null body is signed as zero bytes, the same as an empty body.
        byte[] signature = mac.doFinal(data != null ? data : new byte[0]);
        StringBuilder hex = new StringBuilder(signature.length * 2);
        for (byte b : signature) {
            // Masks the sign bit so that byte -1 prints as "ff". A single digit such as "a" for
            // 0x0A is padded to "0a", so 32 MAC bytes always give 64 characters.
            String value = Integer.toHexString(b & 0xff);
            if (value.length() == 1) {
                hex.append('0');
            }
            hex.append(value);
        }
        return hex.toString();
    }

    // ==================================================================
    // 日志辅助
    // ==================================================================

    /** 仅在日志开启时解析响应体，供日志与结果归类使用；失败或无内容时返回 EMPTY。 */
    private static AdResponseResult parseResponse(NetworkResponse response) {
        // Decodes only when logging is enabled, so this costs nothing on the normal path when
        // logging is off.
        if (SdkLogger.isEnabled() && response != null) {
            byte[] data = response.data;
            if (data != null && data.length != 0) {
                try {
                    return new AdResponseResult(GalraNiaAdResponseProto.AdResponse.parseFrom(response.data), true);
                } catch (Exception e) {
                    return AdResponseResult.EMPTY;
                }
            }
        }
        return AdResponseResult.EMPTY;
    }

    /** 把响应 Content-Type 归一为有限的几类，便于日志统计。 */
    private static String responseContentType(NetworkResponse response) {
        // Maps the header to a small fixed set of labels for log grouping. This is separate from
        // the stricter check in checkContentType.
        String contentType = getHeader(response, "Content-Type");
        if (contentType == null || contentType.trim().isEmpty()) {
            return "<none>";
        }
        String normalized = contentType.trim().toLowerCase(Locale.US);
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
     * 日志文本清洗：控制字符替换为空格，URL 与敏感字段值脱敏，最长 256 字符。
     */
    static String sanitizeForLog(String value) {
        if (value == null || value.isEmpty()) {
            return "<none>";
        }
        StringBuilder builder = new StringBuilder(Math.min(value.length(), 256));
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            // 行分隔符与段分隔符同样替换，保证日志为单行
            if (Character.isISOControl(ch) || ch == '\u2028' || ch == '\u2029') {
                ch = ' ';
            }
            builder.append(ch);
        }
        // URLs are removed first, so any query parameters inside a URL are gone before the
        // key=value redaction runs.
        String withoutUrls = urlPattern.matcher(builder.toString()).replaceAll("<url-redacted>");
        String redacted = sensitiveDataPattern.matcher(withoutUrls).replaceAll("$1<redacted>");
        // Truncates after redaction, so cutting at 256 characters cannot expose part of a value
        // that would have been redacted.
        return redacted.length() > 256 ? redacted.substring(0, 256) : redacted;
    }

    private static String exceptionTypeName(Throwable error) {
        if (error != null) {
            return error.getClass().getSimpleName();
        }
        return "<none>";
    }

    private static String describeException(Exception error) {
        if (error == null) {
            return "unknown";
        }
        String message = error.getMessage();
        if (message != null && !message.isEmpty()) {
            return error.getClass().getSimpleName() + ": " + message;
        }
        return error.getClass().getSimpleName();
    }

    /** 按名称取响应头，先精确匹配，再忽略大小写匹配。 */
    private static String getHeader(NetworkResponse response, String name) {
        if (response != null) {
            Map headers = response.headers;
            if (headers != null && name != null) {
                String value = (String) headers.get(name);
                if (value != null) {
                    return value;
                }
                // Falls back to a case-insensitive scan and returns the first match in the map's
                // iteration order.
                for (Map.Entry entry : (Set<Map.Entry>) response.headers.entrySet()) {
                    if (name.equalsIgnoreCase((String) entry.getKey())) {
                        return (String) entry.getValue();
                    }
                }
            }
        }
        return null;
    }

    /** 沿 cause 链查找根因，最多 16 层，遇到自引用时停止。 */
    private static Throwable rootCause(Throwable error) {
        int depth = 0;
        // Follows getCause until there is none. The cause != error test stops a self-reference,
        // and the depth limit of 16 stops longer loops. A null error returns null, and an error
        // without a cause returns itself.
        while (error != null && error.getCause() != null && error.getCause() != error && depth < 16) {
            error = error.getCause();
            depth++;
        }
        return error;
    }
}

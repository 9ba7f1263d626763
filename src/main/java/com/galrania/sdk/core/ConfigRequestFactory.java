/*
 * Builds the JSON body and the header map for a remote configuration request. buildConfigRequest
 * stamps a random request id and the current time, then assembles an AdRequest proto from device,
 * app, network, session, user and privacy data. RequestJsonEncoder turns the proto into text,
 * which is parsed back into a JSONObject, and the headers are derived from both the proto and that
 * parsed body. The X-Sign value is computed over the parsed body itself, so the body and its
 * signature always come from the same object. BuildResult carries the device-info status next to
 * the proto, and that status is sent as the key-version header.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated here; all state for a call lives in locals
 * and in the BuildResult passed between steps.
 */
public abstract class ConfigRequestFactory {

    /**
     * Tolerates a null config: the user and privacy sections are left out, and because the app key
     * then becomes empty, no X-Sign header is added.
     */
    public static RemoteConfigManager.ConfigResponse buildConfigRequest(Context context, GalraNiaSdkConfig config, String sdkVersion) {
        // One millisecond value serves as the meta timestamp in the body, the X-Timestamp header
        // and part of the signed payload, so all three always agree.
        long sdkInitTime = System.currentTimeMillis();
        String requestId = UUID.randomUUID().toString();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(
                "ConfigRequestFactory",
                "build config request start: requestId=%s, hasConfig=%s",
                requestId,
                config != null
            );
        }
        // Falls back to the given context when getApplicationContext returns null; a null context
        // stays null and is passed on unchanged.
        Context appContext = getAppContext(context);
        BuildResult buildResult = buildRequestProto(appContext, config, sdkVersion, requestId, sdkInitTime);
        // The body must exist before the headers, because buildHeaders signs this exact
        // JSONObject.
        JSONObject requestBody = toJsonBody(buildResult.request);
        Map<String, String> headers = buildHeaders(buildResult.request, config, requestBody, buildResult.keyVersion);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(
                "ConfigRequestFactory",
                "build config request end: requestId=%s, appId=%s, bodyKeys=%d, headerCount=%d, signPresent=%s",
                requestId,
                buildResult.request.hasAppInfo() ? buildResult.request.getAppInfo().getAppId() : "",
                requestBody.length(),
                headers.size(),
                headers.containsKey("X-Sign")
            );
        }
        // The body and the headers are built from one request id, so X-Request-Id matches
        // meta.request_id in the body.
        return new RemoteConfigManager.ConfigResponse(requestBody, headers);
    }

    /**
     * The device-info status is kept as keyVersion and later written as
     * X-GalraNia-Encrypt-Key-Version.
     */
    private static BuildResult buildRequestProto(Context context, GalraNiaSdkConfig config, String sdkVersion, String requestId, long sdkInitTime) {
        GalraNiaPrivacyProvider privacyProvider = config != null ? config.getPrivacyProvider() : null;
        AdRequestDeviceInfo.DeviceInfoResult deviceInfoResult = AdRequestDeviceInfo.buildResult(context, config, privacyProvider);
        GalraNiaAdRequestProto.AdRequest.Builder builder = GalraNiaAdRequestProto.AdRequest.newBuilder()
            .setSdkVersion(orEmpty(sdkVersion))
            .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder()
                .setRequestId(requestId)
                .setRequestTimestamp(sdkInitTime)
                .build())
            .setContext(buildRequestContext())
            .setAppInfo(AdRequestDeviceInfo.buildMediaAppInfo(context, config))
            .setDeviceInfo(deviceInfoResult.getInfo())
            .setNetworkInfo(AdRequestDeviceInfo.buildNetworkInfo(context, privacyProvider));
        // User and privacy sections need the config; without one they stay unset, and the encoder
        // leaves them out of the body.
        if (config != null) {
            builder.setUserInfo(AdRequestFactory.buildUserInfo(config.getUserInfo()));
            builder.setPrivacyInfo(AdRequestFactory.buildPrivacyInfo(config));
        }
        return new BuildResult(builder.build(), deviceInfoResult.getStatus());
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * The session id is set only when non-empty, so with no session every context field stays
     * unset and the encoder drops the whole context section.
     */
    private static GalraNiaAdRequestProto.RequestContext buildRequestContext() {
        GalraNiaAdRequestProto.RequestContext.Builder builder = GalraNiaAdRequestProto.RequestContext.newBuilder();
        String sessionId = SessionManager.getInstance().getSessionId();
        if (!isNullOrEmpty(sessionId)) {
            builder.setSessionId(sessionId);
        }
        return builder.build();
    }

    /**
     * On any encoding or parse failure it returns an empty JSONObject, so the request is still
     * sent. Its names() is then null, so the signature covers only appId plus timestamp.
     */
    private static JSONObject toJsonBody(GalraNiaAdRequestProto.AdRequest request) {
        try {
            byte[] bytes = RequestJsonEncoder.encodeBody(request);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(
                    "ConfigRequestFactory",
                    "toJsonBody failed: requestId=" + (request != null && request.hasMeta() ? request.getMeta().getRequestId() : ""),
                    e
                );
            }
            return new JSONObject();
        }
    }

    /**
     * X-App-Id is an empty string when the proto has no app info; every header except X-Sign is
     * always present.
     */
    private static Map<String, String> buildHeaders(GalraNiaAdRequestProto.AdRequest request, GalraNiaSdkConfig config, JSONObject body, int keyVersion) {
        Map<String, String> headers = new HashMap<>();
        String requestTimestamp = String.valueOf(request.getMeta().getRequestTimestamp());
        headers.put("Accept", "application/json; charset=utf-8");
        String appId = request.hasAppInfo() ? request.getAppInfo().getAppId() : "";
        headers.put("X-App-Id", appId);
        headers.put("X-SDK-Version", request.getSdkVersion());
        headers.put("X-Api-Version", "1.0");
        headers.put("X-Platform", "android");
        headers.put("X-Timestamp", requestTimestamp);
        headers.put("X-Request-Id", request.getMeta().getRequestId());
        headers.put("X-GalraNia-Encrypt-Key-Version", String.valueOf(keyVersion));
        String appKey = config != null ? config.getAppKey() : "";
        // The signature is built from the parsed body, not from the proto, so it matches the bytes
        // the server receives as JSON.
        String sign = buildSignature(body, appId, appKey, requestTimestamp);
        // An empty result means signing was skipped or failed, and the header is then left out
        // entirely rather than sent blank.
        if (!isNullOrEmpty(sign)) {
            headers.put("X-Sign", sign);
        }
        return headers;
    }

    // HMAC-SHA256 (keyed by the app key) over appId + timestamp + sorted body parameters.
    private static String buildSignature(JSONObject body, String appId, String appKey, String timestamp) {
        // A missing or empty app key or timestamp skips signing. A null appId also skips it, while
        // an empty appId still signs.
        if (body == null || appId == null || appKey == null || appKey.isEmpty() || timestamp == null || timestamp.isEmpty()) {
            return "";
        }
        try {
            // For appId "A", timestamp "5" and a body of {"sdk_version":"1.0"}, the payload is
            // "A5sdk_version=1.0".
            String payload = appId + timestamp + buildSignPayload(body);
            return hmacSha256Hex(payload, appKey);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ConfigRequestFactory", "buildSignature failed: appId=" + appId, e);
            }
            return "";
        }
    }

    /**
     * The TreeMap orders top-level keys by natural String order, whatever order names() gives.
     * Pairs are joined as key=value with '&'. For example,
     * {"sdk_version":"1.0","meta":{"request_timestamp":5}} yields
     * meta={"request_timestamp":5}&sdk_version=1.0.
     */
    private static String buildSignPayload(JSONObject body) {
        TreeMap<String, String> signMap = new TreeMap<>();
        JSONArray names = body.names();
        if (names == null) {
            return "";
        }
        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            Object value = body.opt(key);
            // Null, JSON null, empty strings and empty objects are skipped, so an absent field and
            // an empty one sign the same way.
            if (isEmptyJsonValue(value)) {
                continue;
            }
            // Nested objects are written as canonical JSON with sorted keys, which keeps the
            // payload independent of JSONObject key order.
            if (value instanceof JSONObject) {
                signMap.put(key, toCanonicalJson(value));
            } else {
                signMap.put(key, String.valueOf(value));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    private static boolean isEmptyJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        return false;
    }

    /**
     * Sorts keys at every depth, keeps array element order, quotes strings through
     * JSONObject.quote and writes other values with String.valueOf. It recurses, so nested maps
     * inside arrays are canonicalised too.
     */
    private static String toCanonicalJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            // Sorting here gives {"b":1,"a":2} the same text as {"a":2,"b":1}, so two equal
            // objects sign alike.
            Collections.sort(keys);
            StringBuilder builder = new StringBuilder();
            builder.append('{');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                String key = keys.get(i);
                builder.append(JSONObject.quote(key))
                    .append(':')
                    .append(toCanonicalJson(object.opt(key)));
            }
            builder.append('}');
            return builder.toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(toCanonicalJson(array.opt(i)));
            }
            builder.append(']');
            return builder.toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    /**
     * Returns the 32-byte HMAC-SHA256 digest as 64 lowercase hex characters, with both the key and
     * the payload encoded as UTF-8.
     */
    private static String hmacSha256Hex(String payload, String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff removes sign extension, so byte -1 becomes "ff" and not
            // "ffffffff".
            String value = Integer.toHexString(b & 0xff);
            // A single hex digit is zero-padded, so byte 10 becomes "0a" and every byte always
            // takes two characters.
            if (value.length() == 1) {
                builder.append('0');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    private static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Pairs the built proto with the device-info status, so buildRequestProto can return both to
     * buildConfigRequest.
     */
    private static final class BuildResult {
        private final GalraNiaAdRequestProto.AdRequest request;
        private final int keyVersion;

        private BuildResult(GalraNiaAdRequestProto.AdRequest request, int keyVersion) {
            this.request = request;
            this.keyVersion = keyVersion;
        }
    }
}

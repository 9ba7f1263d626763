/*
 * Computes the HMAC-SHA256 signature of an upload body, encoded as lowercase hex. The signed text
 * is the app id, followed by the SDK version, followed by a canonical form of the body's events
 * array. extractAppId and extractSdkVersion read those two values from the first event that
 * carries a common_params object. canonicalEventsPayload reduces each event to four fields and
 * serializes them with sorted keys, so reordering keys in the body does not change the signature.
 * Every failure is turned into an empty string rather than an exception. The class has only static
 * members and is never instantiated.
 */
package com.galrania.sdk.analysis;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * Reporter 上传请求签名工具。
 *
 * <p>按 {@code APP_ID + SDK_VERSION + events canonical JSON} 生成 HMAC-SHA256 签名。
 *
 * <p>该工具只负责算法和规范化，不管理密钥。</p>
 */
abstract class LogRequestSigner {

    private static final String TAG = "LogRequestSigner";

    /**
     * 构建上传签名。
     *
     * @param requestBody 原始上传请求体
     * @param appId 应用 ID
     * @param signingSecret 签名密钥
     * @param sdkVersion SDK 版本
     * @return 签名值；信息不完整或算法异常时返回空字符串
     */
    static String buildSignature(String requestBody, String appId, String signingSecret, String sdkVersion) {
        // Any missing input returns an empty string without computing anything. appId is only
        // null-checked, so an empty appId is still signed.
        if (requestBody == null || appId == null || signingSecret == null || signingSecret.isEmpty() || sdkVersion == null || sdkVersion.isEmpty()) {
            return "";
        }
        try {
            // For appId "a1" and sdkVersion "2.0", the signed text starts "a12.0events=[" followed
            // by the canonical events.
            String signaturePayload = appId + sdkVersion + canonicalEventsPayload(requestBody);
            return hmacSha256Hex(signaturePayload, signingSecret);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildSignature failed: appId=" + appId, e);
            }
            return "";
        }
    }

    /**
     * 从上传请求体中提取 app id。
     *
     * @param requestBody 原始上传请求体
     * @return app id；缺失或解析失败时返回空字符串
     */
    static String extractAppId(String requestBody) {
        try {
            JSONObject payload = new JSONObject(requestBody);
            // Only the first event with an object common_params is consulted.
            JSONObject commonParams = findCommonParams(payload);
            if (commonParams == null) {
                return "";
            }
            JSONObject appInfo = commonParams.optJSONObject("app_info");
            // A missing app_info object, or a missing app_id key, both give an empty string.
            return appInfo != null ? appInfo.optString("app_id", "") : "";
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "extractAppId failed", e);
            }
            return "";
        }
    }

    /**
     * 从上传请求体中提取 SDK 版本。
     *
     * @param requestBody 原始上传请求体
     * @return SDK 版本；缺失或解析失败时返回空字符串
     */
    static String extractSdkVersion(String requestBody) {
        try {
            JSONObject payload = new JSONObject(requestBody);
            JSONObject commonParams = findCommonParams(payload);
            // Read from the same first common_params as extractAppId.
            return commonParams != null ? commonParams.optString("sdk_version", "") : "";
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "extractSdkVersion failed", e);
            }
            return "";
        }
    }

    /**
     * 生成 events 子树的 canonical JSON 签名载荷。
     *
     * <p>这里按 key 和数组顺序稳定输出 events 子树，值类型仍按 JSON 原语义比较；
     * 因此 {@code 1.0}、{@code 1}、字符串 {@code "1"} 等不同类型不会被视为同一个值。</p>
     */
    static String canonicalEventsPayload(String requestBody) throws JSONException {
        JSONObject payload = new JSONObject(requestBody);
        JSONArray events = payload.optJSONArray("events");
        // A missing events key, or one that is not an array, signs as an empty list: "events=[]".
        if (events == null) {
            events = new JSONArray();
        }
        JSONArray sortedEvents = new JSONArray();
        // Array order is kept. Entries that are not JSON objects are skipped without leaving a
        // placeholder.
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            JSONObject canonicalEvent = new JSONObject();
            // Only event_id, event_key, timestamp and common_params are signed, and other event
            // fields are ignored. A missing key becomes JSON null rather than being dropped, so
            // absent and null sign the same.
            canonicalEvent.put("event_id", event.has("event_id") ? event.opt("event_id") : JSONObject.NULL);
            canonicalEvent.put("event_key", event.has("event_key") ? event.opt("event_key") : JSONObject.NULL);
            canonicalEvent.put("timestamp", event.has("timestamp") ? event.opt("timestamp") : JSONObject.NULL);
            JSONObject commonParams = event.optJSONObject("common_params");
            canonicalEvent.put("common_params", commonParams != null ? commonParams : new JSONObject());
            sortedEvents.put(canonicalEvent);
        }
        // For an event {"timestamp":5,"event_key":"k","x":1}, the result is
        // events=[{"common_params":{},"event_id":null,"event_key":"k","timestamp":5}].
        return "events=" + toCanonicalJson(sortedEvents);
    }

    private static JSONObject findCommonParams(JSONObject payload) {
        JSONArray events = payload.optJSONArray("events");
        if (events == null) {
            return null;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            JSONObject commonParams = event.optJSONObject("common_params");
            // Events whose common_params is missing or not an object are passed over.
            if (commonParams != null) {
                return commonParams;
            }
        }
        return null;
    }

    private static String toCanonicalJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        } else if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            List<String> names = new ArrayList<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                names.add(iterator.next());
            }
            // Keys are sorted in String natural order, recursively at every nesting level, so the
            // output does not depend on insertion order.
            Collections.sort(names);
            StringBuilder builder = new StringBuilder();
            builder.append('{');
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                String name = names.get(i);
                builder.append(JSONObject.quote(name)).append(':').append(toCanonicalJson(jsonObject.opt(name)));
            }
            builder.append('}');
            return builder.toString();
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                // Array elements keep their order; only object keys are reordered.
                builder.append(toCanonicalJson(array.opt(i)));
            }
            builder.append(']');
            return builder.toString();
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers print by their Java type, so a Double 1.0 gives "1.0" while an Integer 1
            // gives "1". The two therefore sign differently.
            return String.valueOf(value);
        } else {
            // Any other type is signed as the quoted text of its toString.
            return JSONObject.quote(String.valueOf(value));
        }
    }

    private static String hmacSha256Hex(String payload, String signingSecret) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte current : digest) {
            // Masking with 0xFF turns a negative byte into 0–255. For example, -1 gives "ff", and
            // 10 gives "a", which the next step pads to "0a". The 32-byte digest therefore always
            // yields 64 characters.
            String hex = Integer.toHexString(current & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}

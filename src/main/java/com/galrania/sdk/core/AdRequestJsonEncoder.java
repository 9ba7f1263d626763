/*
 * Turns an AdRequest protobuf message into a UTF-8 JSON body in two passes: it first builds nested
 * maps of field values and then renders them with a small hand-written serializer. toJsonBytes
 * calls buildRequestMap, which calls one builder for each sub-message. Each builder fills a
 * TreeMap through the put helpers, and those helpers decide whether a field is written at all.
 * mapToJson and valueToJson then walk the maps recursively, and every key and string value passes
 * through escapeJsonString. Since every level is a TreeMap, keys come out in sorted order at every
 * depth, so equal requests give equal bytes. All methods are static and share no state.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serializes {@link GalraNiaAdRequestProto.AdRequest} into a JSON body.
 */
abstract class AdRequestJsonEncoder {

    /**
     * Serialize AdRequest into JSON bytes (UTF-8).
     * JSON format: Top-level keys in TreeMap (sorted) order.
     */
    static byte[] toJsonBytes(GalraNiaAdRequestProto.AdRequest adRequest) {
        // The only entry point fixes includeExtendedDeviceFields to true and
        // preserveExplicitEmptyStrings to false. As a result, empty strings are dropped
        // everywhere, while orientation, banner_size_type and load_type can still be emitted. A
        // null request yields the bytes of "{}".
        return mapToJson(buildRequestMap(adRequest, true, false)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds the top-level map. A sub-message section is added only when its has...() check is
     * true and its own builder produced at least one entry.
     */
    private static TreeMap<String, Object> buildRequestMap(
            GalraNiaAdRequestProto.AdRequest adRequest,
            boolean includeExtendedDeviceFields,
            boolean preserveExplicitEmptyStrings
    ) {
        TreeMap<String, Object> map = new TreeMap<>();

        // A null request gives an empty map, which mapToJson renders as "{}".
        if (adRequest == null) {
            return map;
        }

        // sdk_version goes through putStringIfNotEmpty, which ignores
        // preserveExplicitEmptyStrings. An empty version is therefore never written, even when
        // empty strings would otherwise be kept.
        putStringIfNotEmpty(map, "sdk_version", adRequest.getSdkVersion());

        if (adRequest.hasMeta()) {
            // putMapIfNotEmpty drops sections whose builder added nothing. For example, a context
            // message with no set fields produces no "context" key at all, rather than
            // "context":{}.
            putMapIfNotEmpty(map, "meta", buildMetaMap(adRequest.getMeta(), preserveExplicitEmptyStrings));
        }
        if (adRequest.hasContext()) {
            putMapIfNotEmpty(map, "context", buildContextMap(adRequest.getContext(), preserveExplicitEmptyStrings));
        }
        if (adRequest.hasAppInfo()) {
            putMapIfNotEmpty(map, "app_info", buildAppInfoMap(adRequest.getAppInfo(), preserveExplicitEmptyStrings));
        }
        if (adRequest.hasDeviceInfo()) {
            putMapIfNotEmpty(map, "device_info", buildDeviceInfoMap(adRequest.getDeviceInfo(), includeExtendedDeviceFields, preserveExplicitEmptyStrings));
        }
        if (adRequest.hasNetworkInfo()) {
            // Network info takes neither flag. Its map always holds network_type, so the section
            // appears whenever hasNetworkInfo() is true.
            putMapIfNotEmpty(map, "network_info", buildNetworkInfoMap(adRequest.getNetworkInfo()));
        }
        if (adRequest.hasSlotInfo()) {
            putMapIfNotEmpty(map, "slot_info", buildSlotInfoMap(adRequest.getSlotInfo(), includeExtendedDeviceFields, preserveExplicitEmptyStrings));
        }
        if (adRequest.hasUserInfo()) {
            putMapIfNotEmpty(map, "user_info", buildUserInfoMap(adRequest.getUserInfo(), preserveExplicitEmptyStrings));
        }
        if (adRequest.hasPrivacyInfo()) {
            putMapIfNotEmpty(map, "privacy_info", buildPrivacyInfoMap(adRequest.getPrivacyInfo(), preserveExplicitEmptyStrings));
        }

        return map;
    }

    /**
     * request_id is read without a presence check. request_timestamp is always written, even when
     * 0, so a present meta section is never empty.
     */
    private static TreeMap<String, Object> buildMetaMap(GalraNiaAdRequestProto.RequestMeta meta, boolean preserveExplicitEmptyStrings) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringOptional(map, "request_id", meta.getRequestId(), preserveExplicitEmptyStrings);
        putLong(map, "request_timestamp", meta.getRequestTimestamp());
        return map;
    }

    /**
     * Every context field is presence-gated. A field that is set to 0 is still written, while an
     * unset field is omitted.
     */
    private static TreeMap<String, Object> buildContextMap(GalraNiaAdRequestProto.RequestContext context, boolean preserveExplicitEmptyStrings) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringIfPresent(map, "session_id", context.hasSessionId(), context.getSessionId(), preserveExplicitEmptyStrings);
        putLongIfPresent(map, "ad_request_seq", context.hasAdRequestSeq(), context.getAdRequestSeq());
        putLongIfPresent(map, "last_ad_request_time", context.hasLastAdRequestTime(), context.getLastAdRequestTime());
        putLongIfPresent(map, "last_ad_show_time", context.hasLastAdShowTime(), context.getLastAdShowTime());
        return map;
    }

    private static TreeMap<String, Object> buildAppInfoMap(GalraNiaAdRequestProto.MediaAppInfo appInfo, boolean preserveExplicitEmptyStrings) {
        TreeMap<String, Object> map = new TreeMap<>();
        // app_id, app_version and package_name have no presence check, so only their emptiness
        // decides inclusion. app_name and app_category also require has...() to be true.
        putStringOptional(map, "app_id", appInfo.getAppId(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "app_name", appInfo.hasAppName(), appInfo.getAppName(), preserveExplicitEmptyStrings);
        putStringOptional(map, "app_version", appInfo.getAppVersion(), preserveExplicitEmptyStrings);
        putStringOptional(map, "package_name", appInfo.getPackageName(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "app_category", appInfo.hasAppCategory(), appInfo.getAppCategory(), preserveExplicitEmptyStrings);
        return map;
    }

    private static TreeMap<String, Object> buildDeviceInfoMap(
            GalraNiaAdRequestProto.DeviceInfo deviceInfo,
            boolean includeExtendedDeviceFields,
            boolean preserveExplicitEmptyStrings
    ) {
        TreeMap<String, Object> map = new TreeMap<>();
        // The first four strings depend only on emptiness. screen_width, screen_height and
        // screen_density are always written, even as 0, so a present device_info section is never
        // empty.
        putStringOptional(map, "os", deviceInfo.getOs(), preserveExplicitEmptyStrings);
        putStringOptional(map, "os_version", deviceInfo.getOsVersion(), preserveExplicitEmptyStrings);
        putStringOptional(map, "device_model", deviceInfo.getDeviceModel(), preserveExplicitEmptyStrings);
        putStringOptional(map, "device_brand", deviceInfo.getDeviceBrand(), preserveExplicitEmptyStrings);
        putInt(map, "screen_width", deviceInfo.getScreenWidth());
        putInt(map, "screen_height", deviceInfo.getScreenHeight());
        putFloat(map, "screen_density", deviceInfo.getScreenDensity());
        // With preserveExplicitEmptyStrings false, a field that is set but empty, such as an empty
        // oaid, is still dropped. putStringOptional tests emptiness after the presence check has
        // passed.
        putStringIfPresent(map, "oaid", deviceInfo.hasOaid(), deviceInfo.getOaid(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "idfa", deviceInfo.hasIdfa(), deviceInfo.getIdfa(), preserveExplicitEmptyStrings);
        putIntIfPresent(map, "idfa_authorized", deviceInfo.hasIdfaAuthorized(), deviceInfo.getIdfaAuthorized());
        putStringIfPresent(map, "idfv", deviceInfo.hasIdfv(), deviceInfo.getIdfv(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "caid", deviceInfo.hasCaid(), deviceInfo.getCaid(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "caid_version", deviceInfo.hasCaidVersion(), deviceInfo.getCaidVersion(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "android_id", deviceInfo.hasAndroidId(), deviceInfo.getAndroidId(), preserveExplicitEmptyStrings);
        putStringOptional(map, "ua", deviceInfo.getUa(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "language", deviceInfo.hasLanguage(), deviceInfo.getLanguage(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "timezone", deviceInfo.hasTimezone(), deviceInfo.getTimezone(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "hms_version", deviceInfo.hasHmsVersion(), deviceInfo.getHmsVersion(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "ag_version", deviceInfo.hasAgVersion(), deviceInfo.getAgVersion(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "ag_country", deviceInfo.hasAgCountry(), deviceInfo.getAgCountry(), preserveExplicitEmptyStrings);
        putFloatIfPresent(map, "lat", deviceInfo.hasLat(), deviceInfo.getLat());
        putFloatIfPresent(map, "lon", deviceInfo.hasLon(), deviceInfo.getLon());
        putLongIfPresent(map, "boot_time", deviceInfo.hasBootTime(), deviceInfo.getBootTime());
        putLongIfPresent(map, "app_install_time", deviceInfo.hasAppInstallTime(), deviceInfo.getAppInstallTime());
        putIntIfPresent(map, "is_emulator", deviceInfo.hasIsEmulator(), deviceInfo.getIsEmulator());
        putIntIfPresent(map, "is_rooted", deviceInfo.hasIsRooted(), deviceInfo.getIsRooted());
        putStringIfPresent(map, "device_type", deviceInfo.hasDeviceType(), deviceInfo.getDeviceType(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "channel_id", deviceInfo.hasChannelId(), deviceInfo.getChannelId(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "device_fingerprint", deviceInfo.hasDeviceFingerprint(), deviceInfo.getDeviceFingerprint(), preserveExplicitEmptyStrings);
        putLongIfPresent(map, "total_storage", deviceInfo.hasTotalStorage(), deviceInfo.getTotalStorage());
        putLongIfPresent(map, "available_storage", deviceInfo.hasAvailableStorage(), deviceInfo.getAvailableStorage());
        putLongIfPresent(map, "total_memory", deviceInfo.hasTotalMemory(), deviceInfo.getTotalMemory());
        putLongIfPresent(map, "available_memory", deviceInfo.hasAvailableMemory(), deviceInfo.getAvailableMemory());
        putIntIfPresent(map, "battery_level", deviceInfo.hasBatteryLevel(), deviceInfo.getBatteryLevel());
        putIntIfPresent(map, "is_charging", deviceInfo.hasIsCharging(), deviceInfo.getIsCharging());
        putIntIfPresent(map, "is_dark_mode", deviceInfo.hasIsDarkMode(), deviceInfo.getIsDarkMode());
        // orientation is written only when the extended flag is on and the field is present.
        if (includeExtendedDeviceFields) {
            putStringIfPresent(map, "orientation", deviceInfo.hasOrientation(), deviceInfo.getOrientation(), preserveExplicitEmptyStrings);
        }
        return map;
    }

    private static TreeMap<String, Object> buildNetworkInfoMap(GalraNiaAdRequestProto.NetworkInfo networkInfo) {
        TreeMap<String, Object> map = new TreeMap<>();
        // network_type is written unconditionally, including the value 0.
        putInt(map, "network_type", networkInfo.getNetworkType());
        return map;
    }

    private static TreeMap<String, Object> buildSlotInfoMap(
            GalraNiaAdRequestProto.SlotInfo slotInfo,
            boolean includeExtendedDeviceFields,
            boolean preserveExplicitEmptyStrings
    ) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringOptional(map, "slot_id", slotInfo.getSlotId(), preserveExplicitEmptyStrings);
        // ad_type is written as the numeric enum value and is always present, so slot_info is
        // never empty when it exists. load_type below also uses the numeric value rather than the
        // enum name.
        putInt(map, "ad_type", slotInfo.getAdTypeValue());
        putIntIfPresent(map, "width", slotInfo.hasWidth(), slotInfo.getWidth());
        putIntIfPresent(map, "height", slotInfo.hasHeight(), slotInfo.getHeight());
        putIntIfPresent(map, "ad_count", slotInfo.hasAdCount(), slotInfo.getAdCount());
        // The same extended flag that controls orientation also gates banner_size_type and
        // load_type.
        if (includeExtendedDeviceFields) {
            putIntIfPresent(map, "banner_size_type", slotInfo.hasBannerSizeType(), slotInfo.getBannerSizeType());
            putIntIfPresent(map, "load_type", slotInfo.hasLoadType(), slotInfo.getLoadTypeValue());
        }
        return map;
    }

    private static TreeMap<String, Object> buildUserInfoMap(GalraNiaAdRequestProto.UserInfo userInfo, boolean preserveExplicitEmptyStrings) {
        TreeMap<String, Object> map = new TreeMap<>();
        putIntIfPresent(map, "user_age", userInfo.hasUserAge(), userInfo.getUserAge());
        putStringIfPresent(map, "user_gender", userInfo.hasUserGender(), userInfo.getUserGender(), preserveExplicitEmptyStrings);
        putIntIfPresent(map, "is_paid_user", userInfo.hasIsPaidUser(), userInfo.getIsPaidUser());
        putIntIfPresent(map, "is_new_user", userInfo.hasIsNewUser(), userInfo.getIsNewUser());
        putStringIfPresent(map, "user_id", userInfo.hasUserId(), userInfo.getUserId(), preserveExplicitEmptyStrings);
        putIntIfPresent(map, "is_logged_in", userInfo.hasIsLoggedIn(), userInfo.getIsLoggedIn());
        putStringIfPresent(map, "country", userInfo.hasCountry(), userInfo.getCountry(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "province", userInfo.hasProvince(), userInfo.getProvince(), preserveExplicitEmptyStrings);
        putStringIfPresent(map, "city", userInfo.hasCity(), userInfo.getCity(), preserveExplicitEmptyStrings);
        // The tags are copied into a new ArrayList only when there is at least one, so an empty
        // array is never emitted. valueToJson later renders each element as a quoted, escaped
        // string.
        if (userInfo.getUserInterestTagsCount() > 0) {
            map.put("user_interest_tags", new ArrayList<String>(userInfo.getUserInterestTagsList()));
        }
        putStringIfPresent(map, "uuid", userInfo.hasUuid(), userInfo.getUuid(), preserveExplicitEmptyStrings);
        return map;
    }

    private static TreeMap<String, Object> buildPrivacyInfoMap(GalraNiaAdRequestProto.PrivacyInfo privacyInfo, boolean preserveExplicitEmptyStrings) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringIfPresent(map, "gdpr_consent", privacyInfo.hasGdprConsent(), privacyInfo.getGdprConsent(), preserveExplicitEmptyStrings);
        putIntIfPresent(map, "ccpa_opt_out", privacyInfo.hasCcpaOptOut(), privacyInfo.getCcpaOptOut());
        putIntIfPresent(map, "limit_ad_tracking", privacyInfo.hasLimitAdTracking(), privacyInfo.getLimitAdTracking());
        putIntIfPresent(map, "coppa_child_directed", privacyInfo.hasCoppaChildDirected(), privacyInfo.getCoppaChildDirected());
        putStringIfPresent(map, "att_status", privacyInfo.hasAttStatus(), privacyInfo.getAttStatus(), preserveExplicitEmptyStrings);
        return map;
    }

    /**
     * A null or empty nested map leaves the parent map unchanged, so no key is written for it.
     */
    private static void putMapIfNotEmpty(Map<String, Object> map, String key, TreeMap<String, Object> value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    private static void putStringIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    /**
     * A null value is never written. An empty value is written only when
     * preserveExplicitEmptyStrings is true. For example, "" with the flag false is skipped; with
     * the flag true it becomes "key":"".
     */
    private static void putStringOptional(Map<String, Object> map, String key, String value, boolean preserveExplicitEmptyStrings) {
        if (value == null) {
            return;
        }
        if (preserveExplicitEmptyStrings || !value.isEmpty()) {
            map.put(key, value);
        }
    }

    /**
     * Presence is checked first. A present value then goes through the same null and emptiness
     * rules as putStringOptional.
     */
    private static void putStringIfPresent(
            Map<String, Object> map,
            String key,
            boolean present,
            String value,
            boolean preserveExplicitEmptyStrings
    ) {
        if (!present) {
            return;
        }
        putStringOptional(map, key, value, preserveExplicitEmptyStrings);
    }

    /**
     * The int is boxed to Integer and later rendered unquoted by valueToJson through
     * String.valueOf.
     */
    private static void putInt(Map<String, Object> map, String key, int value) {
        map.put(key, value);
    }

    /**
     * An absent field is skipped. A present field holding 0 is still written, which keeps it
     * distinct from an absent one in the output.
     */
    private static void putIntIfPresent(Map<String, Object> map, String key, boolean present, int value) {
        if (!present) {
            return;
        }
        map.put(key, value);
    }

    /**
     * The long is boxed to Long, so a value such as 1700000000000 is rendered as that exact number
     * with no quotes.
     */
    private static void putLong(Map<String, Object> map, String key, long value) {
        map.put(key, value);
    }

    private static void putLongIfPresent(Map<String, Object> map, String key, boolean present, long value) {
        if (!present) {
            return;
        }
        map.put(key, value);
    }

    /**
     * The float is boxed to Float and rendered with Float.toString. For example, 3.0f becomes 3.0
     * and 2.75f becomes 2.75, keeping float precision rather than double.
     */
    private static void putFloat(Map<String, Object> map, String key, float value) {
        map.put(key, value);
    }

    /**
     * Used for lat and lon. These are omitted when absent and written as Float text when present.
     */
    private static void putFloatIfPresent(Map<String, Object> map, String key, boolean present, float value) {
        if (!present) {
            return;
        }
        map.put(key, value);
    }

    // JSON serialization
    @SuppressWarnings("unchecked")
    private static String mapToJson(Object obj) {
        // Anything that is not a map is passed to valueToJson, so this method can render any
        // supported value.
        if (!(obj instanceof Map)) {
            return valueToJson(obj);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean first = true;
        // The unchecked cast assumes String keys, which holds for every map built above. TreeMap
        // iteration yields ascending key order, which makes the output deterministic.
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) obj).entrySet()) {
            // A comma precedes every entry except the first, so an empty map renders as {} with no
            // stray separators.
            if (!first) sb.append(',');
            // Keys are escaped exactly like string values before being quoted.
            sb.append('"').append(escapeJsonString(entry.getKey())).append('"').append(':');
            sb.append(valueToJson(entry.getValue()));
            first = false;
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Dispatches on runtime type: String becomes a quoted escaped string, Number or Boolean
     * becomes bare text, Map recurses into mapToJson, and List becomes a string array. Anything
     * else falls through to the last branch.
     */
    private static String valueToJson(Object value) {
        if (value instanceof String) {
            return "\"" + escapeJsonString((String) value) + "\"";
        }
        // Integer, Long and Float all use String.valueOf. For example, Integer 0 becomes 0, with
        // no quotes.
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof Map) {
            return mapToJson(value);
        }
        // The only list built here is user_interest_tags. Its elements are therefore treated as
        // strings and each one is quoted and escaped.
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            @SuppressWarnings("unchecked")
            List<String> list = (List<String>) value;
            boolean first = true;
            for (String s : list) {
                if (!first) sb.append(',');
                sb.append('"').append(escapeJsonString(s)).append('"');
                first = false;
            }
            sb.append(']');
            return sb.toString();
        }
        // Any other type, including null, is rendered as an empty JSON string "".
        return "\"\"";
    }

    private static String escapeJsonString(String input) {
        StringBuilder sb = new StringBuilder(input.length() + 16);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '"':  sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b");  break;
                case '\f': sb.append("\\f");  break;
                case '\n': sb.append("\\n");  break;
                case '\r': sb.append("\\r");  break;
                case '\t': sb.append("\\t");  break;
                default:
                    // Other control characters become \\uXXXX escapes
                    if (c < 0x20) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int j = hex.length(); j < 4; j++) sb.append('0');
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}

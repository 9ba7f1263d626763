/*
 * Serialises an AdRequest proto into compact JSON bytes with snake_case keys in sorted order at
 * every level. buildRequestMap turns each set top-level message into a TreeMap through its own
 * converter and drops sections that end up with no entries. The put helpers decide, field by
 * field, whether an unset or empty value is written. toJsonText and toJsonValue then write the
 * nested maps, string lists, numbers, booleans and strings by hand, and escapeJson escapes every
 * string and key. The output is UTF-8 and carries no whitespace.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

abstract class RequestJsonEncoder {

    /**
     * Passes true for the optional slot and orientation fields and false for the third flag, so
     * every string field handled by putStringAllowEmpty is left out when empty. A blank app_id,
     * for example, is absent rather than written as "".
     */
    static byte[] encodeBody(GalraNiaAdRequestProto.AdRequest request) {
        TreeMap<String, Object> body = buildRequestMap(request, true, false);
        return toJsonText(body).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Picks the JSON form by runtime type: maps recurse through toJsonText, lists become string
     * arrays, and numbers and booleans use String.valueOf. Any other type is written as the empty
     * string literal "".
     */
    private static String toJsonValue(Object value) {
        if (value instanceof String) {
            return "\"" + escapeJson((String) value) + "\"";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return toJsonText(map);
        }
        if (value instanceof List) {
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            boolean first = true;
            // Every element is written as a quoted, escaped string. user_interest_tags is the only
            // list this class puts into a map.
            for (String item : (List<String>) value) {
                if (!first) {
                    builder.append(',');
                }
                builder.append('"').append(escapeJson(item)).append('"');
                first = false;
            }
            builder.append(']');
            return builder.toString();
        }
        return "\"\"";
    }

    // Keys are kept sorted so the encoded body is deterministic.
    private static TreeMap<String, Object> buildRequestMap(
        GalraNiaAdRequestProto.AdRequest request,
        boolean includeOptionalFields,
        boolean includeMetaAndContext
    ) {
        // A null request yields an empty map, which encodes as {}.
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (request == null) {
            return sorted;
        }
        // sdk_version is left out when it is empty.
        putNonEmptyString(sorted, "sdk_version", request.getSdkVersion());
        // The has-checks keep unset sub-messages out. putNonEmptyMap also drops a set message when
        // its converter wrote no field.
        if (request.hasMeta()) {
            putNonEmptyMap(sorted, "meta", metaToMap(request.getMeta(), includeMetaAndContext));
        }
        if (request.hasContext()) {
            // The third flag reaches each converter as its includeAllFields argument, where it
            // decides whether empty strings are kept.
            putNonEmptyMap(sorted, "context", contextToMap(request.getContext(), includeMetaAndContext));
        }
        if (request.hasAppInfo()) {
            putNonEmptyMap(sorted, "app_info", appInfoToMap(request.getAppInfo(), includeMetaAndContext));
        }
        if (request.hasDeviceInfo()) {
            putNonEmptyMap(sorted, "device_info", deviceInfoToMap(request.getDeviceInfo(), includeOptionalFields, includeMetaAndContext));
        }
        if (request.hasNetworkInfo()) {
            putNonEmptyMap(sorted, "network_info", networkInfoToMap(request.getNetworkInfo()));
        }
        if (request.hasSlotInfo()) {
            putNonEmptyMap(sorted, "slot_info", slotInfoToMap(request.getSlotInfo(), includeOptionalFields, includeMetaAndContext));
        }
        if (request.hasUserInfo()) {
            putNonEmptyMap(sorted, "user_info", userInfoToMap(request.getUserInfo(), includeMetaAndContext));
        }
        if (request.hasPrivacyInfo()) {
            putNonEmptyMap(sorted, "privacy_info", privacyInfoToMap(request.getPrivacyInfo(), includeMetaAndContext));
        }
        return sorted;
    }

    /**
     * request_timestamp is always written, even when it is 0, so a set meta section is never
     * dropped as empty.
     */
    private static TreeMap<String, Object> metaToMap(GalraNiaAdRequestProto.RequestMeta meta, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringAllowEmpty(map, "request_id", meta.getRequestId(), includeAllFields);
        putLong(map, "request_timestamp", meta.getRequestTimestamp());
        return map;
    }

    /**
     * Only fields whose has-flag is set are written. If none are, this returns an empty map and
     * the context section is dropped.
     */
    private static TreeMap<String, Object> contextToMap(GalraNiaAdRequestProto.RequestContext ctx, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringIfPresent(map, "session_id", ctx.hasSessionId(), ctx.getSessionId(), includeAllFields);
        putLongIfPresent(map, "ad_request_seq", ctx.hasAdRequestSeq(), ctx.getAdRequestSeq());
        putLongIfPresent(map, "last_ad_request_time", ctx.hasLastAdRequestTime(), ctx.getLastAdRequestTime());
        putLongIfPresent(map, "last_ad_show_time", ctx.hasLastAdShowTime(), ctx.getLastAdShowTime());
        return map;
    }

    /**
     * app_id, app_version and package_name are written whenever they are non-null, subject to the
     * empty rule. app_name and app_category also need their has-flag.
     */
    private static TreeMap<String, Object> appInfoToMap(GalraNiaAdRequestProto.MediaAppInfo info, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringAllowEmpty(map, "app_id", info.getAppId(), includeAllFields);
        putStringIfPresent(map, "app_name", info.hasAppName(), info.getAppName(), includeAllFields);
        putStringAllowEmpty(map, "app_version", info.getAppVersion(), includeAllFields);
        putStringAllowEmpty(map, "package_name", info.getPackageName(), includeAllFields);
        putStringIfPresent(map, "app_category", info.hasAppCategory(), info.getAppCategory(), includeAllFields);
        return map;
    }

    /**
     * The os, model, brand, user-agent and screen fields are always considered. Identifiers,
     * locale, location, storage, memory, battery and flag fields appear only when their has-flag
     * is set, so unknown values are omitted instead of being sent as 0 or "".
     */
    private static TreeMap<String, Object> deviceInfoToMap(GalraNiaAdRequestProto.DeviceInfo info, boolean includeOrientation, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringAllowEmpty(map, "os", info.getOs(), includeAllFields);
        putStringAllowEmpty(map, "os_version", info.getOsVersion(), includeAllFields);
        putStringAllowEmpty(map, "device_model", info.getDeviceModel(), includeAllFields);
        putStringAllowEmpty(map, "device_brand", info.getDeviceBrand(), includeAllFields);
        // Screen width, height and density are written even when they are 0.
        putInt(map, "screen_width", info.getScreenWidth());
        putInt(map, "screen_height", info.getScreenHeight());
        // The value is boxed as a Float and printed with String.valueOf, so 2.75f is written as
        // 2.75.
        putFloat(map, "screen_density", info.getScreenDensity());
        putStringIfPresent(map, "oaid", info.hasOaid(), info.getOaid(), includeAllFields);
        putStringIfPresent(map, "idfa", info.hasIdfa(), info.getIdfa(), includeAllFields);
        putIntIfPresent(map, "idfa_authorized", info.hasIdfaAuthorized(), info.getIdfaAuthorized());
        putStringIfPresent(map, "idfv", info.hasIdfv(), info.getIdfv(), includeAllFields);
        putStringIfPresent(map, "caid", info.hasCaid(), info.getCaid(), includeAllFields);
        putStringIfPresent(map, "caid_version", info.hasCaidVersion(), info.getCaidVersion(), includeAllFields);
        putStringIfPresent(map, "android_id", info.hasAndroidId(), info.getAndroidId(), includeAllFields);
        putStringAllowEmpty(map, "ua", info.getUa(), includeAllFields);
        putStringIfPresent(map, "language", info.hasLanguage(), info.getLanguage(), includeAllFields);
        putStringIfPresent(map, "timezone", info.hasTimezone(), info.getTimezone(), includeAllFields);
        putStringIfPresent(map, "hms_version", info.hasHmsVersion(), info.getHmsVersion(), includeAllFields);
        putStringIfPresent(map, "ag_version", info.hasAgVersion(), info.getAgVersion(), includeAllFields);
        putStringIfPresent(map, "ag_country", info.hasAgCountry(), info.getAgCountry(), includeAllFields);
        putFloatIfPresent(map, "lat", info.hasLat(), info.getLat());
        putFloatIfPresent(map, "lon", info.hasLon(), info.getLon());
        putLongIfPresent(map, "boot_time", info.hasBootTime(), info.getBootTime());
        putLongIfPresent(map, "app_install_time", info.hasAppInstallTime(), info.getAppInstallTime());
        putIntIfPresent(map, "is_emulator", info.hasIsEmulator(), info.getIsEmulator());
        putIntIfPresent(map, "is_rooted", info.hasIsRooted(), info.getIsRooted());
        putStringIfPresent(map, "device_type", info.hasDeviceType(), info.getDeviceType(), includeAllFields);
        putStringIfPresent(map, "channel_id", info.hasChannelId(), info.getChannelId(), includeAllFields);
        putStringIfPresent(map, "device_fingerprint", info.hasDeviceFingerprint(), info.getDeviceFingerprint(), includeAllFields);
        putLongIfPresent(map, "total_storage", info.hasTotalStorage(), info.getTotalStorage());
        putLongIfPresent(map, "available_storage", info.hasAvailableStorage(), info.getAvailableStorage());
        putLongIfPresent(map, "total_memory", info.hasTotalMemory(), info.getTotalMemory());
        putLongIfPresent(map, "available_memory", info.hasAvailableMemory(), info.getAvailableMemory());
        putIntIfPresent(map, "battery_level", info.hasBatteryLevel(), info.getBatteryLevel());
        putIntIfPresent(map, "is_charging", info.hasIsCharging(), info.getIsCharging());
        putIntIfPresent(map, "is_dark_mode", info.hasIsDarkMode(), info.getIsDarkMode());
        // orientation is written only when the first flag is true and the proto has the field set.
        if (includeOrientation) {
            putStringIfPresent(map, "orientation", info.hasOrientation(), info.getOrientation(), includeAllFields);
        }
        return map;
    }

    /**
     * network_type is always written, so a set network_info section always appears, even with
     * value 0.
     */
    private static TreeMap<String, Object> networkInfoToMap(GalraNiaAdRequestProto.NetworkInfo info) {
        TreeMap<String, Object> map = new TreeMap<>();
        putInt(map, "network_type", info.getNetworkType());
        return map;
    }

    private static TreeMap<String, Object> slotInfoToMap(GalraNiaAdRequestProto.SlotInfo info, boolean includeOptionalSlotFields, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringAllowEmpty(map, "slot_id", info.getSlotId(), includeAllFields);
        // The enum is written as its numeric value through getAdTypeValue, not as its name;
        // load_type works the same way.
        putInt(map, "ad_type", info.getAdTypeValue());
        putIntIfPresent(map, "width", info.hasWidth(), info.getWidth());
        putIntIfPresent(map, "height", info.hasHeight(), info.getHeight());
        putIntIfPresent(map, "ad_count", info.hasAdCount(), info.getAdCount());
        // banner_size_type and load_type are controlled by the first flag of buildRequestMap.
        if (includeOptionalSlotFields) {
            putIntIfPresent(map, "banner_size_type", info.hasBannerSizeType(), info.getBannerSizeType());
            putIntIfPresent(map, "load_type", info.hasLoadType(), info.getLoadTypeValue());
        }
        return map;
    }

    private static TreeMap<String, Object> userInfoToMap(GalraNiaAdRequestProto.UserInfo info, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putIntIfPresent(map, "user_age", info.hasUserAge(), info.getUserAge());
        putStringIfPresent(map, "user_gender", info.hasUserGender(), info.getUserGender(), includeAllFields);
        putIntIfPresent(map, "is_paid_user", info.hasIsPaidUser(), info.getIsPaidUser());
        putIntIfPresent(map, "is_new_user", info.hasIsNewUser(), info.getIsNewUser());
        putStringIfPresent(map, "user_id", info.hasUserId(), info.getUserId(), includeAllFields);
        putIntIfPresent(map, "is_logged_in", info.hasIsLoggedIn(), info.getIsLoggedIn());
        putStringIfPresent(map, "country", info.hasCountry(), info.getCountry(), includeAllFields);
        putStringIfPresent(map, "province", info.hasProvince(), info.getProvince(), includeAllFields);
        putStringIfPresent(map, "city", info.hasCity(), info.getCity(), includeAllFields);
        // Tags are copied into an ArrayList, which is the List type toJsonValue expects. The key
        // is left out when there are no tags.
        if (info.getUserInterestTagsCount() > 0) {
            map.put("user_interest_tags", new ArrayList<>(info.getUserInterestTagsList()));
        }
        putStringIfPresent(map, "uuid", info.hasUuid(), info.getUuid(), includeAllFields);
        return map;
    }

    /**
     * Consent strings need their has-flag and pass the empty rule; the opt-out and tracking flags
     * are written as ints when present.
     */
    private static TreeMap<String, Object> privacyInfoToMap(GalraNiaAdRequestProto.PrivacyInfo info, boolean includeAllFields) {
        TreeMap<String, Object> map = new TreeMap<>();
        putStringIfPresent(map, "gdpr_consent", info.hasGdprConsent(), info.getGdprConsent(), includeAllFields);
        putIntIfPresent(map, "ccpa_opt_out", info.hasCcpaOptOut(), info.getCcpaOptOut());
        putIntIfPresent(map, "limit_ad_tracking", info.hasLimitAdTracking(), info.getLimitAdTracking());
        putIntIfPresent(map, "coppa_child_directed", info.hasCoppaChildDirected(), info.getCoppaChildDirected());
        putStringIfPresent(map, "att_status", info.hasAttStatus(), info.getAttStatus(), includeAllFields);
        return map;
    }

    /**
     * Unlike putStringAllowEmpty, this takes no flag and always drops empty strings.
     */
    private static void putNonEmptyString(Map<String, Object> map, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Drops sub-maps with no entries, so a section whose fields were all skipped never shows up as
     * {}.
     */
    private static void putNonEmptyMap(Map<String, Object> map, String key, TreeMap<String, Object> value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        map.put(key, value);
    }

    /**
     * A null value is never written. An empty string is written only when includeEmpty is true.
     */
    private static void putStringAllowEmpty(Map<String, Object> map, String key, String value, boolean includeEmpty) {
        if (value == null) {
            return;
        }
        if (!includeEmpty && value.isEmpty()) {
            return;
        }
        map.put(key, value);
    }

    /**
     * The has-flag is checked first; an unset field is skipped even when includeEmpty is true.
     */
    private static void putStringIfPresent(Map<String, Object> map, String key, boolean hasValue, String value, boolean includeEmpty) {
        if (!hasValue) {
            return;
        }
        putStringAllowEmpty(map, key, value, includeEmpty);
    }

    /**
     * The value is boxed to an Integer, so toJsonValue writes it through its Number branch.
     */
    private static void putInt(Map<String, Object> map, String key, int value) {
        map.put(key, value);
    }

    private static void putIntIfPresent(Map<String, Object> map, String key, boolean hasValue, int value) {
        if (!hasValue) {
            return;
        }
        map.put(key, value);
    }

    /**
     * The value is boxed to a Long; a millisecond timestamp keeps all its digits in the output.
     */
    private static void putLong(Map<String, Object> map, String key, long value) {
        map.put(key, value);
    }

    private static void putLongIfPresent(Map<String, Object> map, String key, boolean hasValue, long value) {
        if (!hasValue) {
            return;
        }
        map.put(key, value);
    }

    private static void putFloat(Map<String, Object> map, String key, float value) {
        map.put(key, value);
    }

    private static void putFloatIfPresent(Map<String, Object> map, String key, boolean hasValue, float value) {
        if (!hasValue) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Entries are written in the map's iteration order; for the TreeMaps built here that is
     * ascending key order. A map of b=1 and a="x" becomes {"a":"x","b":1}. Values that are not
     * maps go straight to toJsonValue.
     */
    private static String toJsonText(Object value) {
        if (!(value instanceof Map)) {
            return toJsonValue(value);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) value;
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!first) {
                builder.append(',');
            }
            builder.append('"').append(escapeJson(entry.getKey())).append('"');
            builder.append(':');
            builder.append(toJsonValue(entry.getValue()));
            first = false;
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Quote, backslash and the five control characters with short forms get two-character escapes.
     * Every other character from 0x20 up, including non-ASCII, is copied as-is and becomes UTF-8
     * in encodeBody.
     */
    private static String escapeJson(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int index = 0; index < value.length(); index++) {
            char current = value.charAt(index);
            switch (current) {
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (current < 0x20) {
                        String unicode = Integer.toHexString(current);
                        builder.append("\\u");
                        for (int i = unicode.length(); i < 4; i++) {
                            builder.append('0');
                        }
                        builder.append(unicode);
                    } else {
                        builder.append(current);
                    }
                    break;
            }
        }
        return builder.toString();
    }
}

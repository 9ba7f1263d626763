/*
 * Builds the shared JSON body attached to ad requests: an sdk_version value plus nested objects
 * for session, app, device, network, user and privacy data. AdRequestDeviceInfo first gathers app,
 * device and network fields into protobuf messages, and AdRequestFactory does the same for user
 * and privacy fields. Those values are then copied key by key into JSONObjects. Every write goes
 * through putParam, which drops null values and swallows JSONException, so a missing or rejected
 * value leaves its key out instead of failing the whole build. Optional protobuf fields are copied
 * only when their has-check is true.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 广告请求通用参数工厂。
 *
 * <p>SDK Ad Request Common Parameters Factory.</p>
 *
 * <p>将 SDK 版本、会话、应用、设备、网络、用户及隐私信息组装为 JSONObject。</p>
 *
 * <p>Builds SDK version, session, app, device, network, user and privacy
 * fields into a JSONObject.</p>
 */
public abstract class SdkCommonParamsFactory {

    /**
     * 构建 SDK 请求通用参数。
     *
     * <p>Builds common SDK request parameters.</p>
     *
     * @param context Android 上下文 / Android context
     * @param config  SDK 配置 / SDK configuration
     * @return 已填充的参数对象 / Populated parameter object
     */
    public static JSONObject buildCommonParams(Context context, GalraNiaSdkConfig config) {
        Context appContext = getAppContext(context);
        // A null config means there is no privacy provider and, further down, no user_info or
        // privacy_info section. The app and device builders still receive the null config.
        GalraNiaPrivacyProvider privacyProvider = config != null ? config.getPrivacyProvider() : null;

        JSONObject root = new JSONObject();

        // SDK 信息
        // SDK info
        putParam(root, "sdk_version", GalraNiaSdk.getInstance().getVersion());

        // 上下文信息
        // Context
        putParam(root, "context", buildContextParams());

        // 应用信息
        // App info
        putParam(root, "app_info", buildAppInfo(AdRequestDeviceInfo.buildMediaAppInfo(appContext, config)));

        // 设备信息
        // Device info
        putParam(root, "device_info", buildDeviceInfo(AdRequestDeviceInfo.createDeviceInfo(appContext, config, privacyProvider)));

        // 网络信息
        // Network info
        putParam(root, "network_info", buildNetworkInfo(AdRequestDeviceInfo.buildNetworkInfo(appContext, privacyProvider)));

        // 用户信息
        // User info
        if (config != null) {
            // Both sections depend on config, so when config is null they are skipped entirely
            // rather than written as empty objects.
            putParam(root, "user_info", buildUserInfo(AdRequestFactory.buildUserInfo(config.getUserInfo())));

            // 隐私信息
            // Privacy info
            putParam(root, "privacy_info", buildPrivacyInfo(AdRequestFactory.buildPrivacyInfo(config)));
        }

        return root;
    }

    // ==================== 子结构构建 / Sub-structure builders ====================

    private static JSONObject buildContextParams() {
        JSONObject context = new JSONObject();
        // If the session id is null, context is still added, as an empty object {}.
        putParam(context, "session_id", SessionManager.getInstance().getSessionId());
        return context;
    }

    /**
     * app_id, app_version and package_name are written without a has-check. app_name and
     * app_category appear only when set on the message.
     */
    private static JSONObject buildAppInfo(GalraNiaAdRequestProto.MediaAppInfo appInfo) {
        JSONObject json = new JSONObject();
        putParam(json, "app_id", appInfo.getAppId());
        if (appInfo.hasAppName()) {
            putParam(json, "app_name", appInfo.getAppName());
        }
        putParam(json, "app_version", appInfo.getAppVersion());
        putParam(json, "package_name", appInfo.getPackageName());
        if (appInfo.hasAppCategory()) {
            putParam(json, "app_category", appInfo.getAppCategory());
        }
        return json;
    }

    /**
     * OS, model, brand and screen fields are always copied. Identifiers, locale, location,
     * storage, memory, battery and display fields are copied only when the message has them, so
     * the JSON carries exactly the optional fields the collector filled.
     */
    private static JSONObject buildDeviceInfo(GalraNiaAdRequestProto.DeviceInfo deviceInfo) {
        JSONObject json = new JSONObject();
        putParam(json, "os", deviceInfo.getOs());
        putParam(json, "os_version", deviceInfo.getOsVersion());
        putParam(json, "device_model", deviceInfo.getDeviceModel());
        putParam(json, "device_brand", deviceInfo.getDeviceBrand());
        putParam(json, "screen_width", deviceInfo.getScreenWidth());
        putParam(json, "screen_height", deviceInfo.getScreenHeight());
        putParam(json, "screen_density", deviceInfo.getScreenDensity());

        // Device identifiers are copied only when present in the message, so a withheld identifier
        // never appears as a key.
        if (deviceInfo.hasOaid()) putParam(json, "oaid", deviceInfo.getOaid());
        if (deviceInfo.hasIdfa()) putParam(json, "idfa", deviceInfo.getIdfa());
        if (deviceInfo.hasIdfv()) putParam(json, "idfv", deviceInfo.getIdfv());
        if (deviceInfo.hasCaid()) putParam(json, "caid", deviceInfo.getCaid());
        if (deviceInfo.hasCaidVersion()) putParam(json, "caid_version", deviceInfo.getCaidVersion());
        if (deviceInfo.hasAndroidId()) putParam(json, "android_id", deviceInfo.getAndroidId());

        // ua is written without a has-check, unlike the optional fields around it.
        putParam(json, "ua", deviceInfo.getUa());

        if (deviceInfo.hasLanguage()) putParam(json, "language", deviceInfo.getLanguage());
        if (deviceInfo.hasTimezone()) putParam(json, "timezone", deviceInfo.getTimezone());
        if (deviceInfo.hasHmsVersion()) putParam(json, "hms_version", deviceInfo.getHmsVersion());
        if (deviceInfo.hasAgVersion()) putParam(json, "ag_version", deviceInfo.getAgVersion());
        if (deviceInfo.hasAgCountry()) putParam(json, "ag_country", deviceInfo.getAgCountry());
        // lat and lon are checked separately, so one can appear without the other.
        if (deviceInfo.hasLat()) putParam(json, "lat", deviceInfo.getLat());
        if (deviceInfo.hasLon()) putParam(json, "lon", deviceInfo.getLon());
        if (deviceInfo.hasBootTime()) putParam(json, "boot_time", deviceInfo.getBootTime());
        if (deviceInfo.hasAppInstallTime()) putParam(json, "app_install_time", deviceInfo.getAppInstallTime());
        // Flags such as is_emulator and is_rooted follow the same rule: an unset field is absent,
        // not false.
        if (deviceInfo.hasIsEmulator()) putParam(json, "is_emulator", deviceInfo.getIsEmulator());
        if (deviceInfo.hasIsRooted()) putParam(json, "is_rooted", deviceInfo.getIsRooted());
        if (deviceInfo.hasDeviceType()) putParam(json, "device_type", deviceInfo.getDeviceType());
        if (deviceInfo.hasChannelId()) putParam(json, "channel_id", deviceInfo.getChannelId());
        if (deviceInfo.hasDeviceFingerprint()) putParam(json, "device_fingerprint", deviceInfo.getDeviceFingerprint());
        if (deviceInfo.hasTotalStorage()) putParam(json, "total_storage", deviceInfo.getTotalStorage());
        if (deviceInfo.hasAvailableStorage()) putParam(json, "available_storage", deviceInfo.getAvailableStorage());
        if (deviceInfo.hasTotalMemory()) putParam(json, "total_memory", deviceInfo.getTotalMemory());
        if (deviceInfo.hasAvailableMemory()) putParam(json, "available_memory", deviceInfo.getAvailableMemory());
        if (deviceInfo.hasBatteryLevel()) putParam(json, "battery_level", deviceInfo.getBatteryLevel());
        if (deviceInfo.hasIsCharging()) putParam(json, "is_charging", deviceInfo.getIsCharging());
        if (deviceInfo.hasIsDarkMode()) putParam(json, "is_dark_mode", deviceInfo.getIsDarkMode());
        if (deviceInfo.hasOrientation()) putParam(json, "orientation", deviceInfo.getOrientation());

        return json;
    }

    private static JSONObject buildNetworkInfo(GalraNiaAdRequestProto.NetworkInfo networkInfo) {
        JSONObject json = new JSONObject();
        // Only network_type is copied from the network message.
        putParam(json, "network_type", networkInfo.getNetworkType());
        return json;
    }

    private static JSONObject buildUserInfo(GalraNiaAdRequestProto.UserInfo userInfo) {
        JSONObject json = new JSONObject();
        // Every scalar user field is optional and is copied only when set.
        if (userInfo.hasUserAge()) putParam(json, "user_age", userInfo.getUserAge());
        if (userInfo.hasUserGender()) putParam(json, "user_gender", userInfo.getUserGender());
        if (userInfo.hasIsPaidUser()) putParam(json, "is_paid_user", userInfo.getIsPaidUser());
        if (userInfo.hasIsNewUser()) putParam(json, "is_new_user", userInfo.getIsNewUser());
        if (userInfo.hasUserId()) putParam(json, "user_id", userInfo.getUserId());
        if (userInfo.hasIsLoggedIn()) putParam(json, "is_logged_in", userInfo.getIsLoggedIn());
        if (userInfo.hasCountry()) putParam(json, "country", userInfo.getCountry());
        if (userInfo.hasProvince()) putParam(json, "province", userInfo.getProvince());
        if (userInfo.hasCity()) putParam(json, "city", userInfo.getCity());
        // user_interest_tags is always written. For example, tags "a" and "b" give ["a","b"], and
        // a repeated field with no entries gives [].
        JSONArray tags = new JSONArray();
        for (String tag : userInfo.getUserInterestTagsList()) {
            tags.put(tag);
        }
        putParam(json, "user_interest_tags", tags);
        if (userInfo.hasUuid()) putParam(json, "uuid", userInfo.getUuid());
        return json;
    }

    private static JSONObject buildPrivacyInfo(GalraNiaAdRequestProto.PrivacyInfo privacyInfo) {
        JSONObject json = new JSONObject();
        // Each consent flag is copied only when set, so an unset flag is absent from the JSON
        // rather than false.
        if (privacyInfo.hasGdprConsent()) putParam(json, "gdpr_consent", privacyInfo.getGdprConsent());
        if (privacyInfo.hasCcpaOptOut()) putParam(json, "ccpa_opt_out", privacyInfo.getCcpaOptOut());
        if (privacyInfo.hasLimitAdTracking()) putParam(json, "limit_ad_tracking", privacyInfo.getLimitAdTracking());
        if (privacyInfo.hasCoppaChildDirected()) putParam(json, "coppa_child_directed", privacyInfo.getCoppaChildDirected());
        return json;
    }

    /**
     * Null values are dropped before put, which keeps the key out. Any JSONException, such as one
     * from a NaN or infinite double, is logged when logging is on and is otherwise ignored.
     */
    private static void putParam(JSONObject json, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SdkCommonParamsFactory", "put common param failed: key=" + key, e);
            }
        }
    }

    /**
     * Returns the application context when getApplicationContext gives one, and otherwise the
     * context itself. A null input returns null, and the builders then receive null.
     */
    private static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

}

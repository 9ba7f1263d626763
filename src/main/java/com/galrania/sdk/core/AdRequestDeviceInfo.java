/*
 * Builds the protobuf DeviceInfo, MediaAppInfo and NetworkInfo messages for an ad request from
 * Android system state, the SDK config and a privacy provider. buildDeviceInfo fills platform,
 * screen, battery, memory, storage, locale and boot-time fields, then resolves OAID, Android ID
 * and location, then hashes a device fingerprint from what it gathered. Both IDs pass through a
 * StringProcessor before they are stored. createDeviceInfo uses the DeviceIdEncoder-backed
 * processor, while buildResult and buildResultWithApps encrypt with the current SensitiveCipher
 * and return its key version with the message. A config marked child-directed, GDPR-denied or CCPA
 * opt-out withholds location, the system Android ID lookup and the device id.
 */
package com.galrania.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

import com.galrania.sdk.api.GalraNiaLocation;
import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.helper.NetworkHelper;
import com.galrania.sdk.common.helper.ScreenHelper;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.security.SensitiveEncryptor.SensitiveCipher;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

abstract class AdRequestDeviceInfo {

    private static final String TAG = "AdRequestDeviceInfo";

    /**
     * Default processor used by createDeviceInfo; firstTransform handles the Android ID and
     * secondTransform the OAID, matching putAndroidId and putOaid.
     */
    private static final StringProcessor stringProcessor = new StringProcessor() {
        @Override
        public String firstTransform(String value) {
            return DeviceIdEncoder.encodeAndroidId(value);
        }
        @Override
        public String secondTransform(String value) {
            return DeviceIdEncoder.encodeOaid(value);
        }
    };

    /**
     * Two hooks so each ID can get its own transformation; a null or empty result leaves the
     * matching field unset.
     */
    private interface StringProcessor {
        String firstTransform(String value);
        String secondTransform(String value);
    }

    /**
     * Carries the raw, untransformed IDs from collectSensitiveIds to computeFingerprint, so the
     * fingerprint is hashed over plain values rather than the encoded or encrypted form written
     * into the message; EMPTY is returned when there is neither a collector nor a provider.
     */
    private static final class SensitiveIds {
        private static final SensitiveIds EMPTY = new SensitiveIds(null, null);

        final String oaid;
        final String androidId;

        SensitiveIds(String oaid, String androidId) {
            this.oaid = oaid;
            this.androidId = androidId;
        }
    }

    /**
     * Both transforms encrypt with the same cipher; with a null cipher both yield null and no ID
     * field is set.
     */
    private static final class SecurityStringProcessor implements StringProcessor {
        private final SensitiveCipher delegate;
        private SecurityStringProcessor(SensitiveCipher delegate) { this.delegate = delegate; }
        @Override
        public String firstTransform(String value) {
            return delegate != null ? delegate.encrypt(value) : null;
        }
        @Override
        public String secondTransform(String value) {
            return delegate != null ? delegate.encrypt(value) : null;
        }
    }

    /**
     * Uses the static encoder processor and reports no key version, unlike buildResult.
     */
    static GalraNiaAdRequestProto.DeviceInfo createDeviceInfo(Context context,
                                                             GalraNiaSdkConfig sdkConfig,
                                                             GalraNiaPrivacyProvider privacyProvider) {
        return buildDeviceInfo(context, sdkConfig, privacyProvider, stringProcessor);
    }

    /**
     * Pairs the built message with the key version of the cipher that encrypted its fields, so the
     * receiver can pick the matching key.
     */
    static final class DeviceInfoResult {
        private final GalraNiaAdRequestProto.DeviceInfo info;
        private final int status;

        DeviceInfoResult(GalraNiaAdRequestProto.DeviceInfo info, int status) {
            this.info = info;
            this.status = status;
        }

        GalraNiaAdRequestProto.DeviceInfo getInfo() { return info; }
        int getStatus() { return status; }
    }

    /**
     * App id and category come from config even without a context; package name, version and app
     * name need one.
     */
    static MediaAppInfo buildMediaAppInfo(Context context, GalraNiaSdkConfig sdkConfig) {
        Context appContext = getAppContext(context);
        MediaAppInfo.Builder infoBuilder = MediaAppInfo.newBuilder();

        if (sdkConfig != null) {
            infoBuilder.setAppId(nullToEmpty(sdkConfig.getAppId()));
            if (sdkConfig.getAppCategory() != null) {
                infoBuilder.setAppCategory(sdkConfig.getAppCategory().getWireValue());
            }
        }

        if (appContext == null) return infoBuilder.build();

        String packageName = appContext.getPackageName();
        infoBuilder.setPackageName(nullToEmpty(packageName));

        PackageInfo packageInfo = getPackageInfoSafe(appContext, packageName);
        // Missing package info or a blank versionName reports "unknown" instead of leaving the
        // field empty.
        String versionName = packageInfo == null || isEmpty(packageInfo.versionName)
                ? "unknown"
                : packageInfo.versionName;
        infoBuilder.setAppVersion(versionName);

        String appName = getAppName(appContext);
        if (!isEmpty(appName)) {
            infoBuilder.setAppName(appName);
        }

        return infoBuilder.build();
    }

    static NetworkInfo buildNetworkInfo(Context context, GalraNiaPrivacyProvider privacyProvider) {
        Context appContext = getAppContext(context);
        NetworkInfo.Builder infoBuilder = NetworkInfo.newBuilder();

        if (appContext == null) return infoBuilder.build();

        // sanitizeLevel maps anything outside 0..5 to 0, so a helper result of -1 is sent as 0.
        infoBuilder.setNetworkType(sanitizeLevel(NetworkHelper.getNetworkType(appContext)));

        NetworkInfo info = infoBuilder.build();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Network info built: networkType=%d",
                    info.getNetworkType());
        }
        return info;
    }

    static DeviceInfoResult buildResult(Context context,
                                         GalraNiaSdkConfig config,
                                         GalraNiaPrivacyProvider privacyProvider) {
        return buildResultWithApps(context, config, privacyProvider, null);
    }

    /**
     * The cipher is fetched once so the IDs, the installed-apps field and the reported key version
     * all belong to the same cipher.
     */
    static DeviceInfoResult buildResultWithApps(Context context,
                                                 GalraNiaSdkConfig config,
                                                 GalraNiaPrivacyProvider privacyProvider,
                                                 List<String> installedAppsList) {
        com.galrania.sdk.common.security.SensitiveEncryptor.SensitiveCipher cipher =
                com.galrania.sdk.common.security.SensitiveEncryptor.currentCipher();
        SecurityStringProcessor processor = new SecurityStringProcessor(cipher);
        GalraNiaAdRequestProto.DeviceInfo info = buildDeviceInfo(context, config, privacyProvider, processor);
        // For example ["a", "", "b"] joins to "a|b"; a null, empty or all-blank list gives null
        // and installedApps stays unset.
        String appsStr = joinInstalledApps(installedAppsList);
        if (!isEmpty(appsStr)) {
            String encryptedApps = cipher.encrypt(appsStr);
            if (!isEmpty(encryptedApps)) {
                // Protobuf messages are immutable, so the field is added by rebuilding from a
                // builder copy.
                info = info.toBuilder().setInstalledApps(encryptedApps).build();
            }
        }
        return new DeviceInfoResult(info, cipher.getKeyVersion());
    }

    /**
     * Blank entries are skipped and '|' goes only between kept entries, so the result never starts
     * or ends with a separator.
     */
    private static String joinInstalledApps(List<String> installedAppsList) {
        if (installedAppsList == null || installedAppsList.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String pkg : installedAppsList) {
            if (isEmpty(pkg)) continue;
            if (sb.length() > 0) sb.append('|');
            sb.append(pkg);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Order matters: OS, model and screen fields must be on the builder before computeFingerprint
     * reads them back, and collectSensitiveIds must run first because its raw IDs feed the
     * fingerprint.
     */
    private static DeviceInfo buildDeviceInfo(Context context,
                                               GalraNiaSdkConfig config,
                                               GalraNiaPrivacyProvider privacyProvider,
                                               StringProcessor processor) {
        Context appContext = getAppContext(context);
        DeviceInfo.Builder infoBuilder = DeviceInfo.newBuilder()
                .setOs("android")
                .setOsVersion(nullToEmpty(Build.VERSION.RELEASE))
                .setDeviceModel(nullToEmpty(Build.MODEL))
                .setDeviceBrand(nullToEmpty(Build.BRAND))
                .setUa(UserAgentProvider.getUserAgent(appContext));

        if (config != null && !isEmpty(config.getChannelId())) {
            infoBuilder.setChannelId(config.getChannelId());
        }

        // Without a context the screen, install-time, configuration, battery, memory and storage
        // fields stay at proto defaults, so the fingerprint then reads width and height as 0.
        if (appContext != null) {
            infoBuilder.setScreenWidth(ScreenHelper.getScreenWidth(appContext));
            infoBuilder.setScreenHeight(ScreenHelper.getScreenHeight(appContext));
            infoBuilder.setScreenDensity(ScreenHelper.getScreenDensity(appContext));

            infoBuilder.setAppInstallTime(getFirstInstallTime(appContext));
            infoBuilder.setDeviceType(getDeviceType(appContext));
            infoBuilder.setIsDarkMode(isDarkMode(appContext) ? 1 : 0);
            infoBuilder.setOrientation(
                    appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");

            collectBatteryInfo(appContext, infoBuilder);
            collectMemoryInfo(appContext, infoBuilder);
            collectStorageInfo(appContext, privacyProvider, infoBuilder);
        }

        infoBuilder.setLanguage(java.util.Locale.getDefault().toLanguageTag());
        infoBuilder.setTimezone(java.util.TimeZone.getDefault().getID());
        // Wall clock minus time since boot gives the boot instant in epoch milliseconds;
        // truncating to 100 ms keeps it steady across calls even though the two clocks are read at
        // slightly different moments, e.g. 1234567 becomes 1234500.
        infoBuilder.setBootTime(roundToHundred(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        infoBuilder.setIsEmulator(isEmulator() ? 1 : 0);
        infoBuilder.setIsRooted(isRooted() ? 1 : 0);

        SensitiveIds sensitiveIds = collectSensitiveIds(appContext, config, privacyProvider, infoBuilder, processor);
        String deviceFingerprint = computeFingerprint(appContext, config, privacyProvider, infoBuilder, sensitiveIds);
        if (!isEmpty(deviceFingerprint)) {
            infoBuilder.setDeviceFingerprint(deviceFingerprint);
        }

        DeviceInfo info = infoBuilder.build();
        // Logs only whether fields are present, never their values.
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Device info built: hasOaid=%s, hasAndroidId=%s, hasLocation=%s, hasFingerprint=%s, hasStorage=%s, hasMemory=%s, hasBattery=%s, orientation=%s",
                    info.hasOaid(),
                    info.hasAndroidId(),
                    info.hasLat() || info.hasLon(),
                    info.hasDeviceFingerprint(),
                    info.hasTotalStorage() || info.hasAvailableStorage(),
                    info.hasTotalMemory() || info.hasAvailableMemory(),
                    info.hasBatteryLevel() || info.hasIsCharging(),
                    info.hasOrientation() ? info.getOrientation() : "");
        }
        return info;
    }

    /**
     * Any single match of a build property against these markers counts as an emulator.
     */
    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Only file existence is checked; the first path found returns true.
     */
    private static boolean isRooted() {
        String[] paths = {
                "/system/bin/su", "/system/xbin/su", "/sbin/su", 
                "/system/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup"
        };
        for (String path : paths) {
            if (new java.io.File(path).exists()) return true;
        }
        return false;
    }

    /**
     * Masks screenLayout down to its size bits; LARGE and XLARGE count as tablet, NORMAL, SMALL
     * and UNDEFINED as phone.
     */
    private static String getDeviceType(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "tablet";
        }
        return "phone";
    }

    /**
     * Only UI_MODE_NIGHT_YES counts; NIGHT_NO and UNDEFINED both give false.
     */
    private static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Integer division truncates toward zero, so 1299 becomes 1200 and a negative value moves up
     * toward zero.
     */
    private static long roundToHundred(long value) {
        return (value / 100) * 100;
    }

    /**
     * Prefers the application context and falls back to the given one when that is null.
     */
    private static Context getAppContext(Context context) {
        if (context == null) return null;
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    /**
     * A null config falls back to the SDK singleton's config.
     */
    private static GalraNiaSdkConfig resolveConfig(GalraNiaSdkConfig config) {
        if (config != null) return config;
        return GalraNiaSdk.getInstance().getConfig();
    }

    static boolean isTrackingAllowed(GalraNiaSdkConfig config) {
        return !isRegulationRestricted(resolveConfig(config));
    }

    /**
     * When DeviceInfoCollector has an instance it is the only source and the privacy provider is
     * ignored; otherwise the provider supplies the values. On the collector path OAID and Android
     * ID are set whatever trackingAllowed says, and only location depends on it.
     */
    private static SensitiveIds collectSensitiveIds(Context context,
                                                    GalraNiaSdkConfig config,
                                                    GalraNiaPrivacyProvider privacyProvider,
                                                    DeviceInfo.Builder infoBuilder,
                                                    StringProcessor processor) {
        boolean trackingAllowed = isTrackingAllowed(resolveConfig(config));
        DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
        if (collector != null) {
            String oaid = collector.getOaid();
            putOaid(infoBuilder, processor, oaid);

            String androidId = collector.getAndroidId();
            putAndroidId(infoBuilder, processor, androidId);

            if (trackingAllowed) {
                GalraNiaLocation location = collector.getLocation();
                if (location != null) {
                    infoBuilder.setLat((float) location.getLatitude());
                    infoBuilder.setLon((float) location.getLongitude());
                }
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "Sensitive device fields resolved through DeviceInfoCollector: hasOaid=%s, hasAndroidId=%s, hasLocation=%s",
                        infoBuilder.hasOaid(),
                        infoBuilder.hasAndroidId(),
                        infoBuilder.hasLat() || infoBuilder.hasLon());
            }
            // Returns the raw IDs for fingerprinting, not the transformed values placed in the
            // builder.
            return new SensitiveIds(oaid, androidId);
        }

        if (privacyProvider == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Sensitive device fields skipped: privacyProvider is null");
            }
            return SensitiveIds.EMPTY;
        }

        String oaid = privacyProvider.getOaid();
        putOaid(infoBuilder, processor, oaid);

        String androidId = privacyProvider.getAndroidId();
        // The system ANDROID_ID is read only when the provider returned none, a context exists,
        // tracking is allowed and the provider permits it.
        if (isEmpty(androidId) && context != null
                && trackingAllowed
                && privacyProvider.canCollectAndroidId()) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        putAndroidId(infoBuilder, processor, androidId);

        // Location needs both tracking allowed and the provider's permission; coordinates are
        // narrowed from double to float.
        if (trackingAllowed
                && privacyProvider.canCollectLocation()) {
            GalraNiaLocation location = privacyProvider.getLocation();
            if (location != null) {
                infoBuilder.setLat((float) location.getLatitude());
                infoBuilder.setLon((float) location.getLongitude());
            }
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Sensitive device fields resolved through privacyProvider fallback: hasOaid=%s, hasAndroidId=%s, hasLocation=%s",
                    infoBuilder.hasOaid(),
                    infoBuilder.hasAndroidId(),
                    infoBuilder.hasLat() || infoBuilder.hasLon());
        }
        return new SensitiveIds(oaid, androidId);
    }

    /**
     * An empty input or an empty transform result leaves the field unset rather than setting "".
     */
    private static void putOaid(DeviceInfo.Builder infoBuilder,
                                StringProcessor processor,
                                String oaid) {
        String processed = applySecondTransform(processor, oaid);
        if (!isEmpty(processed)) {
            infoBuilder.setOaid(processed);
        }
    }

    private static void putAndroidId(DeviceInfo.Builder infoBuilder,
                                     StringProcessor processor,
                                     String androidId) {
        String processed = applyFirstTransform(processor, androidId);
        if (!isEmpty(processed)) {
            infoBuilder.setAndroidId(processed);
        }
    }

    /**
     * Null or empty input short-circuits, so a processor never sees an empty value.
     */
    private static String applyFirstTransform(StringProcessor processor, String value) {
        if (isEmpty(value) || processor == null) return null;
        return processor.firstTransform(value);
    }

    private static String applySecondTransform(StringProcessor processor, String value) {
        if (isEmpty(value) || processor == null) return null;
        return processor.secondTransform(value);
    }

    /**
     * Storage needs an explicit canCollectDiskSpace permission; a missing context or provider also
     * skips it.
     */
    private static void collectStorageInfo(Context context,
                                           GalraNiaPrivacyProvider privacyProvider,
                                           DeviceInfo.Builder infoBuilder) {
        if (context == null || privacyProvider == null || !privacyProvider.canCollectDiskSpace()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Storage info skipped, context=%s, privacyProvider=%s, canCollectDiskSpace=%s",
                        context != null,
                        privacyProvider != null,
                        privacyProvider != null && privacyProvider.canCollectDiskSpace());
            }
            return;
        }
        try {
            // Measures the data partition; any failure is logged and both storage fields stay
            // unset.
            StatFs stat = new StatFs(android.os.Environment.getDataDirectory().getAbsolutePath());
            infoBuilder.setTotalStorage(stat.getTotalBytes());
            infoBuilder.setAvailableStorage(stat.getAvailableBytes());
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Storage info collect failed");
            }
        }
    }

    private static void collectBatteryInfo(Context context, DeviceInfo.Builder infoBuilder) {
        try {
            // A null receiver returns the last sticky battery broadcast without leaving a receiver
            // to unregister.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Scales the level to a percentage, e.g. level 45 with scale 50 gives 90; a
                // missing extra (-1) or zero scale leaves the field unset.
                if (level >= 0 && scale > 0) {
                    infoBuilder.setBatteryLevel(Math.round(100f * level / scale));
                }
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // FULL counts as charging; an unknown status (-1) still sets isCharging to 0.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                infoBuilder.setIsCharging(isCharging ? 1 : 0);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Battery info collect failed");
            }
        }
    }

    /**
     * totalMem and availMem are filled in bytes by getMemoryInfo.
     */
    private static void collectMemoryInfo(Context context, DeviceInfo.Builder infoBuilder) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                infoBuilder.setTotalMemory(memoryInfo.totalMem);
                infoBuilder.setAvailableMemory(memoryInfo.availMem);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Memory info collect failed");
            }
        }
    }

    /**
     * Returns 0 when package info is unavailable.
     */
    private static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = getPackageInfoSafe(context, context.getPackageName());
        return packageInfo == null ? 0L : packageInfo.firstInstallTime;
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            CharSequence app = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0));
            return app == null ? null : app.toString();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "App name collect failed");
            }
            return null;
        }
    }

    /**
     * Parts are added in a fixed order and the order is part of the hash, so reordering changes
     * every fingerprint. It returns null unless OAID, Android ID or the device id is present, so
     * the hash never rests on OS, model and screen fields alone.
     */
    private static String computeFingerprint(Context context,
                                             GalraNiaSdkConfig config,
                                             GalraNiaPrivacyProvider privacyProvider,
                                             DeviceInfo.Builder infoBuilder,
                                             SensitiveIds sensitiveIds) {
        boolean trackingAllowed = isTrackingAllowed(resolveConfig(config));
        List<String> parts = new java.util.ArrayList<>();
        parts.add(infoBuilder.getOs());
        parts.add(infoBuilder.getOsVersion());
        parts.add(infoBuilder.getDeviceBrand());
        parts.add(infoBuilder.getDeviceModel());
        parts.add(String.valueOf(infoBuilder.getScreenWidth()));
        parts.add(String.valueOf(infoBuilder.getScreenHeight()));

        String oaid = sensitiveIds == null ? null : sensitiveIds.oaid;
        String androidId = sensitiveIds == null ? null : sensitiveIds.androidId;
        boolean hasOaidOrAndroidId = !isEmpty(oaid) || !isEmpty(androidId);
        if (!isEmpty(oaid)) {
            parts.add(oaid);
        }
        if (!isEmpty(androidId)) {
            parts.add(androidId);
        }

        // The device id is added to the parts even when oaid or android id is already present.
        boolean hasDeviceId = false;
        if (privacyProvider != null && trackingAllowed && privacyProvider.canCollectDeviceId()) {
            String deviceId = privacyProvider.getDeviceId();
            hasDeviceId = addIfNotEmpty(parts, deviceId);
        }

        if (!hasOaidOrAndroidId && !hasDeviceId) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Device fingerprint skipped: no sensitive part allowed or available");
            }
            return null;
        }

        // Appending the package name makes the same device hash differently in each app.
        if (context != null) {
            parts.add(context.getPackageName());
        }
        // For example parts android, 14, brand, model, 1080, 2400, an OAID and the package name
        // are joined as "android|14|brand|model|1080|2400|<oaid>|<package>|" before hashing.
        return sha256Hex(joinNonEmpty(parts));
    }

    private static boolean addIfNotEmpty(List<String> parts, String value) {
        if (isEmpty(value)) return false;
        parts.add(value);
        return true;
    }

    /**
     * Every kept part is followed by '|', the last one included; an empty list gives "", which
     * sha256Hex turns into null.
     */
    private static String joinNonEmpty(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!isEmpty(part)) {
                builder.append(part).append('|');
            }
        }
        return builder.toString();
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so the result is always 64 characters.
     */
    private static String sha256Hex(String value) {
        if (isEmpty(value)) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking maps the signed byte to 0..255 so toHexString never gives a
                // sign-extended string, and single digits such as "a" get a leading '0'.
                int v = b & 0xFF;
                String hex = Integer.toHexString(v);
                if (hex.length() == 1) builder.append('0');
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "sha256 failed", e);
            }
            return null;
        }
    }

    /**
     * API 33 and later use the PackageInfoFlags overload, older releases the int-flags one; any
     * failure, including an unknown package, returns null.
     */
    private static PackageInfo getPackageInfoSafe(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) return null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                return packageManager.getPackageInfo(packageName,
                        PackageManager.PackageInfoFlags.of(0));
            }
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Package info collect failed, packageName=%s", packageName);
            }
            return null;
        }
    }

    /**
     * A null config counts as unrestricted; any one of the three flags restricts.
     */
    private static boolean isRegulationRestricted(GalraNiaSdkConfig config) {
        if (config == null) return false;
        return config.getCoppaStatus() == GalraNiaSdkConfig.CoppaStatus.CHILD_DIRECTED
                || config.getGdprConsentStatus() == GalraNiaSdkConfig.GdprConsentStatus.DENIED
                || config.getCcpaOptOutStatus() == GalraNiaSdkConfig.CcpaOptOutStatus.OPT_OUT;
    }

    private static String nullToEmpty(String value) {
        return value != null ? value : "";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static int sanitizeLevel(int level) {
        return level < 0 || level > 5 ? 0 : level;
    }
}

/*
 * Keeps three HTTPS base URLs (config, ad and log report) that start at built-in defaults and can
 * be replaced from a remote JSON config. Each getter joins the current base with a fixed API path.
 * applyRemoteConfig passes every candidate through normalizeBaseUrl, and resetUrls restores all
 * three defaults; both are synchronized, so an update and a reset never interleave.
 */
package com.galrania.sdk.common.domain;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 统一 API 地址管理
 * 支持通过远程配置更新地址
 */
public abstract class ApiUrls {

    private static final String DEFAULT_CONFIG_BASE_URL = "https://config.sdk.example";
    private static final String DEFAULT_AD_BASE_URL = "https://ad.sdk.example";
    private static final String DEFAULT_LOG_REPORT_BASE_URL = "https://report.sdk.example";

    private static volatile String configBaseUrl = DEFAULT_CONFIG_BASE_URL;
    private static volatile String adBaseUrl = DEFAULT_AD_BASE_URL;
    private static volatile String logReportBaseUrl = DEFAULT_LOG_REPORT_BASE_URL;

    public static String getConfigApiUrl() {
        return configBaseUrl + "/api/v1/config";
    }

    /**
     * Built from the constant rather than the field, so it still gives the built-in endpoint after
     * a remote override.
     */
    public static String getDefaultConfigUrl() {
        return DEFAULT_CONFIG_BASE_URL + "/api/v1/config";
    }

    public static synchronized void applyRemoteConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        configBaseUrl = readUrl(config, "config_base_url", configBaseUrl);
        adBaseUrl = readUrl(config, "ad_base_url", adBaseUrl);
        logReportBaseUrl = readUrl(config, "log_report_base_url", logReportBaseUrl);
    }

    public static String getAdUrl() {
        return adBaseUrl + "/api/v1/ad";
    }

    public static String getLogReportUrl() {
        return logReportBaseUrl + "/api/v1/log/report";
    }

    /**
     * Only the config base is compared, so this can return true while the ad or log report base
     * differs from its default.
     */
    public static boolean isDefaultConfig() {
        return DEFAULT_CONFIG_BASE_URL.equals(configBaseUrl);
    }

    public static synchronized void resetUrls() {
        configBaseUrl = DEFAULT_CONFIG_BASE_URL;
        adBaseUrl = DEFAULT_AD_BASE_URL;
        logReportBaseUrl = DEFAULT_LOG_REPORT_BASE_URL;
    }

    /**
     * Accepts only a bare https origin, optionally followed by "/", and rebuilds it with a
     * lowercased authority and no trailing slash, so the getters' "/api/..." paths join without a
     * double slash. An upper-case scheme and host with a port and a trailing slash come back
     * lowercased, with the port kept and the slash dropped. Input with a query, a fragment or any
     * other scheme gives null.
     */
    public static String normalizeBaseUrl(String value) {
        if (value == null) {
            return null;
        }
        String raw = value.trim();
        if (raw.isEmpty()) {
            return null;
        }
        try {
            URI uri = new URI(raw);
            // java.net.URI leaves getHost null for an authority it can parse only as
            // registry-based, such as one containing an underscore, so that input is rejected
            // here.
            if (!"https".equalsIgnoreCase(uri.getScheme())
                    || uri.getHost() == null || uri.getHost().trim().isEmpty()
                    || uri.getRawUserInfo() != null
                    || uri.getRawQuery() != null
                    || uri.getRawFragment() != null) {
                return null;
            }
            String path = uri.getRawPath();
            if (path != null && !path.isEmpty() && !"/".equals(path)) {
                return null;
            }
            String authority = uri.getRawAuthority();
            if (authority == null || authority.trim().isEmpty()) {
                return null;
            }
            return "https://" + authority.toLowerCase(Locale.US);
        } catch (URISyntaxException ignored) {
            return null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A missing key, or a value that normalizeBaseUrl rejects, keeps the current base, so a bad
     * remote entry never blanks a URL.
     */
    private static String readUrl(JSONObject config, String key, String fallback) {
        if (!config.has(key)) {
            return fallback;
        }
        String value = normalizeBaseUrl(config.optString(key, null));
        return value != null ? value : fallback;
    }
}

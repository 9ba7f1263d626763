/*
 * Checks URL strings for the click package. A value passes only if, after trimming, it parses with
 * an http or https scheme (or only https in the stricter variant) and has a non-blank host. The
 * normalize methods return the trimmed string as it is, or null. The boolean checks only test
 * those results for null, so the two forms always agree. Anything thrown while parsing is logged
 * with the URL redacted and reported as null, not rethrown.
 */
package com.galrania.sdk.core.click;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.galrania.sdk.common.log.Logger;

/**
 * URL 基础策略：集中处理常见 URL 的校验/规范化规则。
 *
 * <p>说明：</p>
 * <ul>
 *     <li>目前仅处理 http/https。</li>
 * </ul>
 */
public final class UrlPolicy {

    private static final String TAG = "UrlPolicy";

    private UrlPolicy() {
        // utility class
    }

    /**
     * 校验并规范化 http/https URL。
     *
     * <p>规则：</p>
     * <ul>
     *     <li>必须能被 {@link Uri#parse(String)} 正常解析</li>
     *     <li>scheme 必须为 http 或 https（忽略大小写）</li>
     *     <li>host 必须非空</li>
     * </ul>
     *
     * @param url 原始 URL
     * @return 规范化后的 URL（这里采用 trim 后原样返回）；不合法则返回 null
     */
    @Nullable
    public static String normalizeHttpOrHttpsUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }

        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        try {
            Uri uri = Uri.parse(trimmed);
            String scheme = uri.getScheme();
            if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
            // host 为空不视为合法
            String host = uri.getHost();
            if (host == null || host.trim().isEmpty()) {
                return null;
            }
            return trimmed;
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "normalizeHttpOrHttpsUrl failed: url=%s, error=%s",
                        Logger.redactUrl(url), e.getMessage());
            }
            return null;
        }
    }

    /**
     * 是否是合法的 http/https URL（基于 {@link #normalizeHttpOrHttpsUrl(String)} 的规则）。
     */
    public static boolean isHttpOrHttpsUrl(@Nullable String url) {
        return normalizeHttpOrHttpsUrl(url) != null;
    }

    /**
     * 仅允许 https 的 URL 规范化。
     */
    @Nullable
    public static String normalizeHttpsUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            Uri uri = Uri.parse(trimmed);
            if (!"https".equalsIgnoreCase(uri.getScheme())) {
                return null;
            }
            String host = uri.getHost();
            if (host == null || host.trim().isEmpty()) {
                return null;
            }
            return trimmed;
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "normalizeHttpsUrl failed: url=%s, error=%s",
                        Logger.redactUrl(url), e.getMessage());
            }
            return null;
        }
    }

    /**
     * 是否是合法的 https URL（基于 {@link #normalizeHttpsUrl(String)} 的规则）。
     */
    public static boolean isHttpsUrl(@Nullable String url) {
        return normalizeHttpsUrl(url) != null;
    }
}

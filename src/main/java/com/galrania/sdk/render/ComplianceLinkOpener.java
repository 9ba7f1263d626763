/*
 * Checks a compliance URL, normalizes it through UrlPolicy and, when it is http or https, fires an
 * ACTION_VIEW intent so another app, typically a browser, opens it. Every rejection or launch
 * failure is logged and returns false instead of throwing.
 */
package com.galrania.sdk.render;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.UrlPolicy;

/**
 * 广告合规链接跳转工具类。
 *
 * <p>链接经 {@link UrlPolicy#normalizeHttpOrHttpsUrl(String)} 规范化，只接受 http:// / https://，
 * 其他 scheme 直接拒绝。</p>
 */
public abstract class ComplianceLinkOpener {

    public interface OpenCallback {
        void onOpened();
        void onFailed();
    }

    /**
     * 打开合规跳转链接。
     *
     * @param context 必须非 null；若传 null 返回 false 并 log
     * @param rawUrl  原始 URL
     * @return 是否成功发出跳转 Intent
     */
    public static boolean open(Context context, String rawUrl) {
        // Same as the three-argument form, with no callback.
        return open(context, rawUrl, null);
    }

    /**
     * 打开合规跳转链接。
     *
     * @param context 必须非 null
     * @param rawUrl  原始 URL
     * @param callback 跳转结果回调
     * @return 是否成功发出跳转 Intent
     */
    public static boolean open(Context context, String rawUrl, OpenCallback callback) {
        if (context == null) {
            if (SdkLogger.isEnabled()) SdkLogger.warn("ComplianceLinkOpener", "open: context is null, ignored");
            return false;
        }
        // Null, empty and whitespace-only URLs are all rejected before normalization.
        if (TextUtils.isEmpty(rawUrl) || TextUtils.isEmpty(rawUrl.trim())) {
            if (SdkLogger.isEnabled()) SdkLogger.warn("ComplianceLinkOpener", "open: url is empty, ignored");
            return false;
        }

        String url = UrlPolicy.normalizeHttpOrHttpsUrl(rawUrl);
        // A null result from normalization means the URL is rejected. The normalized string, not
        // rawUrl, is what gets opened.
        if (url == null) {
            // 非 http/https 链接，拒绝
            if (SdkLogger.isEnabled()) SdkLogger.warn("ComplianceLinkOpener", "open: url scheme is unsupported, ignored");
            return false;
        }
        if (callback != null) {
            // onOpened fires before the launch is attempted, so a launch that throws reports
            // onOpened and then onFailed.
            callback.onOpened();
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // 在非 Activity 上下文（例如 Application / Service）启动 Activity 必须加 FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (SdkLogger.isEnabled()) SdkLogger.debug("ComplianceLinkOpener", "open: compliance link opened");
            // Returns true only when startActivity did not throw.
            return true;
        } catch (Exception e) {
            // ActivityNotFoundException / SecurityException 等
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ComplianceLinkOpener", "open: failed to open compliance link: %s",
                        e.getMessage());
            }
            // Any exception from parsing or launching is swallowed here, so callers see only the
            // false result and onFailed.
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }
    }
}

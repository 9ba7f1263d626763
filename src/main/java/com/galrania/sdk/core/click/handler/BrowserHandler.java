/*
 * Opens a landing page by firing an ACTION_VIEW intent for the click URL once UrlPolicy has
 * accepted and normalized it. The interface method only takes clickUrl from the context and
 * ignores the outcome callback. The String overload lets callers pass another URL with the same
 * context.
 */
package com.galrania.sdk.core.click.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;
import com.galrania.sdk.core.click.UrlPolicy;

/**
 * 浏览器 Handler
 * <p>
 * 使用系统浏览器 Intent 打开 clickUrl，失败时返回失败结果。
 */
public class BrowserHandler implements InteractionHandler {

    private static final String TAG = "BrowserHandler";

    @Override
    public ClickResult handle(ClickContext context, ClickOutcomeCallback callback) {
        String clickUrl = context != null ? context.getClickUrl() : null;
        return handle(context, clickUrl);
    }

    /**
     * 使用系统浏览器打开指定 URL。
     *
     * @param context 点击上下文（用于 Android Context 启动 Intent）
     * @param clickUrl 落地页 URL
     * @return 点击处理结果
     */
    public ClickResult handle(ClickContext context, String clickUrl) {
        // 校验 scheme，policy 层统一白名单
        String safeClickUrl = UrlPolicy.normalizeHttpOrHttpsUrl(clickUrl);
        // A null from normalizeHttpOrHttpsUrl means the URL was rejected. From here on the
        // normalized string is used, not the raw input.
        if (safeClickUrl == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "clickUrl is empty or unsupported, skip");
            }
            return ClickResult.failure("clickUrl is empty or unsupported");
        }

        // 使用系统浏览器 Intent 打开落地页 clickUrl
        try {
            // The URL is checked before the context, so a bad URL with a null context reports the
            // URL failure.
            if (context == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "clickContext is null, skip");
                }
                return ClickResult.failure("clickContext is null");
            }

            // If getContext returns null, startActivity throws, and the catch below turns that
            // into a failure.
            Context androidContext = context.getContext();
            Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(safeClickUrl));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Android context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            androidContext.startActivity(intent);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Opened browser landing page");
            }
            return ClickResult.success();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Failed to open browser: %s", e.getMessage());
            }
            return ClickResult.failure(e.getMessage());
        }
    }
}

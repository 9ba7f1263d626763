/*
 * Handles an APK-download click. A missing URL is passed on to AppStoreHandler, and a non-HTTPS
 * URL fails at once and is also reported through the download callback. Otherwise the download
 * starts immediately, or only after a DownloadConfirmInterceptor agrees. With an interceptor,
 * handle returns a pending result, and the final ClickResult reaches the caller only through
 * ClickOutcomeCallback.onClickHandled from onProceed or onCancel. startDownload hands the context
 * and its download callback to the AppDownloadManager singleton and turns its boolean into success
 * or failure.
 */
package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;
import com.galrania.sdk.core.click.UrlPolicy;
import com.galrania.sdk.core.click.download.AppDownloadCallback;
import com.galrania.sdk.core.click.download.AppDownloadManager;

/**
 * APK下载Handler
 * <p>
 * 处理 APK 直接下载。
 * UI 层下载确认通过回调机制委托给调用方（由调用方决定是否弹出确认 UI）。
 * 缺 apkUrl 时降级到 app_store。
 */
public class ApkDownloadHandler implements InteractionHandler {

    private static final String TAG = "ApkDownloadHandler";

    @Override
    public ClickResult handle(ClickContext context, ClickOutcomeCallback outcomeCallback) {
        String apkUrl = context.getApkUrl();

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK download handle: adId=%s, url=%s, hasConfirmInterceptor=%s",
                context.getAdId(), SdkLogger.redactUrl(apkUrl), context.getDownloadConfirmInterceptor() != null);
        }

        // 缺少apkUrl，降级到上架商店
        if (apkUrl == null || apkUrl.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "No apkUrl, fallback to app store");
            }
            // A fresh store handler receives the same context and outcomeCallback, and its
            // synchronous result is returned unchanged as this handler's result.
            InteractionHandler fallbackHandler = new AppStoreHandler();
            return fallbackHandler.handle(context, outcomeCallback);
        }

        // 校验 apkUrl scheme，仅允许 HTTPS（policy 层统一校验）
        if (!UrlPolicy.isHttpsUrl(apkUrl)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Unsupported or insecure apkUrl scheme, skip download");
            }
            // The scheme failure is also sent to the download callback, so a download listener
            // sees onDownloadFailed even though no download began.
            AppDownloadCallback errorCallback = context.getDownloadCallback();
            if (errorCallback != null) {
                errorCallback.onDownloadFailed(context.getAdId(), "Invalid APK URL scheme, HTTPS required");
            }
            return ClickResult.failure("invalid APK URL scheme, HTTPS required");
        }

        // 检查是否设置了 DownloadConfirmInterceptor
        DownloadConfirmInterceptor interceptor = context.getDownloadConfirmInterceptor();
        if (interceptor != null) {
            // 将下载确认委托给调用方
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "DownloadConfirmInterceptor found, delegating confirm logic");
            }
            // Which of onProceed or onCancel runs, and on which thread, is decided by the
            // interceptor; each branch runs its code every time it is called.
            interceptor.onDownloadConfirm(context, new DownloadConfirmInterceptor.ProceedCallback() {
                @Override
                public void onProceed() {
                    // 用户确认下载，启动下载
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG, "User confirmed APK download: adId=%s", context.getAdId());
                    }
                    ClickResult result = startDownload(context);
                    // When outcomeCallback is null, the result of a confirmed download is computed
                    // but reaches no one.
                    if (outcomeCallback != null) {
                        outcomeCallback.onClickHandled(context, result);
                    }
                }

                @Override
                public void onCancel() {
                    // 用户取消下载
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG, "User cancelled APK download: adId=%s", context.getAdId());
                    }
                    if (outcomeCallback != null) {
                        outcomeCallback.onClickHandled(context, ClickResult.failure("user cancelled download"));
                    }
                }
            });
            // 下载确认为异步流程，onProceed/onCancel 回调中返回结果
            return ClickResult.pending();
        }

        // 未设置 DownloadConfirmInterceptor，直接开始下载
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "No interceptor set, start download directly");
        }
        // Without an interceptor the result is returned synchronously and outcomeCallback is not
        // used.
        return startDownload(context);
    }

    /**
     * 启动 APK 下载。
     */
    private ClickResult startDownload(ClickContext context) {
        // The callback may be null and is passed on as is.
        AppDownloadCallback callback = context.getDownloadCallback();
        boolean started = AppDownloadManager.getInstance()
            .startDownload(context, callback);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK download start result: adId=%s, started=%s, url=%s",
                context.getAdId(), started, SdkLogger.redactUrl(context.getApkUrl()));
        }
        // A false start result from AppDownloadManager becomes a failure with a fixed message and
        // no further detail.
        if (started) {
            return ClickResult.success();
        }
        return ClickResult.failure("APK download start failed");
    }
}

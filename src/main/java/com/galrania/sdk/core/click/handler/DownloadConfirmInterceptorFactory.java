/*
 * Builds a DownloadConfirmInterceptor bound to one Android Context that decides whether
 * DownloadConfirmDialog is shown before an APK download. Every path either answers the proceed
 * callback directly or hands it to the dialog, so a pending APK click is not left waiting. The
 * decision order matters: null context, then Activity usability, then the dialog setting, then the
 * Activity type.
 */
package com.galrania.sdk.core.click.handler;

import android.app.Activity;
import android.content.Context;

import com.galrania.sdk.core.click.download.DownloadConfirmDialog;

/**
 * DownloadConfirmInterceptor 创建工厂
 * <p>
 * 将 UI 层弹窗能力与确认语义收敛到独立工厂。
 */
public final class DownloadConfirmInterceptorFactory {

    private DownloadConfirmInterceptorFactory() {
    }

    public static DownloadConfirmInterceptor create(Context context) {
        return (clickContext, callback) -> {
            if (callback == null) {
                return;
            }

            // With no context there is nothing to confirm against, so the download proceeds
            // without asking.
            if (context == null) {
                callback.onProceed();
                return;
            }

            boolean isActivity = context instanceof Activity;
            if (isActivity) {
                // canShow is checked only for Activities, and a failure cancels rather than
                // proceeds.
                if (!DownloadConfirmDialog.canShow(context)) {
                    // Activity 已不可用时回调取消，结束等待中的异步流程。
                    callback.onCancel();
                    return;
                }
            }

            // shouldShowConfirmDialog runs for non-Activity contexts too; when it says no, the
            // download proceeds at once.
            if (!DownloadConfirmDialog.shouldShowConfirmDialog(context)) {
                callback.onProceed();
                return;
            }

            // A non-Activity context that would need a dialog proceeds anyway, because the dialog
            // is shown only on an Activity.
            if (!isActivity) {
                callback.onProceed();
                return;
            }

            DownloadConfirmDialog.show((Activity) context, clickContext, new DownloadConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    callback.onProceed();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        };
    }
}

/*
 * Shows an app-info confirmation dialog before a direct APK download and turns the user's choice
 * into a single onConfirm or onCancel call. show() inflates the layout and binds app details, icon
 * and links from the ClickContext. It wires the download and give-up buttons and the dialog's
 * cancel and dismiss listeners to one shared completed flag, so whichever fires first wins. A
 * context that is not a live Activity gets onCancel at once and no dialog. shouldShowConfirmDialog
 * uses the SDK config and the current network to decide whether confirmation is needed at all.
 */
package com.galrania.sdk.core.click.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.UrlPolicy;
import com.galrania.sdk.render.ComplianceLinkOpener;

import java.util.Set;

/**
 * 应用下载确认弹窗。
 *
 * <p>使用 {@link AlertDialog} 显示应用信息与下载确认入口，
 * 展示应用图标、名称、版本、开发者、备案号、应用详情与隐私链接，以及下载、放弃操作按钮。
 *
 * <p>点击下载按钮后回调 {@link ConfirmCallback#onConfirm()}，
 * 关闭弹窗。点击放弃按钮、取消弹窗或关闭弹窗后都会回调
 * {@link ConfirmCallback#onCancel()}，
 * 作为确认流程的统一终态。
 */
public class DownloadConfirmDialog {

    private static final String TAG = "DownloadConfirmDialog";
    /**
     * Text color for a link whose URL normalizes successfully.
     */
    private static final int LINK_COLOR = 0xFF4E90FF;
    /**
     * Text color for a link whose URL fails normalization; such a link is also disabled.
     */
    private static final int DISABLED_LINK_COLOR = 0xFF999999;

    /**
     * 下载确认回调。
     */
    public interface ConfirmCallback {

        /**
         * 用户确认下载。
         */
        void onConfirm();

        /**
         * 用户取消确认流程。
         */
        void onCancel();
    }

    /**
     * 显示下载确认弹窗。
     *
     * @param context  Activity 入口；非 Activity 不显示
     * @param apkUrl   APK 下载地址，用于无 {@link ClickContext} 时的兼容入口
     * @param callback 确认或取消回调
     */
    public static void show(Context context, String apkUrl,
                            final ConfirmCallback callback) {
        // Only the APK URL is set, so the dialog shows empty app fields, the placeholder icon and
        // disabled links.
        show(context, new ClickContext.Builder(context).setApkUrl(apkUrl).build(), callback);
    }

    /**
     * 带文件大小的兼容入口，fileSize 不参与展示。
     */
    public static void show(Context context, String apkUrl, long fileSize,
                            final ConfirmCallback callback) {
        // fileSize is dropped.
        show(context, apkUrl, callback);
    }

    /**
     * 显示下载确认弹窗。
     *
     * @param context      Activity 入口；非 Activity 不显示
     * @param clickContext 点击上下文
     * @param callback     确认或取消回调
     */
    public static void show(Context context,
                            ClickContext clickContext,
                            final ConfirmCallback callback) {
        if (!canShow(context)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "show: activity is invalid, cancel download confirm");
            }
            // The caller still gets its terminal onCancel even though no dialog appears.
            notifyCancel(callback);
            return;
        }

        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.galrania_downloader_dialog_appinfo, null, false);

        // One-element arrays let the lambdas, created before the dialog exists and outliving this
        // call, share a mutable dialog reference and completed flag.
        AlertDialog[] dialogHolder = new AlertDialog[1];
        boolean[] completed = new boolean[1];

        // Reads the holder when it runs, so it picks up the dialog stored below.
        Runnable dismissAction = () -> {
            if (dialogHolder[0] != null) {
                dialogHolder[0].dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialogHolder[0] = dialog;
        bindContentView(context, dialogView, clickContext, callback, dismissAction, completed);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCancelable(true);
        // Cancelling is followed by a dismiss, and the download button dismisses after confirming;
        // the completed flag turns the second dispatch into a no-op, so after Confirm the dismiss
        // listener's dispatchCancel returns early.
        dialog.setOnCancelListener(dialogInterface -> dispatchCancel(callback, completed));
        dialog.setOnDismissListener(dialogInterface -> dispatchCancel(callback, completed));
        dialog.show();

        // Window settings are applied after show(), and getWindow may return null, so they are
        // guarded.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * 判断确认弹窗是否可以在当前上下文展示。
     */
    public static boolean canShow(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // Finishing or destroyed activities are rejected along with non-Activity contexts.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 判断直接下载是否要求用户先确认。
     */
    public static boolean shouldShowConfirmDialog(Context context) {
        // true means confirmation is required; a missing config or an empty set of allowed network
        // types always asks.
        GalraNiaSdkConfig config = GalraNiaSdk.getInstance().getConfig();
        if (config == null) {
            return true;
        }
        Set<GalraNiaSdkConfig.DirectDownloadNetworkType> allowedNetworkTypes =
                config.getDirectDownloadNetworkType();
        if (allowedNetworkTypes == null || allowedNetworkTypes.isEmpty()) {
            return true;
        }
        // Otherwise it asks only when NetworkUtils reports that direct download is not allowed on
        // the current network.
        return !NetworkUtils.isDirectDownloadAllowed(context, allowedNetworkTypes);
    }

    /**
     * A null view binds nothing, and a null clickContext leaves all app fields empty and both
     * links disabled.
     */
    static void bindContentView(Context context,
                                View dialogView,
                                ClickContext clickContext,
                                ConfirmCallback callback,
                                Runnable dismissAction,
                                boolean[] completed) {
        if (dialogView == null) {
            return;
        }

        AppInfo appInfo = clickContext != null ? clickContext.getAppInfo() : null;
        bindAppInfo(dialogView, appInfo);
        String appIconUrl = clickContext != null ? clickContext.getAppIconUrl() : null;
        bindAppIcon(context, dialogView, appIconUrl);

        View downloadButton = dialogView.findViewById(R.id.ll_download);
        if (downloadButton != null) {
            // Confirm is dispatched before dismissing, so the dismiss listener finds completed
            // already set.
            downloadButton.setOnClickListener(view -> {
                dispatchConfirm(callback, completed);
                if (dismissAction != null) {
                    dismissAction.run();
                }
            });
        }

        View giveUpButton = dialogView.findViewById(R.id.tv_give_up);
        if (giveUpButton != null) {
            // Cancel is dispatched before dismissing, so the dismiss listener's own cancel is
            // suppressed.
            giveUpButton.setOnClickListener(view -> {
                dispatchCancel(callback, completed);
                if (dismissAction != null) {
                    dismissAction.run();
                }
            });
        }

        String permissionUrl = appInfo != null ? appInfo.getPermissionUrl() : null;
        String privacyUrl = appInfo != null ? appInfo.getPrivacyUrl() : null;

        TextView permissionView = dialogView.findViewById(R.id.tv_app_detail);
        bindLink(permissionView, permissionUrl);

        TextView privacyView = dialogView.findViewById(R.id.tv_app_privacy);
        bindLink(privacyView, privacyUrl);
    }

    /**
     * Each label keeps its prefix even when the value is missing: a null version name shows only
     * "版本号：".
     */
    private static void bindAppInfo(View dialogView, AppInfo appInfo) {
        setText(dialogView, R.id.tv_app_name,
                normalizeText(appInfo != null ? appInfo.getAppName() : null));
        setText(dialogView, R.id.tv_app_version,
                "版本号：" + normalizeText(appInfo != null ? appInfo.getVersionName() : null));
        setText(dialogView, R.id.tv_app_developer,
                "开发者：" + normalizeText(appInfo != null ? appInfo.getDeveloperName() : null));
        setText(dialogView, R.id.tv_app_icp,
                "备案号：" + normalizeText(appInfo != null ? appInfo.getIcpLicense() : null));
    }

    private static void bindAppIcon(Context context, View dialogView,
                                    String appIconUrl) {
        ImageView iconView = dialogView.findViewById(R.id.iv_app_icon);
        if (iconView == null) {
            return;
        }
        // The placeholder is set first so it stays when the URL is rejected or the load fails.
        iconView.setImageResource(R.drawable.galrania_downloader_icon_placeholder);
        String normalizedIconUrl = UrlPolicy.normalizeHttpOrHttpsUrl(appIconUrl);
        // Nothing is loaded when normalization rejects the URL.
        if (normalizedIconUrl == null) {
            return;
        }
        ImageLoader.with(context)
                .load(normalizedIconUrl)
                .placeholder(R.drawable.galrania_downloader_icon_placeholder)
                .error(R.drawable.galrania_downloader_icon_placeholder)
                .roundCorners(8f)
                .into(iconView);
    }

    private static void setText(View dialogView, int viewId, String text) {
        TextView textView = dialogView.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Null, empty and whitespace-only text all become "", and other text is trimmed, so " 1.2 "
     * shows as "1.2".
     */
    private static String normalizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String normalized = text.trim();
        return TextUtils.isEmpty(normalized) ? "" : normalized;
    }

    private static void bindLink(TextView textView, String rawUrl) {
        if (textView == null) {
            return;
        }
        String normalizedUrl = UrlPolicy.normalizeHttpOrHttpsUrl(rawUrl);
        // A link is usable only if its URL normalizes to non-null; otherwise it is recolored,
        // disabled and loses its click listener.
        boolean enabled = normalizedUrl != null;
        textView.setTextColor(enabled ? LINK_COLOR : DISABLED_LINK_COLOR);
        textView.setEnabled(enabled);
        textView.setClickable(enabled);
        if (!enabled) {
            textView.setOnClickListener(null);
            return;
        }
        // Opens the normalized URL, not the raw one, with the clicked view's context.
        textView.setOnClickListener(view ->
                ComplianceLinkOpener.open(view.getContext(), normalizedUrl));
    }

    private static void dispatchConfirm(ConfirmCallback callback, boolean[] completed) {
        // A confirm that arrives after any earlier dispatch is ignored.
        if (isCompleted(completed)) {
            return;
        }
        markCompleted(completed);
        if (callback != null) {
            callback.onConfirm();
        }
    }

    private static void dispatchCancel(ConfirmCallback callback, boolean[] completed) {
        if (isCompleted(completed)) {
            return;
        }
        markCompleted(completed);
        notifyCancel(callback);
    }

    /**
     * A null or empty array never counts as completed, so without a real flag every dispatch goes
     * through.
     */
    private static boolean isCompleted(boolean[] completed) {
        return completed != null && completed.length > 0 && completed[0];
    }

    private static void markCompleted(boolean[] completed) {
        if (completed != null && completed.length > 0) {
            completed[0] = true;
        }
    }

    /**
     * A null callback is allowed, and then no one is told.
     */
    private static void notifyCancel(ConfirmCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}

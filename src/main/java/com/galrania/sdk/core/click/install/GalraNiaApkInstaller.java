package com.galrania.sdk.core.click.install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.File;

/**
 * 宿主 APP 内置 APK 安装器。
 *
 * <p>负责三件事：
 * <ol>
 *   <li>检查宿主 APP 是否拥有安装权限（Android 8+ 的"允许安装未知应用"）</li>
 *   <li>通过 FileProvider 将 APK 文件转为 content:// URI</li>
 *   <li>启动系统安装界面</li>
 * </ol>
 *
 * <p>宿主 APP 需要在 AndroidManifest.xml 中声明 FileProvider 和权限。
 */
public final class GalraNiaApkInstaller {

    private static final String TAG = "GalraNiaApkInstaller";

    /**
     * 标准 APK 安装 MIME 类型。
     *
     * <p>通过 FileProvider 的 content:// URI 传递已下载 APK，
     * 设置这个 MIME 类型可以让系统把它识别为安装包并打开安装 Activity。
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Package-private so the retry manager can prefix its own errors with the same code; callers
     * can tell failures apart by the text before the colon.
     */
    static final String ERROR_INSTALL_PERMISSION_DENIED = "INSTALL_PERMISSION_DENIED";
    private static final String ERROR_INSTALL_ACTIVITY_NOT_FOUND = "INSTALL_ACTIVITY_NOT_FOUND";

    private GalraNiaApkInstaller() {
    }

    /**
     * 安装请求的即时结果。
     *
     * <p>本类不注册 Activity Result Launcher，也不接收 Activity Result；真正安装是否完成必须由系统安装器 UI 决定。
     */
    public enum InstallResult {
        /** 已启动系统安装界面。 */
        INSTALL_STARTED,

        /** 当前 APP 缺少安装未知来源权限，已启动设置引导（用户需要自行开启权限）。 */
        PERMISSION_SETTINGS_STARTED
    }

    /**
     * 安装异步事件回调。
     *
     * <p>回调只表示安装请求已经发起或失败，不保证用户在系统安装器中完成确认。
     */
    public interface InstallCallback {

        /** 系统安装 Intent 已发起。 */
        void onInstallStarted();

        /**
         * 安装请求发起失败或宿主 APP 权限不满足。
         *
         * @param error 失败原因
         */
        void onInstallFailed(Exception error);
    }

    // ==================== 公共 API ====================

    /**
     * 安装 APK 文件。
     *
     * <p>此方法处理完整的权限检查 + 安装流程：
     * <ol>
     *   <li>检查 {@link Context#getPackageManager()} 的 {@code canRequestPackageInstalls()}</li>
     *   <li>有权限 → 启动系统安装器</li>
     *   <li>无权限 → 在前台 Activity 中发起“允许安装未知应用”引导，用户返回后自动重试安装</li>
     * </ol>
     *
     * @param context 宿主 APP 的 Context
     * @param apkFile 下载并验证通过的 APK 文件
     * @return 安装启动结果
     * @throws IllegalArgumentException context 为空或 apkFile 不存在
     * @throws IllegalStateException    FileProvider 未配置或安装请求发起失败
     */
    public static InstallResult install(Context context, File apkFile) {
        // With a null callback, a failure during a later permission retry is only logged.
        return install(context, apkFile, null);
    }

    /**
     * 安装 APK 文件，并在失败时接收 {@link InstallCallback}。
     *
     * @param context  宿主 APP 的 Context
     * @param apkFile  下载并验证通过的 APK 文件
     * @param callback 可选安装事件回调；不需要异步结果时可传 {@code null}
     * @return 安装启动结果
     * @throws IllegalArgumentException context 为空或 apkFile 不存在
     * @throws IllegalStateException    FileProvider 未配置或安装请求发起失败
     */
    public static InstallResult install(Context context, File apkFile, InstallCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // Only existence is checked here; whether the file can be shared is decided later, when
        // the content URI is built.
        if (apkFile == null || !apkFile.exists()) {
            throw new IllegalArgumentException("apk file not found: " + apkFile);
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "APK install request: package=%s, file=%s, size=%d, sdk=%d",
                    context.getPackageName(), apkFile.getAbsolutePath(), apkFile.length(),
                    Build.VERSION.SDK_INT);
        }

        // 1. 检查宿主 APP 是否拥有安装权限。
        //    没有权限时需要可用的 Activity 来发起权限设置页面。
        if (!canRequestPackageInstalls(context)) {
            // The Context may be wrapped, for example by a ContextThemeWrapper, so the chain is
            // unwrapped to find an Activity; an Application context yields null.
            Activity activity = findActivity(context);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG,
                        "APK install permission denied: package=%s, activityUsable=%s",
                        context.getPackageName(), isActivityUsable(activity));
            }
            // Opening settings and catching the user's return needs a live Activity, so without
            // one the request fails at once instead of opening settings.
            if (!isActivityUsable(activity)) {
                throw new IllegalStateException(
                        ERROR_INSTALL_PERMISSION_DENIED + ": host app cannot request APK installs");
            }
            // 发起权限设置引导，用户返回 Activity 后自动重试安装。
            return InstallPermissionRetryManager.requestPermissionAndRetry(activity, apkFile, callback);
        }

        // 2. 权限已授予 → 启动系统安装界面
        startInstallIntent(context, apkFile);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK install request finished: result=%s, file=%s",
                    InstallResult.INSTALL_STARTED, apkFile.getAbsolutePath());
        }
        return InstallResult.INSTALL_STARTED;
    }

    // ==================== 内部工具方法 ====================

    /**
     * 检查宿主 APP 是否拥有安装未知来源的权限。
     *
     * <p>Android 8.0 (API 26) 开始，安装未知来源应用需要显式权限。
     * 低于 API 26 的设备默认允许，返回 true。
     */
    static boolean canRequestPackageInstalls(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true; // Android 8 以下默认有权限
        }
        PackageManager pm = context.getPackageManager();
        // A null PackageManager counts as no permission, which sends the request down the settings
        // path.
        return pm != null && pm.canRequestPackageInstalls();
    }

    /**
     * 发起系统安装 Intent。
     */
    static void startInstallIntent(Context context, File apkFile) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Start APK install intent: package=%s, file=%s",
                    context.getPackageName(), apkFile.getAbsolutePath());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 使用 FileProvider 生成 content:// URI
        // authority 必须与宿主 APP 中 <provider> 的 android:authorities 一致
        Uri contentUri = GalraNiaFileProviderCompat.getUriForFile(context, apkFile);
        // Data and type are set together because Intent.setData clears a previously set type and
        // setType clears the data.
        intent.setDataAndType(contentUri, APK_MIME_TYPE);
        // The URI points at this app's provider, so the installer needs this grant to read the APK
        // through it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Lets the installer start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only startActivity is wrapped; an IllegalStateException from building the URI above
        // propagates unchanged, and both caught failures are rethrown as IllegalStateException
        // tagged with an error code.
        try {
            context.startActivity(intent);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "APK install intent started: package=%s, file=%s",
                        context.getPackageName(), apkFile.getAbsolutePath());
            }
        } catch (ActivityNotFoundException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "APK install activity not found: package=" + context.getPackageName()
                                + ", file=" + apkFile.getAbsolutePath(),
                        e);
            }
            throw new IllegalStateException(
                    ERROR_INSTALL_ACTIVITY_NOT_FOUND + ": no activity can handle APK install", e);
        } catch (SecurityException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "APK install permission denied: package=" + context.getPackageName()
                                + ", file=" + apkFile.getAbsolutePath(),
                        e);
            }
            throw new IllegalStateException(
                    ERROR_INSTALL_PERMISSION_DENIED + ": " + e.getMessage(), e);
        }
    }

    /**
     * 从 Context 链中找到 Activity。
     */
    private static Activity findActivity(Context context) {
        // Walks base contexts until an Activity or a non-wrapper context is reached; for an
        // Application the base context is not an Activity, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private static boolean isActivityUsable(Activity activity) {
        // An Activity that is finishing or destroyed is treated the same as having no Activity at
        // all.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

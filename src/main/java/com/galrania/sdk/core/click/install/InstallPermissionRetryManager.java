/*
 * Runs the path taken when the host app may not install APKs: it opens the system settings page
 * for unknown app sources and arranges to retry the install once the user comes back. The retry is
 * a PendingRetry registered as an Application activity-lifecycle listener before settings are
 * opened, so the next resume of any of this app's activities triggers it. On that resume it
 * unregisters itself, re-checks the permission, starts the install intent and reports through the
 * optional InstallCallback. Errors while opening settings are thrown to the caller, while errors
 * during the retry go only to the callback.
 */
package com.galrania.sdk.core.click.install;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.File;

final class InstallPermissionRetryManager {
    private static final String TAG = "InstallPermissionRetry";

    private InstallPermissionRetryManager() {
    }

    static GalraNiaApkInstaller.InstallResult requestPermissionAndRetry(Activity activity,
                                                                      File apkFile,
                                                                      GalraNiaApkInstaller.InstallCallback callback) {
        Application application = activity.getApplication();
        PendingRetry pendingRetry = new PendingRetry(application, apkFile, callback);
        // Registered before settings are started so the resume after the user's return cannot be
        // missed; the settings screen belongs to another app, so its own resume never reaches
        // these callbacks.
        application.registerActivityLifecycleCallbacks(pendingRetry);
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "Open APK install permission settings: package=%s, file=%s",
                        activity.getPackageName(), apkFile.getAbsolutePath());
            }
            openUnknownSourcesSettings(activity);
            return GalraNiaApkInstaller.InstallResult.PERMISSION_SETTINGS_STARTED;
        } catch (RuntimeException throwable) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "Open APK install permission settings failed: package=" + activity.getPackageName(),
                        throwable);
            }
            // Unregistering keeps a stale listener from retrying an install the caller was told
            // failed; the exception, including the IllegalStateException from
            // openUnknownSourcesSettings, is rethrown unchanged.
            application.unregisterActivityLifecycleCallbacks(pendingRetry);
            throw throwable;
        }
    }

    private static void openUnknownSourcesSettings(Activity activity) {
        // The package: URI opens the toggle for this app directly; when no activity handles it,
        // the general list is opened instead and the user has to find the app there.
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return;
        } catch (ActivityNotFoundException ignored) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG,
                        "Unknown app sources package settings unavailable, fallback: package=%s",
                        activity.getPackageName());
            }
            Intent fallbackIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            try {
                activity.startActivity(fallbackIntent);
            } catch (ActivityNotFoundException throwable) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG,
                            "Unknown app sources settings unavailable: package=" + activity.getPackageName(),
                            throwable);
                }
                // Both failures carry the ERROR_INSTALL_PERMISSION_DENIED prefix, so callers see
                // one error code whether settings were missing or refused.
                throw new IllegalStateException(
                        GalraNiaApkInstaller.ERROR_INSTALL_PERMISSION_DENIED
                                + ": unknown app sources settings unavailable",
                        throwable);
            }
            return;
        } catch (SecurityException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "Open unknown app sources settings denied: package=" + activity.getPackageName(),
                        e);
            }
            throw new IllegalStateException(
                    GalraNiaApkInstaller.ERROR_INSTALL_PERMISSION_DENIED + ": " + e.getMessage(),
                    e);
        }
    }

    private static final class PendingRetry implements Application.ActivityLifecycleCallbacks {
        private final Application application;
        private final File apkFile;
        private final GalraNiaApkInstaller.InstallCallback callback;
        /**
         * Set on the first resume so the install is retried at most once per request.
         */
        private boolean finished;

        PendingRetry(Application application,
                     File apkFile,
                     GalraNiaApkInstaller.InstallCallback callback) {
            this.application = application;
            this.apkFile = apkFile;
            this.callback = callback;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (finished) {
                return;
            }
            finished = true;
            application.unregisterActivityLifecycleCallbacks(this);
            // The resumed activity may differ from the one that opened settings; whichever resumes
            // first is used to re-check the permission and launch the installer.
            retryInstall(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        private void retryInstall(Activity activity) {
            try {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG,
                            "Retry APK install after permission settings: package=%s, file=%s",
                            activity.getPackageName(), apkFile.getAbsolutePath());
                }
                // Returning from settings does not mean the toggle was turned on; throwing here
                // sends the denial to the catch below and the callback instead of opening the
                // installer.
                if (!GalraNiaApkInstaller.canRequestPackageInstalls(activity)) {
                    throw new IllegalStateException(
                            GalraNiaApkInstaller.ERROR_INSTALL_PERMISSION_DENIED
                                    + ": host app still cannot request APK installs");
                }
                GalraNiaApkInstaller.startInstallIntent(activity, apkFile);
                // Reached only if startInstallIntent did not throw; with a null callback, success
                // and failure are only logged.
                if (callback != null) {
                    callback.onInstallStarted();
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG,
                            "Retry APK install started: package=%s, file=%s",
                            activity.getPackageName(), apkFile.getAbsolutePath());
                }
            } catch (Exception throwable) {
                // Nothing is rethrown because this runs inside a lifecycle callback with no caller
                // to receive it; FileProvider and intent errors end here too.
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(TAG,
                            "Retry APK install failed: package=%s, error=%s",
                            activity.getPackageName(), throwable.getMessage());
                }
                if (callback != null) {
                    callback.onInstallFailed(throwable);
                }
            }
        }
    }
}

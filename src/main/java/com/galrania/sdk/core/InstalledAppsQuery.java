/*
 * Queries the PackageManager for every installed application. The result says whether the query
 * ran and carries the ApplicationInfo list; InstalledAppsResolver filters it to package names.
 * A throwing query, such as one refused by package visibility, ends as a failed result.
 */
package com.galrania.sdk.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

/**
 * 已安装应用查询（PackageManager）
 */
final class InstalledAppsQuery {

    private InstalledAppsQuery() {
    }

    static InstalledAppsResult resolveInstalledApps(PackageManager packageManager) {
        if (packageManager == null) {
            return InstalledAppsResult.failure();
        }
        try {
            List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
            return InstalledAppsResult.success(apps);
        } catch (Exception e) {
            return InstalledAppsResult.failure();
        }
    }

    static final class InstalledAppsResult {
        private final boolean success;
        private final List apps;

        private InstalledAppsResult(boolean success, List apps) {
            this.success = success;
            this.apps = apps != null ? apps : Collections.emptyList();
        }

        static InstalledAppsResult success(List apps) {
            return new InstalledAppsResult(true, apps);
        }

        static InstalledAppsResult failure() {
            return new InstalledAppsResult(false, Collections.emptyList());
        }

        boolean isSuccess() {
            return success;
        }

        List getApps() {
            return apps;
        }
    }
}

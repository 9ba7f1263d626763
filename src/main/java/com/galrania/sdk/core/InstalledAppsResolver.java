/*
 * Produces a list of installed package names, preferring the list supplied by the host's privacy
 * provider and only falling back to querying the PackageManager itself. A provider that throws
 * ends resolution with an empty list, and a non-empty provider list is returned as is. An empty
 * provider list allows self-collection only when the caller flag and canCollectInstalledApps()
 * both agree, the configured delay has elapsed, and fewer than three loads have been tried. A
 * successful load is filtered to non-system packages and cached in memory until reset(). Every
 * path returns a list, never null.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class InstalledAppsResolver {

    private static final String TAG = "InstalledAppsResolver";
    private static final InstalledAppsSource defaultSource = new PackageManagerSource();

    private final InstalledAppsSource source;
    private final Object lock = new Object();

    /**
     * collected and cachedApps change together under lock. attempts counts every load try, failed
     * ones included, and only reset() clears it.
     */
    private boolean collected;
    private List cachedApps = Collections.emptyList();
    private int attempts;

    InstalledAppsResolver() {
        this(defaultSource);
    }

    InstalledAppsResolver(InstalledAppsSource source) {
        this.source = source;
    }

    List resolve(Context context, GalraNiaPrivacyProvider privacyProvider, boolean sdkCollectionAllowed) {
        return resolveInternal(context, privacyProvider, sdkCollectionAllowed, null);
    }

    /**
     * This static variant consults only the provider and never self-collects; a provider failure
     * becomes an empty list.
     */
    static List resolve(GalraNiaPrivacyProvider privacyProvider) {
        AppsResult mediaResult = fromMedia(privacyProvider);
        return mediaResult.success ? mediaResult.apps : Collections.emptyList();
    }

    /**
     * Clears the cache and the attempt budget, so the next resolve can load from the
     * PackageManager again.
     */
    void reset() {
        synchronized (lock) {
            collected = false;
            cachedApps = Collections.emptyList();
            attempts = 0;
        }
    }

    private List resolveInternal(Context context, GalraNiaPrivacyProvider privacyProvider,
            boolean sdkCollectionAllowed, Boolean delayElapsedOverride) {
        if (privacyProvider == null) {
            return Collections.emptyList();
        }

        AppsResult mediaResult = fromMedia(privacyProvider);
        if (!mediaResult.success) {
            return Collections.emptyList();
        }
        // An empty provider list falls through to self-collection, whereas a provider exception
        // has already returned empty above.
        if (!mediaResult.apps.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Installed apps resolved from media, count=%d", mediaResult.apps.size());
            }
            return mediaResult.apps;
        }

        boolean appCollectionAllowed;
        try {
            // An exception from the host's gate is treated as a refusal.
            appCollectionAllowed = privacyProvider.canCollectInstalledApps();
        } catch (Exception e) {
            logFailure("privacy_gate", e);
            return Collections.emptyList();
        }

        if (!sdkCollectionAllowed || !appCollectionAllowed) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG,
                        "Installed apps self-collection skipped, sdkCollectionAllowed=%s, canCollect=%s",
                        sdkCollectionAllowed,
                        appCollectionAllowed);
            }
            return Collections.emptyList();
        }

        synchronized (lock) {
            // This check runs before the delay check, so a cached result is returned without
            // reading remote config or storage.
            if (collected) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Installed apps resolved from memory cache, count=%d", cachedApps.size());
                }
                return cachedApps;
            }
        }

        if (context == null || source == null) {
            return Collections.emptyList();
        }

        // The only shown caller passes null, so here the delay always comes from
        // CollectDelayUtils.
        boolean delayElapsed = delayElapsedOverride != null
                ? delayElapsedOverride
                : CollectDelayUtils.isCollectDelayElapsed();
        if (!delayElapsed) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Installed apps self-collection skipped, delayElapsed=false");
            }
            return Collections.emptyList();
        }

        synchronized (lock) {
            // Checked again because another thread may have finished a load between the first
            // check and acquiring the lock here.
            if (collected) {
                return cachedApps;
            }
            // attempts is incremented before loading, so a throwing load also uses one up. For
            // example, three failed loads leave attempts at 3, and self-collection stops until
            // reset().
            if (attempts >= 3) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Installed apps self-collection skipped, attemptsExhausted=true");
                }
                return Collections.emptyList();
            }
            attempts++;

            try {
                // The load runs while lock is held, so concurrent callers wait here instead of
                // starting parallel PackageManager queries.
                InstalledAppsQuery.InstalledAppsResult result = source.load(context);
                if (result == null || !result.isSuccess()) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG,
                                "Installed apps self-collection failed, attempt=%d, maxAttempts=%d",
                                attempts,
                                3);
                    }
                    return Collections.emptyList();
                }

                List filteredPackageNames = filterPackageNames(result.getApps());
                cachedApps = toUnmodifiable(filteredPackageNames);
                collected = true;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Installed apps resolved from PackageManager, count=%d", cachedApps.size());
                }
                return cachedApps;
            } catch (Exception e) {
                logFailure("package_manager", e);
            } catch (LinkageError e) {
                logFailure("package_manager", e);
            }
        }

        return Collections.emptyList();
    }

    private static AppsResult fromMedia(GalraNiaPrivacyProvider privacyProvider) {
        if (privacyProvider == null) {
            return AppsResult.success(Collections.emptyList());
        }
        try {
            List providerApps = privacyProvider.getInstalledApps();
            // filterNonEmpty casts each element to String. A non-String element therefore throws
            // ClassCastException, which the catch below turns into a failure.
            return AppsResult.success(filterNonEmpty(providerApps));
        } catch (Exception e) {
            logFailure("media", e);
            return AppsResult.failure();
        }
    }

    private static List filterNonEmpty(List values) {
        if (values == null || values.isEmpty()) {
            return Collections.emptyList();
        }
        List filtered = new ArrayList(values.size());
        for (Object value : values) {
            String packageName = (String) value;
            if (packageName != null && !packageName.isEmpty()) {
                filtered.add(packageName);
            }
        }
        return toUnmodifiable(filtered);
    }

    private static List filterPackageNames(List applicationInfos) {
        if (applicationInfos == null || applicationInfos.isEmpty()) {
            return Collections.emptyList();
        }

        List filtered = new ArrayList(applicationInfos.size());
        for (Object value : applicationInfos) {
            ApplicationInfo appInfo = (ApplicationInfo) value;
            if (appInfo == null) {
                continue;
            }
            // Apps with FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP are dropped, so a preinstalled app
            // that has received an update is excluded as well.
            if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                continue;
            }
            if (appInfo.packageName != null && !appInfo.packageName.isEmpty()) {
                filtered.add(appInfo.packageName);
            }
        }
        // The returned list is mutable; resolveInternal wraps it with toUnmodifiable before
        // caching.
        return filtered;
    }

    private static List toUnmodifiable(List values) {
        if (values == null || values.isEmpty()) {
            return Collections.emptyList();
        }
        // The input is copied before wrapping, so later changes to it do not show through the
        // returned view.
        return Collections.unmodifiableList(new ArrayList(values));
    }

    private static void logFailure(String source, Throwable error) {
        if (SdkLogger.isEnabled()) {
            // Only the exception class name is logged, never its message.
            SdkLogger.warn(TAG, "Installed apps resolution failed, source=%s, errorType=%s",
                    source,
                    error != null ? error.getClass().getSimpleName() : "unknown");
        }
    }

    interface InstalledAppsSource {
        InstalledAppsQuery.InstalledAppsResult load(Context context);
    }

    private static final class AppsResult {
        /**
         * failure() always returns this one shared instance, which has success false and an empty
         * list.
         */
        private static final AppsResult EMPTY = new AppsResult(false, Collections.emptyList());

        final boolean success;
        final List apps;

        private AppsResult(boolean success, List apps) {
            this.success = success;
            this.apps = apps;
        }

        static AppsResult success(List apps) {
            return new AppsResult(true, apps == null ? Collections.emptyList() : apps);
        }

        static AppsResult failure() {
            return EMPTY;
        }
    }

    private static final class PackageManagerSource implements InstalledAppsSource {
        @Override
        public InstalledAppsQuery.InstalledAppsResult load(Context context) {
            Context appContext = context.getApplicationContext();
            // The application context is preferred; the given context is used when
            // getApplicationContext() returns null.
            Context resolveContext = appContext != null ? appContext : context;
            return InstalledAppsQuery.resolveInstalledApps(resolveContext.getPackageManager());
        }
    }
}

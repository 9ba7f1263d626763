/*
 * Makes ad ids that request the same normalized HTTPS APK URL with the same auto-install choice
 * share one AppDownloadTask. startDownload first asks the cache manager for a valid file and
 * reports a cache hit, installing it when auto install is on. Otherwise, under mDownloadLock, it
 * merges the caller into an existing entry or creates and registers a new task, then starts that
 * task outside the lock. Two maps point at the same DownloadEntry objects, one keyed by
 * DownloadKey and one by ad id; cancel, detach, eviction and destroy each update both.
 */
package com.galrania.sdk.core.click.download;

import android.content.Context;

import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.common.config.ConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.UrlPolicy;
import com.galrania.sdk.core.click.install.GalraNiaApkInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App 下载管理器（单例）
 *
 * 功能：
 * - 统一管理下载任务，支持多个 adId 共享同一下载
 * - 使用 APK URL 与自动安装策略作为唯一标识（查找映射）
 * - 默认不清除缓存，由开发者决定生命周期
 * - 重复下载时直接回调缓存文件，不重复下载
 */
public class AppDownloadManager {
    private static final String TAG = "AppDownloadManager";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile AppDownloadManager sInstance;
    /**
     * Guards both maps and every DownloadEntry's callback registry. Cache-hit notifications, task
     * start and task destroy all run after this lock is released.
     */
    private final Object mDownloadLock = new Object();
    /**
     * Keyed by URL plus auto-install flag, so one URL requested with both flags gets two separate
     * tasks and two cache files.
     */
    private final Map<DownloadKey, DownloadEntry> mUrlEntryMap = new HashMap<>();
    /**
     * Each ad id points at no more than one entry, while several ad ids may point at the same
     * entry.
     */
    private final Map<String, DownloadEntry> mAdIdEntryMap = new HashMap<>();

    /**
     * Stays null until init runs, either called directly or on the first startDownload;
     * clearAllCache does nothing before then.
     */
    private AppDownloadCacheManager mCacheManager;

    private AppDownloadManager() {
    }

    /**
     * For example, an exception whose message is null or empty, such as an IOException with no
     * text, yields "Install failed: IOException".
     */
    private String buildInstallFailureReason(Exception error) {
        String message = error.getMessage();
        if (message == null || message.length() == 0) {
            message = error.getClass().getSimpleName();
        }
        return "Install failed: " + message;
    }

    /**
     * Caller must hold mDownloadLock. The cacheFile handed to the task is the path
     * AppDownloadCacheManager derives for this key, the same one getValidCache inspects on later
     * requests.
     */
    private AppDownloadTask createAndRegisterTaskLocked(ClickContext ctx,
                                                        String adId,
                                                        DownloadKey downloadKey,
                                                        AppDownloadCallback callback) {
        File cacheFile = mCacheManager.getCacheFile(downloadKey.getUrl(), downloadKey.shouldAutoInstallAfterDownload());
        // The config's report switch also serves as the task's notify flag, as the log line below
        // shows.
        boolean downloadToastEnabled = ConfigManager.getConfig().isReportEnabled();
        AppDownloadTask task = new AppDownloadTask(ctx, cacheFile, downloadToastEnabled);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Create download task, allowShowNotify=%s, autoInstall=%s, url=%s",
                    downloadToastEnabled,
                    downloadKey.shouldAutoInstallAfterDownload(),
                    maskUrl(downloadKey.getUrl()));
        }

        DownloadEntry entry = new DownloadEntry(downloadKey, task);
        // The listener captures this task and key, so evictTerminalTask can check that the map
        // still holds this exact task before removing anything.
        task.setStateListener((finishedTask, state) ->
                evictTerminalTask(finishedTask, downloadKey, state));
        // The first ad id's callback is registered unwrapped; only ad ids merged later are wrapped
        // in MergedCallback.
        entry.register(adId, callback);
        mUrlEntryMap.put(downloadKey, entry);
        mAdIdEntryMap.put(adId, entry);
        return task;
    }

    /**
     * Evict a terminal task from in-flight routing maps.
     *
     * <p>Terminal cached files remain owned by {@code AppDownloadCacheManager}. These maps
     * only deduplicate active download work and should not grow for the lifetime of the process.</p>
     */
    private void evictTerminalTask(AppDownloadTask task,
                                   DownloadKey downloadKey,
                                   AppDownloadTask.State state) {
        synchronized (mDownloadLock) {
            DownloadEntry current = mUrlEntryMap.get(downloadKey);
            // Identity check: if the key was remapped to a newer task, for example after a cancel
            // and a fresh start, a late notice from the old task must not evict the new entry.
            if (current == null || current.getTask() != task) {
                return;
            }
            mUrlEntryMap.remove(downloadKey);
            // The two-argument remove drops an ad id only while it still points at this entry, so
            // an ad id that was rebound to another entry keeps its mapping.
            for (String adId : current.getAdIdsSnapshot()) {
                mAdIdEntryMap.remove(adId, current);
            }
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Evict terminal download task: state=%s, autoInstall=%s, url=%s",
                    state,
                    downloadKey.shouldAutoInstallAfterDownload(),
                    maskUrl(downloadKey.getUrl()));
        }
    }

    /**
     * 获取单例实例
     */
    public static AppDownloadManager getInstance() {
        // Double-checked locking: the outer check avoids taking the class lock once the instance
        // exists, and the inner check stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (AppDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AppDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Mask an APK URL for safe diagnostics when verbose logs are enabled.
     */
    private String maskUrl(String url) {
        return SdkLogger.redactUrl(url);
    }

    /**
     * Caller must hold mDownloadLock. It returns the task only when it has already reached
     * DOWNLOADED, so the caller can replay completion outside the lock; otherwise it returns null
     * and the caller waits for task events.
     */
    private AppDownloadTask mergeExistingTaskLocked(DownloadKey downloadKey,
                                                    String adId,
                                                    AppDownloadCallback callback,
                                                    DownloadEntry entry) {
        AppDownloadTask task = entry.getTask();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Matching download already exists, merge callback: url=%s, autoInstall=%s, existingAdId=%s, newAdId=%s",
                    maskUrl(downloadKey.getUrl()),
                    downloadKey.shouldAutoInstallAfterDownload(),
                    task.getAdId(),
                    adId);
        }
        // The wrapper replaces whatever ad id the task reports with this caller's adId. A null
        // callback is still registered, so the ad id counts as a user for hasUsers and
        // cancelDownload.
        entry.register(adId, callback != null ? new MergedCallback(adId, callback) : null);
        mAdIdEntryMap.put(adId, entry);
        return task.getState() == AppDownloadTask.State.DOWNLOADED ? task : null;
    }

    /**
     * A cache hit reports started and complete right away with the cached path, then installs only
     * when the context asks for auto install.
     */
    private void notifyCacheHit(ClickContext ctx, String adId, File cachedFile, AppDownloadCallback callback) {
        if (callback != null) {
            callback.onDownloadStarted(adId);
            callback.onDownloadComplete(adId, cachedFile.getAbsolutePath());
        }
        // This reads the same flag that chose the cache key, so a cached file found for a
        // no-auto-install key is never installed here.
        boolean autoInstallAfterDownload = ctx.shouldAutoInstallAfterDownload();
        if (!autoInstallAfterDownload) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Skip cached APK auto install by response policy: adId=%s, path=%s",
                        adId, cachedFile.getAbsolutePath());
            }
            return;
        }
        // INSTALL_STARTED is reported at once below; PERMISSION_SETTINGS_STARTED is only logged,
        // leaving the InstallCallback to report onInstallStarted or a failure later.
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "APK download cache hit, start install: adId=%s, path=%s",
                        adId, cachedFile.getAbsolutePath());
            }
            // 使用 GalraNia 安装器安装缓存的 APK
            GalraNiaApkInstaller.InstallResult result = GalraNiaApkInstaller.install(ctx.getContext(), cachedFile, new GalraNiaApkInstaller.InstallCallback() {
                @Override
                public void onInstallStarted() {
                    // 通知外部回调安装已启动
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG, "APK install started after cache permission retry: adId=%s", adId);
                    }
                    if (callback != null) {
                        callback.onInstallStarted(adId);
                    }
                }

                @Override
                public void onInstallFailed(Exception e) {
                    notifyCacheInstallFailed(adId, e, callback);
                }
            });
            // 通知外部回调安装已启动
            if (result == GalraNiaApkInstaller.InstallResult.INSTALL_STARTED && callback != null) {
                callback.onInstallStarted(adId);
            } else if (result == GalraNiaApkInstaller.InstallResult.PERMISSION_SETTINGS_STARTED
                    && SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Install permission settings started for cached APK: adId=%s", adId);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Install cached APK exception: adId=" + adId, e);
            }
            SdkExceptionReporter.reportException("apk_cache_install", e);
            notifyCacheInstallFailed(adId, e, callback);
        }
    }

    private void notifyCacheInstallFailed(String adId, Exception error, AppDownloadCallback callback) {
        String reason = buildInstallFailureReason(error);
        if (SdkLogger.isEnabled()) {
            SdkLogger.error(TAG, "Install cached APK failed: %s", reason);
        }
        if (callback != null) {
            callback.onDownloadFailed(adId, reason);
        }
    }

    /**
     * Cancel and remove a download for the specified ad id.
     *
     * @param adId Unique ad identifier.
     */
    public void cancelDownload(String adId) {
        // Empty or null ids return early, before the lock is taken.
        if (adId == null || adId.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "cancelDownload skipped: adId is empty");
            }
            return;
        }

        DownloadKey downloadKey;
        AppDownloadTask task = null;
        synchronized (mDownloadLock) {
            // Removing the ad id first means later getTask and getTaskState calls for it return
            // null, even when the shared download keeps running for others.
            DownloadEntry entry = mAdIdEntryMap.remove(adId);
            if (entry == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "No download found for adId=%s", adId);
                }
                return;
            }
            downloadKey = entry.getDownloadKey();

            // 从该下载中移除这个 adId
            entry.unregister(adId);

            // 如果没有其他 adId 使用这个 url，才真正取消下载
            if (!entry.hasUsers()) {
                // Only when the last user has left is the key unmapped and the task taken for
                // destroy. Destroy runs outside the lock.
                mUrlEntryMap.remove(downloadKey);
                task = entry.getTask();
            } else {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Other downloads using same policy, only remove callback: url=%s", maskUrl(downloadKey.getUrl()));
                }
            }
        }
        if (task != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Cancel download: url=%s", maskUrl(downloadKey.getUrl()));
            }
            task.destroy();
        }
    }

    /**
     * Clear all cached APK files.
     */
    public void clearAllCache() {
        if (mCacheManager != null) {
            mCacheManager.clearAllCache();
        }
    }

    /**
     * Release all download task resources.
     */
    public void destroy() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Destroy all download tasks");
        }
        // Tasks are collected under the lock and destroyed after it is released, so the lock is
        // not held while each task shuts down. Entries already evicted are no longer in the map
        // and are not destroyed again.
        List<AppDownloadTask> tasks;
        synchronized (mDownloadLock) {
            tasks = new ArrayList<>();
            for (DownloadEntry entry : mUrlEntryMap.values()) {
                tasks.add(entry.getTask());
            }
            mUrlEntryMap.clear();
            mAdIdEntryMap.clear();
        }
        for (AppDownloadTask task : tasks) {
            task.destroy();
        }
    }

    /**
     * Detach callback only and keep underlying download running.
     *
     * @param adId Unique ad identifier.
     */
    public void detachDownload(String adId) {
        // Unlike cancelDownload, the entry stays in mUrlEntryMap even when its last user leaves,
        // so the download continues and a later startDownload with the same key merges into it.
        if (adId == null || adId.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "detachDownload skipped: adId is empty");
            }
            return;
        }

        String url;
        synchronized (mDownloadLock) {
            DownloadEntry entry = mAdIdEntryMap.remove(adId);
            if (entry == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "No download found to detach for adId=%s", adId);
                }
                return;
            }
            url = entry.getUrl();
            entry.unregister(adId);
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Detach download callback without cancelling: adId=%s, url=%s", adId, maskUrl(url));
        }
    }

    public AppDownloadCacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * Get download task for the specified ad id.
     *
     * @param adId Unique ad identifier.
     * @return Download task, or null if not exists.
     */
    public AppDownloadTask getTask(String adId) {
        // Read under the lock, because the maps are plain HashMaps changed by other threads.
        synchronized (mDownloadLock) {
            DownloadEntry entry = mAdIdEntryMap.get(adId);
            return entry != null ? entry.getTask() : null;
        }
    }

    /**
     * Get task state for the specified ad id.
     *
     * @param adId Unique ad identifier.
     * @return Task state, or null if not exists.
     */
    public AppDownloadTask.State getTaskState(String adId) {
        AppDownloadTask task = getTask(adId);
        return task != null ? task.getState() : null;
    }

    /**
     * Check whether a downloading task exists for the given APK URL.
     *
     * @param apkUrl APK download URL to check.
     * @return true if there is a task in DOWNLOADING state.
     */
    public boolean hasDownloadingTask(String apkUrl) {
        // 空校验前置，避免无意义的锁竞争
        if (apkUrl == null || apkUrl.isEmpty()) {
            return false;
        }

        synchronized (mDownloadLock) {
            // Keys store normalized URLs, so the input is normalized the same way before
            // comparing. A match is found under either auto-install flag.
            String normalizedApkUrl = UrlPolicy.normalizeHttpsUrl(apkUrl);
            if (normalizedApkUrl == null) {
                return false;
            }
            // 用 entrySet 遍历，避免额外查 HashMap
            for (Map.Entry<DownloadKey, DownloadEntry> entry : mUrlEntryMap.entrySet()) {
                // Only DOWNLOADING counts. An entry whose task is in any other state still returns
                // false here.
                if (normalizedApkUrl.equals(entry.getKey().getUrl())
                        && entry.getValue().getTask().getState() == AppDownloadTask.State.DOWNLOADING) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Initialize the manager with download cache support.
     * Context is used only for cache directory access, not for dynamic permissions.
     *
     * @param context Application context for cache management.
     */
    public void init(Context context) {
        // Only the first context is used; later calls keep the existing cache manager.
        if (mCacheManager == null) {
            mCacheManager = new AppDownloadCacheManager(context);
        }
    }

    /**
     * Start download for the given click context.
     * Behavior by install policy:
     * - autoInstallAfterDownload=true: a cached APK is installed right away.
     * - autoInstallAfterDownload=false: a cached APK is not installed automatically.
     *
     * @param ctx      Click context containing APK URL and ad info.
     * @param callback Optional callback for download events.
     * @return Start request accepted state: true when request is accepted, false when blocked by precheck/security/startup.
     */
    public boolean startDownload(ClickContext ctx, AppDownloadCallback callback) {
        if (ctx == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "clickContext is null, skip download");
            }
            return false;
        }

        String adId = ctx.getAdId();
        String apkUrl = ctx.getApkUrl();

        // These early rejections return false without calling the callback; only the scheme
        // failure below reports onDownloadFailed.
        if (adId == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "adId is null, skip download");
            }
            return false;
        }

        if (apkUrl == null || apkUrl.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "apkUrl is empty, skip download");
            }
            return false;
        }

        // From here on, the normalized form is used for the key, the cache file name and the logs.
        // A null result means the URL failed the HTTPS policy.
        apkUrl = UrlPolicy.normalizeHttpsUrl(apkUrl);
        if (apkUrl == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "apkUrl scheme is unsupported or insecure, skip download");
            }
            if (callback != null) {
                callback.onDownloadFailed(adId, "Invalid APK URL scheme, HTTPS required");
            }
            return false;
        }

        boolean cacheAutoInstallAfterDownload = ctx.shouldAutoInstallAfterDownload();
        // For example, the same URL with autoInstall true and false yields two distinct keys and
        // two cache files, since the false case hashes the URL plus a suffix.
        DownloadKey downloadKey = new DownloadKey(apkUrl, cacheAutoInstallAfterDownload);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK download request accepted: adId=%s, url=%s, autoInstall=%s, callback=%s",
                    adId,
                    maskUrl(apkUrl),
                    cacheAutoInstallAfterDownload,
                    callback != null);
        }

        // 1. 检查缓存（如果已下载，立即通知 SUCCEEDED）
        // 初始化缓存管理器（如果还没有的话）
        if (mCacheManager == null) {
            // Lazy init uses the click's context when init was never called.
            init(ctx.getContext());
        }
        // Valid means the file exists and is non-empty; an empty file is deleted and counted as a
        // miss. A hit returns true without touching either map.
        File cachedFile = mCacheManager.getValidCache(apkUrl, cacheAutoInstallAfterDownload);
        if (cachedFile != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Cache hit for url=%s, adId=%s, autoInstall=%s",
                        maskUrl(apkUrl), adId, cacheAutoInstallAfterDownload);
            }
            notifyCacheHit(ctx, adId, cachedFile, callback);
            return true;
        }

        AppDownloadTask taskToStart;
        AppDownloadTask completedTask;

        // Lookup and insert happen under one lock, so two concurrent requests for the same key end
        // up with one task instead of two.
        synchronized (mDownloadLock) {
            // 2. 检查是否已有该 url 的下载任务（支持多个 adId 共享下载）
            DownloadEntry existingEntry = mUrlEntryMap.get(downloadKey);
            if (existingEntry != null) {
                completedTask = mergeExistingTaskLocked(downloadKey, adId, callback, existingEntry);
                taskToStart = null;
            } else {
                completedTask = null;
                taskToStart = createAndRegisterTaskLocked(ctx, adId, downloadKey, callback);
            }
        }

        // 如果任务已完成，在锁外立即通知 SUCCEEDED
        if (completedTask != null) {
            if (callback != null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Task already completed, trigger callback immediately");
                }
                callback.onDownloadStarted(adId);
                callback.onDownloadComplete(adId, completedTask.getCacheFile().getAbsolutePath());
                return true;
            }
            return true;
        }

        if (taskToStart != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Start new download: url=%s, adId=%s", maskUrl(apkUrl), adId);
            }
            // start runs outside the lock. If it leaves the task FAILED or CANCELLED right away,
            // the request reports false, though the entry was already registered.
            taskToStart.start();
            AppDownloadTask.State startState = taskToStart.getState();
            return startState != AppDownloadTask.State.FAILED
                    && startState != AppDownloadTask.State.CANCELLED;
        }

        // 已合并到进行中的下载任务
        return true;
    }

    /**
     * 开始下载任务（简化版）
     *
     * @param ctx 点击上下文
     */
    public boolean startDownload(ClickContext ctx) {
        // No events are reported, but a cache hit is still installed when the context asks for
        // auto install.
        return startDownload(ctx, null);
    }

    /**
     * Internal download key.
     */
    static final class DownloadKey {
        private final String mUrl;
        private final boolean mAutoInstallAfterDownload;

        DownloadKey(String url, boolean autoInstallAfterDownload) {
            this.mUrl = url;
            this.mAutoInstallAfterDownload = autoInstallAfterDownload;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof DownloadKey)) return false;
            DownloadKey other = (DownloadKey) obj;
            return mAutoInstallAfterDownload == other.mAutoInstallAfterDownload
                    && mUrl.equals(other.mUrl);
        }

        String getUrl() {
            return mUrl;
        }

        @Override
        public int hashCode() {
            // The flag adds 1 to the hash, so the same URL under true hashes one higher than under
            // false.
            return mUrl.hashCode() * 31 + (mAutoInstallAfterDownload ? 1 : 0);
        }

        boolean shouldAutoInstallAfterDownload() {
            return mAutoInstallAfterDownload;
        }
    }

    /**
     * Tracks the callbacks of all ad ids sharing one download task.
     *
     * <p>The registry keeps one callback per adId so rebinding an existing ad id never leaves
     * stale callbacks attached to the shared task.</p>
     */
    static final class DownloadEntry {
        private final DownloadKey mDownloadKey;
        private final AppDownloadTask mTask;
        private final Map<String, AppDownloadCallback> mCallbacksByAdId = new HashMap<>();

        DownloadEntry(DownloadKey downloadKey, AppDownloadTask task) {
            this.mDownloadKey = downloadKey;
            this.mTask = task;
        }

        /**
         * Returns a copy, so evictTerminalTask can loop over it while ad ids change elsewhere.
         */
        List<String> getAdIdsSnapshot() {
            return new ArrayList<>(mCallbacksByAdId.keySet());
        }

        DownloadKey getDownloadKey() {
            return mDownloadKey;
        }

        AppDownloadTask getTask() {
            return mTask;
        }

        String getUrl() {
            return mDownloadKey.getUrl();
        }

        boolean hasUsers() {
            return !mCallbacksByAdId.isEmpty();
        }

        void register(String adId, AppDownloadCallback callback) {
            // containsKey tells an absent ad id apart from one stored with a null callback.
            // Replacing an ad id's callback first removes the old one from the task, so an ad id
            // registered twice gets each event once.
            boolean hadPrevious = mCallbacksByAdId.containsKey(adId);
            AppDownloadCallback previous = mCallbacksByAdId.put(adId, callback);
            if (hadPrevious && previous != null) {
                mTask.removeCallback(previous);
            }
            // Null callbacks are stored to mark the ad id as a user but are never added to the
            // task.
            if (callback != null) {
                mTask.addCallback(callback);
            }
        }

        void unregister(String adId) {
            // Mirrors register: the task's callback is removed only when one was actually stored
            // for this ad id.
            boolean hadPrevious = mCallbacksByAdId.containsKey(adId);
            AppDownloadCallback previous = mCallbacksByAdId.remove(adId);
            if (hadPrevious && previous != null) {
                mTask.removeCallback(previous);
            }
        }
    }

    /**
     * Internal callback wrapper that rewrites task callbacks to ad id callbacks.
     */
    private static class MergedCallback implements AppDownloadCallback {
        private final String mAdId;
        private final AppDownloadCallback mOriginalCallback;

        MergedCallback(String adId, AppDownloadCallback originalCallback) {
            this.mAdId = adId;
            this.mOriginalCallback = originalCallback;
        }

        @Override
        public void onDownloadComplete(String adId, String apkFilePath) {
            mOriginalCallback.onDownloadComplete(mAdId, apkFilePath);
        }

        @Override
        public void onDownloadFailed(String adId, String error) {
            mOriginalCallback.onDownloadFailed(mAdId, error);
        }

        @Override
        public void onDownloadProgress(String adId, int progress) {
            mOriginalCallback.onDownloadProgress(mAdId, progress);
        }

        @Override
        public void onDownloadStarted(String adId) {
            mOriginalCallback.onDownloadStarted(mAdId);
        }

        @Override
        public void onInstallStarted(String adId) {
            mOriginalCallback.onInstallStarted(mAdId);
        }
    }
}

/*
 * Downloads an APK for one click context, then either hands it to the installer or stops at the
 * downloaded state, and reports each step to registered callbacks. start() sends a non-empty
 * cached file straight to completeDownload. Otherwise it enqueues a DownloadManager request,
 * registers a completion receiver and polls progress on the main looper once per second. The
 * receiver, the poller, cancel() and the installer callbacks all move one shared mState through
 * updateState. updateState stops polling whenever the state leaves DOWNLOADING and reports FAILED,
 * CANCELLED and INSTALLING to the optional StateListener.
 */
package com.galrania.sdk.core.click.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.UrlPolicy;
import com.galrania.sdk.core.click.install.GalraNiaApkInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础 APK 下载任务。
 *
 * <p>统一使用 DownloadManager 完成下载。下载完成后，
 * 通过 SDK 私有安装协调器启动 APK 安装。
 *
 * <p>不支持断点续传、多任务管理、哈希校验。
 */
public class AppDownloadTask {

    private static final String TAG = "AppDownloadTask";

    /** 下载进度轮询间隔（毫秒） */
    private static final long PROGRESS_POLL_INTERVAL_MS = 1000L;

    /**
     * 任务状态
     */
    public enum State {
        /**
         * The state before start(); no code path sets it again.
         */
        IDLE,
        DOWNLOADING,
        /**
         * Reaches the StateListener only when auto install is skipped; otherwise the listener
         * hears of the install path only through INSTALLING or FAILED.
         */
        DOWNLOADED,
        INSTALLING,
        FAILED,
        CANCELLED
    }

    /**
     * Supplies the Context, ad id, APK URL and auto-install policy; every Context use reads it
     * from here.
     */
    private final ClickContext mClickContext;
    private final String              mApkUrl;
    private final File                mCacheFile;
    /**
     * One of DownloadManager's notification visibility constants, fixed at construction.
     */
    private final int                 mNotificationVisibility;

    /**
     * Volatile so a read from any thread sees the latest write; every write goes through
     * updateState.
     */
    private volatile State                      mState = State.IDLE;
    /**
     * -1 means nothing has been enqueued, which is also the case on the cached-file path; the
     * receiver, the poller and cancel() all treat -1 as no download to act on.
     */
    private long                                mDownloadId = -1;
    /**
     * Non-null only between registerReceiver and unregisterReceiver, which nulls it so a second
     * unregister does nothing.
     */
    private BroadcastReceiver                   mReceiver;
    private StateListener                       mStateListener;
    /**
     * Guarded by this; dispatch iterates over a copy taken by snapshotCallbacks.
     */
    private final List<AppDownloadCallback>     mCallbacks = new ArrayList<>();
    private final Handler                       mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last percent sent to callbacks; -1 means nothing has been reported, so the first computed
     * percent, even 0, is always dispatched.
     */
    private int                                 mLastProgress = -1;
    /**
     * One shared Runnable instance so removeCallbacks in updateState cancels exactly the pending
     * poll.
     */
    private final Runnable                      mProgressPoller = this::pollProgress;

    /**
     * 任务状态监听器。
     */
    interface StateListener {
        /**
         * Receives FAILED, CANCELLED, INSTALLING, or DOWNLOADED when auto install is skipped; it
         * is called outside the task lock, on whatever thread changed the state.
         */
        void onTerminalState(AppDownloadTask task, State state);
    }

    // ── 构造 ──

    /**
     * @param clickContext 点击上下文
     * @param cacheFile    下载目标缓存文件；可为空
     * @param allowShowNotify 是否显示下载通知
     */
    public AppDownloadTask(ClickContext clickContext, File cacheFile,
                           boolean allowShowNotify) {
        mClickContext = clickContext;
        // Normalization may yield null or empty; start() then fails at once instead of enqueueing.
        mApkUrl = UrlPolicy.normalizeHttpsUrl(clickContext.getApkUrl());
        mCacheFile = cacheFile;
        // false hides the download notification; true shows it during the download and after
        // completion.
        mNotificationVisibility = allowShowNotify
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN;
    }

    // ── 生命周期 ──

    /**
     * 启动下载。
     *
     * <p>优先检查缓存文件，存在则直接进入下载完成流程；否则使用 DownloadManager 后台下载。
     */
    public void start() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK download task start: adId=%s, url=%s, cacheFile=%s",
                    getAdId(), SdkLogger.redactUrl(mApkUrl),
                    mCacheFile != null ? mCacheFile.getAbsolutePath() : "<none>");
        }
        // Fails before the cache or DownloadManager is touched: the listener gets FAILED,
        // callbacks get this reason, and mDownloadId stays -1.
        if (mApkUrl == null || mApkUrl.isEmpty()) {
            updateState(State.FAILED);
            notifyDownloadFailed("Invalid APK URL scheme, HTTPS required");
            return;
        }

        // 检查缓存
        if (mCacheFile != null && mCacheFile.exists() && mCacheFile.length() > 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "APK download cache file exists, skip download: adId=%s, path=%s",
                        getAdId(), mCacheFile.getAbsolutePath());
            }
            // A non-empty cached file counts as a finished download. Completion and install run
            // synchronously on the caller's thread with a plain absolute path, where the receiver
            // path passes DownloadManager's local URI string; resolveLocalFile accepts both. No
            // receiver or poller is set up.
            completeDownload(mClickContext.getContext(), mCacheFile.getAbsolutePath());
            return;
        }

        startWithDownloadManager();
    }

    /**
     * 取消下载。
     */
    public void cancel() {
        // Acts only on a running DownloadManager download; in any other state this is a no-op, so
        // a cached-file task never becomes CANCELLED.
        if (mState == State.DOWNLOADING) {
            Context context = mClickContext.getContext();
            DownloadManager dm = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            if (dm != null && mDownloadId != -1) {
                // Removes the entry from DownloadManager; the receiver is unregistered before the
                // state change, so no later completion broadcast reaches this task.
                dm.remove(mDownloadId);
            }
            unregisterReceiver(context);
            // updateState also removes any pending progress poll and reports CANCELLED to the
            // listener.
            updateState(State.CANCELLED);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "DownloadManager task cancelled: id=%d", mDownloadId);
            }
        }
    }

    /**
     * 销毁任务，取消下载并清空回调。
     */
    public void destroy() {
        // Callbacks are cleared after cancel(), so the listener's CANCELLED report comes first;
        // the callbacks themselves receive no cancel event.
        cancel();
        synchronized (this) {
            mCallbacks.clear();
        }
    }

    // ── 回调管理 ──

    public synchronized void addCallback(AppDownloadCallback callback) {
        // Duplicates are detected by equals, so adding the same callback twice still delivers each
        // event once; null is ignored.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void removeCallback(AppDownloadCallback callback) {
        mCallbacks.remove(callback);
    }

    // ── Getter ──

    public String getAdId() {
        return mClickContext.getAdId();
    }

    public String getApkUrl() {
        return mApkUrl;
    }

    public File getCacheFile() {
        return mCacheFile;
    }

    int getNotificationVisibility() {
        return mNotificationVisibility;
    }

    public State getState() {
        return mState;
    }

    /**
     * Synchronized so notifyTerminalState, which reads the field under the same lock, sees the
     * latest listener.
     */
    synchronized void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    // ── 下载实现 ──

    private void startWithDownloadManager() {
        Context context = mClickContext.getContext();
        DownloadManager dm = (DownloadManager) context.getSystemService(
                Context.DOWNLOAD_SERVICE);
        // The task fails the same way as an enqueue error when the service is unavailable, but
        // without an exception report.
        if (dm == null) {
            updateState(State.FAILED);
            notifyDownloadFailed("DownloadManager unavailable");
            return;
        }

        try {
            DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(mApkUrl));
            request.setTitle("应用下载");
            request.setDescription("正在下载...");
            request.setNotificationVisibility(mNotificationVisibility);

            // 设置目标路径：缓存文件 / 外部目录
            if (mCacheFile != null) {
                // DownloadManager writes to the cache file itself, and resolveLocalFile later
                // prefers this file over the URI from the broadcast.
                request.setDestinationUri(Uri.fromFile(mCacheFile));
            } else {
                // 未指定缓存文件时下载到应用外部文件目录
                String fileName = "galrania_" + getAdId() + ".apk";
                // The name comes from the ad id: for ad id "42" the file is galrania_42.apk in the
                // app's external Downloads files directory.
                request.setDestinationInExternalFilesDir(
                        context, Environment.DIRECTORY_DOWNLOADS, fileName);
            }

            // 注册广播接收器监听完成
            registerReceiver(context, dm);

            // The receiver is registered before enqueue but ignores broadcasts until mDownloadId
            // holds the id returned here.
            mDownloadId = dm.enqueue(request);
            updateState(State.DOWNLOADING);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "APK download enqueued: adId=%s, downloadId=%d, notifyVisibility=%d, target=%s, url=%s",
                        getAdId(), mDownloadId, mNotificationVisibility,
                        mCacheFile != null ? mCacheFile.getAbsolutePath() : "<external-files>",
                        SdkLogger.redactUrl(mApkUrl));
            }
            notifyDownloadStarted();
            // Reset so that each enqueue reports its first percent, even one equal to the last
            // percent of an earlier attempt.
            mLastProgress = -1;
            // The first poll runs one interval after enqueue on the main looper; pollProgress
            // reschedules itself after that.
            mMainHandler.postDelayed(mProgressPoller, PROGRESS_POLL_INTERVAL_MS);

        } catch (Exception e) {
            // Undoes the registration made before enqueue; if the failure came before
            // registration, mReceiver is null and this does nothing.
            unregisterReceiver(context);
            updateState(State.FAILED);
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "APK download enqueue failed: adId=%s, error=%s",
                        getAdId(), e.getMessage());
            }
            SdkExceptionReporter.reportException("apk_download_enqueue", e);
            notifyDownloadFailed(e.getMessage());
        }
    }

    /**
     * 注册 DownloadManager 完成广播。
     *
     * <p>在 Android 13+ 上，运行时动态注册的广播接收器
     * 必须显式声明导出标志。
     */
    private void registerReceiver(Context context, DownloadManager dm) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Register APK download complete receiver: adId=%s, sdk=%d",
                    getAdId(), Build.VERSION.SDK_INT);
        }
        // Reads mDownloadId when each broadcast arrives and routes the result into the task's
        // completion and failure paths.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Completion broadcasts for other downloads, or ones that arrive before enqueue
                // returned, are dropped here and the receiver stays registered.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mDownloadId == -1 || id != mDownloadId) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG, "Ignore APK download complete broadcast: adId=%s, incomingId=%d, taskId=%d",
                                getAdId(), id, mDownloadId);
                    }
                    return;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Receive APK download complete broadcast: adId=%s, downloadId=%d",
                            getAdId(), id);
                }

                DownloadManager.Query query =
                        new DownloadManager.Query().setFilterById(mDownloadId);
                // Try-with-resources closes the cursor; a null or empty result falls to the else
                // branch just like a missing entry.
                try (Cursor cursor = dm.query(query)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(
                                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug(TAG, "APK download query result: adId=%s, downloadId=%d, status=%d",
                                    getAdId(), mDownloadId, status);
                        }
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String localUri = cursor.getString(
                                    cursor.getColumnIndexOrThrow(
                                            DownloadManager.COLUMN_LOCAL_URI));
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.debug(TAG, "APK download complete: adId=%s, downloadId=%d, localUri=%s",
                                        getAdId(), mDownloadId, localUri);
                            }
                            // completeDownload may start installation synchronously from inside
                            // onReceive.
                            completeDownload(ctx, localUri);
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            updateState(State.FAILED);
                            int reason = cursor.getInt(
                                    cursor.getColumnIndexOrThrow(
                                            DownloadManager.COLUMN_REASON));
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.error(TAG, "APK download failed: adId=%s, downloadId=%d, reason=%d",
                                        getAdId(), mDownloadId, reason);
                            }
                            // reason is DownloadManager's numeric COLUMN_REASON value, passed
                            // through unchanged in the message.
                            notifyDownloadFailed("Download failed, reason=" + reason);
                        } else {
                            // Any other status, such as pending, running or paused, leaves the
                            // receiver registered for a later broadcast.
                            return;
                        }
                    } else {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.warn(TAG, "APK download query returned empty cursor: adId=%s, downloadId=%d",
                                    getAdId(), mDownloadId);
                        }
                        // No row means the entry no longer exists in DownloadManager, so the task
                        // fails with the same reason the poller uses.
                        updateState(State.FAILED);
                        notifyDownloadFailed("Download removed");
                    }
                }
                // Reached after success, failure or a missing row, so each of those outcomes
                // unregisters exactly once.
                unregisterReceiver(ctx);
            }
        };
        // From API 33 the flags overload is used for this dynamic receiver; older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    getDownloadCompleteReceiverFlags());
        } else {
            context.registerReceiver(mReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * 下载中定期查询 DownloadManager 的已下载/总字节数，百分比变化时通知进度。
     */
    private void pollProgress() {
        // Once the state leaves DOWNLOADING or no id exists, the method returns without reposting,
        // which ends the polling loop.
        if (mState != State.DOWNLOADING || mDownloadId == -1) {
            return;
        }
        DownloadManager dm = (DownloadManager) mClickContext.getContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            // Returning here without reposting also ends polling.
            return;
        }
        try (Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(mDownloadId))) {
            // A null cursor falls through both branches and only reschedules; an empty cursor
            // means the entry is gone.
            if (cursor != null && cursor.moveToFirst()) {
                long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Skipped while the total is not positive, as with an unknown size, so no percent
                // is sent until the size is known.
                if (total > 0 && soFar >= 0) {
                    // Integer division truncates: 2,500,000 of 10,000,000 bytes gives 25; min caps
                    // the result at 100 if more bytes arrive than the reported total.
                    int percent = (int) Math.min(100L, soFar * 100L / total);
                    // A poll whose percent equals the last one sends nothing.
                    if (percent != mLastProgress) {
                        mLastProgress = percent;
                        notifyDownloadProgress(percent);
                    }
                }
            } else if (cursor != null) {
                // The download is gone from the system's list, as when the user removes it.
                updateState(State.FAILED);
                notifyDownloadFailed("Download removed");
                // The early return skips the repost below; updateState has already removed any
                // pending poll.
                unregisterReceiver(mClickContext.getContext());
                return;
            }
        } catch (Exception e) {
            // Query errors are logged and the poll is still rescheduled, so one failed query does
            // not end progress reporting.
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "APK download progress query failed: adId=%s, error=%s",
                        getAdId(), e.getMessage());
            }
        }
        mMainHandler.postDelayed(mProgressPoller, PROGRESS_POLL_INTERVAL_MS);
    }

    /**
     * Used only by the API 33+ registration branch; the completion broadcast comes from the system
     * download service rather than from this app.
     */
    static int getDownloadCompleteReceiverFlags() {
        return Context.RECEIVER_EXPORTED;
    }

    private void unregisterReceiver(Context context) {
        if (mReceiver != null) {
            try {
                // Unregistering a receiver the context no longer holds throws; that is logged and
                // ignored, and the field is still cleared.
                context.unregisterReceiver(mReceiver);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "APK download receiver unregistered: adId=%s", getAdId());
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "APK download receiver unregister ignored: adId=%s, error=%s",
                            getAdId(), e.getMessage());
                }
            }
            mReceiver = null;
        }
    }

    // ── 完成回调 ──

    /**
     * 下载完成。
     *
     * <p>通知下载完成回调，并按策略触发 SDK 私有安装协调器安装 APK。
     */
    private void completeDownload(Context context, String localUri) {
        // DOWNLOADED does not reach the listener through updateState; it is reported below only
        // when no install follows.
        updateState(State.DOWNLOADED);
        // Callbacks get the completion before any install attempt, with either DownloadManager's
        // local URI string or the cached absolute path.
        notifyDownloadComplete(localUri);

        if (mClickContext.shouldAutoInstallAfterDownload()) {
            installApk(context, localUri);
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Skip APK auto install by response policy: adId=%s, localUri=%s",
                        getAdId(), localUri);
            }
            notifyTerminalState(State.DOWNLOADED);
        }
    }

    private void installApk(Context context, String localUri) {
        try {
            // resolveLocalFile throws on an empty URI; that and any installer exception end in an
            // exception report and failInstall.
            File apkFile = resolveLocalFile(localUri);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Start APK install flow: adId=%s, localUri=%s, file=%s",
                        getAdId(), localUri, apkFile.getAbsolutePath());
            }
            // The callback carries results that arrive later; a synchronous INSTALL_STARTED result
            // is handled right after the call.
            GalraNiaApkInstaller.InstallResult result = GalraNiaApkInstaller.install(context, apkFile,
                    new GalraNiaApkInstaller.InstallCallback() {
                        @Override
                        public void onInstallStarted() {
                            markInstallStarted(localUri);
                        }

                        @Override
                        public void onInstallFailed(Exception e) {
                            failInstall(e);
                        }
                    });
            if (result == GalraNiaApkInstaller.InstallResult.INSTALL_STARTED) {
                markInstallStarted(localUri);
                return;
            }
            // For any other result the state stays DOWNLOADED, and the next change depends on the
            // installer calling onInstallStarted or onInstallFailed.
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "APK install permission settings started: adId=%s, localUri=%s",
                        getAdId(), localUri);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "installApk exception: adId=" + getAdId(), e);
            }
            SdkExceptionReporter.reportException("apk_install", e);
            failInstall(e);
        }
    }

    private File resolveLocalFile(String localUri) {
        if (mCacheFile != null && mCacheFile.exists() && mCacheFile.length() > 0L) {
            return mCacheFile;
        }
        if (localUri == null || localUri.length() == 0) {
            throw new IllegalArgumentException("localUri is empty");
        }
        Uri uri = Uri.parse(localUri);
        String path = uri.getPath();
        if (path == null || path.length() == 0) {
            path = localUri;
        }
        return new File(path);
    }

    /**
     * INSTALLING counts as terminal for the listener, which hears of it before the callbacks do.
     */
    private void markInstallStarted(String localUri) {
        updateState(State.INSTALLING);
        notifyInstallStarted();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "APK install intent started: adId=%s, localUri=%s", getAdId(), localUri);
        }
    }

    /**
     * Install failures reach callbacks through onDownloadFailed; there is no separate
     * install-failure event.
     */
    private void failInstall(Exception e) {
        updateState(State.FAILED);
        String message = e.getMessage();
        if (message == null || message.length() == 0) {
            // An exception without a message is named by its class: a bare IllegalStateException
            // yields "Install failed: IllegalStateException".
            message = e.getClass().getSimpleName();
        }
        String reason = "Install failed: " + message;
        if (SdkLogger.isEnabled()) {
            SdkLogger.error(TAG, "APK install flow failed: adId=%s, reason=%s", getAdId(), reason);
        }
        notifyDownloadFailed(reason);
    }

    // ── 回调通知 ──

    private void notifyDownloadStarted() {
        String adId = getAdId();
        // Each notify method copies the callbacks under the lock and calls them outside it, so a
        // callback may add or remove callbacks without affecting the current round; each
        // callback's exception is caught so the rest still run.
        List<AppDownloadCallback> callbacks = snapshotCallbacks();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Dispatch APK download started callback: adId=%s, callbackCount=%d",
                    adId, callbacks.size());
        }
        for (AppDownloadCallback callback : callbacks) {
            try {
                callback.onDownloadStarted(adId);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "Callback error: %s", e.getMessage());
                }
            }
        }
    }

    private void notifyDownloadProgress(int percent) {
        String adId = getAdId();
        List<AppDownloadCallback> callbacks = snapshotCallbacks();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Dispatch APK download progress callback: adId=%s, percent=%d, callbackCount=%d",
                    adId, percent, callbacks.size());
        }
        for (AppDownloadCallback callback : callbacks) {
            try {
                callback.onDownloadProgress(adId, percent);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "Callback error: %s", e.getMessage());
                }
            }
        }
    }

    private void notifyDownloadComplete(String filePath) {
        String adId = getAdId();
        List<AppDownloadCallback> callbacks = snapshotCallbacks();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Dispatch APK download complete callback: adId=%s, filePath=%s, callbackCount=%d",
                    adId, filePath, callbacks.size());
        }
        for (AppDownloadCallback callback : callbacks) {
            try {
                callback.onDownloadComplete(adId, filePath);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "Callback error: %s", e.getMessage());
                }
            }
        }
    }

    /**
     * Every failure path ends here: bad URL, enqueue error, DownloadManager failure status,
     * removed download and install error.
     */
    private void notifyDownloadFailed(String reason) {
        String adId = getAdId();
        List<AppDownloadCallback> callbacks = snapshotCallbacks();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Dispatch APK download failed callback: adId=%s, reason=%s, callbackCount=%d",
                    adId, reason, callbacks.size());
        }
        for (AppDownloadCallback callback : callbacks) {
            try {
                callback.onDownloadFailed(adId, reason);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "Callback error: %s", e.getMessage());
                }
            }
        }
    }

    private void notifyInstallStarted() {
        String adId = getAdId();
        List<AppDownloadCallback> callbacks = snapshotCallbacks();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Dispatch APK install started callback: adId=%s, callbackCount=%d",
                    adId, callbacks.size());
        }
        for (AppDownloadCallback callback : callbacks) {
            try {
                callback.onInstallStarted(adId);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "Callback error: %s", e.getMessage());
                }
            }
        }
    }

    // ── 状态更新 ──

    private void updateState(State newState) {
        mState = newState;
        // Any state other than DOWNLOADING drops the pending poll; DOWNLOADING keeps it because
        // the poll is posted right after.
        if (newState != State.DOWNLOADING) {
            mMainHandler.removeCallbacks(mProgressPoller);
        }
        // These three states end the task as far as the listener is concerned; IDLE, DOWNLOADING
        // and DOWNLOADED are not reported here.
        if (newState == State.FAILED || newState == State.CANCELLED
                || newState == State.INSTALLING) {
            notifyTerminalState(newState);
        }
    }

    /**
     * The listener is read under the lock but invoked outside it, so listener code never runs
     * while the task's lock is held.
     */
    private void notifyTerminalState(State state) {
        StateListener listener;
        synchronized (this) {
            listener = mStateListener;
        }
        if (listener != null) {
            listener.onTerminalState(this, state);
        }
    }

    /**
     * Copy taken under the lock; callers iterate the copy without holding it.
     */
    private synchronized List<AppDownloadCallback> snapshotCallbacks() {
        return new ArrayList<>(mCallbacks);
    }
}

/*
 * Wires the event pipeline together behind one process-wide singleton. init creates the store,
 * uploader, scheduler and buffer in that order, starts the scheduler, and only then sets the
 * volatile initialized flag. track stamps each event with the caller's clock and hands it to the
 * buffer. The buffer's flush callback asks the scheduler to upload once the pending count reaches
 * its batch size. release detaches every component reference under the instance lock and then
 * shuts the components down from that detached snapshot, on a daemon thread when called from the
 * main thread.
 */
package com.galrania.sdk.analysis;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * Log 上报入口门面，对外提供初始化、释放与事件上报能力。
 *
 * <p>职责：统一管理并协调 SDK 内部核心组件（EventStore、EventBuffer、EventUploader、LogUploadScheduler），
 * 并将「组件创建与装配」集中在 {@code LogReporter#init(Context, ReporterConfig)} 单一路径中完成。</p>
 *
 * <p>使用方式（推荐）：
 * <pre>
 * // 1. 初始化（初始化阶段创建内部资源与组件实例）
 * LogReporter.getInstance().init(context, new ReporterConfig.Builder()
 *     .setServerUrlProvider(serverUrlProvider)
 *     .setCommonParamsProvider(commonParamsProvider)
 *     .setUploadPolicy(uploadPolicy)
 *     .build());
 *
 * // 2. 上报事件（无需再传 Context）
 * LogReporter.getInstance().track("event_key", jsonParams);
 *
 * // 3. 按需更新上报参数
 * LogReporter.getInstance().updateUploadConfig(50, 60000L);
 *
 * // 4. 释放资源（仅在初始化成功后可执行实际释放）
 * LogReporter.getInstance().release();
 * </pre>
 * 调用语义：
 * - 初始化成功后可进行多次 {@link #track(String, JSONObject)}；成功 {@link #release()} 后失效
 * - 释放后需再次调用 {@link #init(Context, ReporterConfig)} 方可继续使用
 * - 未初始化或释放后调用 {@link #track(String, JSONObject)} / {@link #updateUploadConfig(int, long)} 会被忽略（仅输出日志）
 * - 重复调用 {@link #init(Context, ReporterConfig)} 时，已初始化场景会静默忽略本次请求（no-op），不覆盖现有配置
 * </p>
 *
 * <p>线程与状态：初始化、事件上报与配置更新均在调用方线程执行；在主线程调用 {@link #release()} 时，
 * 实际关闭过程切换到后台线程执行。门面本身主要负责状态管理与委派。</p>
 *
 * <p>状态保证：未初始化或释放后忽略命令，不抛异常。API 状态以门面状态机为准，输出日志不改变业务行为。</p>
 */
public final class LogReporter {

    private static final String TAG = "LogReporter";

    /**
     * volatile is required for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the constructed object.
     */
    private static volatile LogReporter instance;

    /** 初始化完成标记；仅在 init/release 的同步块内写入。 */
    private volatile boolean initialized = false;
    /** 持久化日志仓库，release 时需要随门面一起回收。 */
    private EventStore eventStore;
    /** 内存缓冲层，负责蓄水合批并把事件送进数据库。 */
    private EventBuffer eventBuffer;
    /** 上传执行器。 */
    private EventUploader eventUploader;
    /** 上传调度器（含定时/触发/过期清理）。 */
    private LogUploadScheduler uploadScheduler;
    /** 初始化时提交的过期清理任务句柄。 */
    private Future uploadFuture;

    private LogReporter() {
        // 不在构造期工作，延迟到 init
    }

    /**
     * 获取单例。
     */
    public static LogReporter getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // class lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    private boolean isOnMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        // A thread without a Looper gets null from myLooper, so background threads report false
        // here.
        return mainLooper != null && Looper.myLooper() == mainLooper;
    }

    /**
     * 初始化 Reporter。必须在首次使用前调用。
     *
     * <p>本方法是单例与依赖初始化的唯一入口：会创建并装配 EventStore/EventBuffer/EventUploader/LogUploadScheduler，
     * 并启动必要的调度与后台清理任务。</p>
     *
     * <p>重复调用：已初始化场景静默忽略本次请求（no-op）。</p>
     *
     * @param context   应用上下文（内部使用 ApplicationContext）
     * @param reporterConfig 配置对象，不可为 null
     */
    public synchronized void init(Context context, ReporterConfig reporterConfig) {
        // A second init returns before reading its arguments, so its config is discarded. For
        // example, a later init with batchSize 50 leaves an earlier batchSize 20 in force until
        // release and re-init.
        if (initialized) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "init skipped: already initialized");
            }
            return;
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                "init start: batchSize=%d, uploadIntervalMs=%d, memoryBufferSize=%d",
                reporterConfig.getBatchSize(), reporterConfig.getUploadIntervalMs(), reporterConfig.getMemoryBufferSize());
        }

        // 1. 初始化存储
        this.eventStore = new EventStore();
        // context is dereferenced here, so a null context throws before any component exists. The
        // store is bound to the application-wide context rather than to the caller's.
        eventStore.init(context.getApplicationContext());
        eventStore.setLimits(reporterConfig.getMaxStoreEventCount(), reporterConfig.getMaxStoreBytes());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "EventStore initialized: maxCount=%d, maxBytes=%d",
                reporterConfig.getMaxStoreEventCount(), reporterConfig.getMaxStoreBytes());
        }

        // 2. 初始化上传执行器
        this.eventUploader = new EventUploader();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "EventUploader initialized");
        }

        // 3. 初始化上传调度器
        this.uploadScheduler = new LogUploadScheduler(eventStore, eventUploader, reporterConfig.getUploadPolicy(), reporterConfig);
        // The future is kept so that doRelease can wait a bounded time for this cleanup before
        // closing the store.
        this.uploadFuture = uploadScheduler.scheduleInitCleanup(reporterConfig.getDataExpireMs());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "UploadScheduler initialized: dataExpireMs=%d", reporterConfig.getDataExpireMs());
        }

        // 4. 初始化事件缓冲区（依赖 store 和 scheduler）
        final EventStore storeRef = this.eventStore;
        // The lambda captures these final locals rather than the fields. It keeps using the
        // instances from this init even after detachSnapshot nulls the fields.
        final LogUploadScheduler schedulerRef = this.uploadScheduler;
        // The buffer is built last because its flush callback needs both the store and the
        // scheduler. After each flush, pending is compared with the scheduler's batch size. With
        // batchSize 20, 25 pending triggers an upload, while 12 pending triggers nothing from
        // here.
        this.eventBuffer = new EventBuffer(
            eventStore,
            reporterConfig.getCommonParamsProvider(),
            reporterConfig.getMemoryBufferSize(),
            reporterConfig.getMemoryFlushIntervalMs(),
            () -> {
                // 若 scheduler 尚未初始化或待发数量不足阈值，跳过触发
                if (schedulerRef != null && storeRef.countPending() >= schedulerRef.getBatchSize()) {
                    // countPending is queried again for the log, so the logged number can differ
                    // from the one that passed the check.
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug(TAG, "EventBuffer flushed, trigger upload check: pending=%d, batchSize=%d",
                            storeRef.countPending(), schedulerRef.getBatchSize());
                    }
                    schedulerRef.triggerUpload();
                }
            },
            reporterConfig.getEventListener()
        );
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "EventBuffer initialized");
        }

        // 5. 启动调度器（开始自动上报）
        this.uploadScheduler.start();

        // Set after every field is assigned. A thread that reads true from this volatile flag also
        // sees those assignments.
        this.initialized = true;
        if (SdkLogger.isEnabled()) {
            SdkLogger.info(TAG, "init success");
        }
    }

    /**
     * 是否已完成初始化。
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 释放资源，停止定时任务（应用可在退出时调用）。
     *
     * <p>本方法会执行停止调度与关闭写入等工作；调用方线程不保证将 join 后台线程。
     * 若在主线程调用，实际关闭过程会切换到后台线程执行，避免阻塞 UI 线程。</p>
     */
    public void release() {
        // 1. 先在当前线程完成状态采样与引用摘取（加锁状态变更）
        ReleaseSnapshot snapshot = detachSnapshot();
        // null means the flag was already false, so a second release, or a release before init,
        // does nothing.
        if (snapshot == null) {
            // 未初始化或已释放，静默忽略
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "release skipped: not initialized");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "release start: onMainThread=%s", isOnMainThread());
        }
        // 2. 仅在主线程委托到独立线程执行实际关闭（避免阻塞 UI），其它线程直接同步释放。
        if (isOnMainThread()) {
            // The main-thread path returns before shutdown finishes. Other threads block here,
            // including the wait of up to 1000 ms for the cleanup future.
            releaseAsync(snapshot);
        } else {
            ReleaseSnapshot.release(snapshot);
        }
    }

    /**
     * 在主线程 release 时将底层轻微阻塞操作委托到独立线程，避免卡顿 UI。
     * 独立线程用 {@link Thread#setDaemon(boolean)} 置 true，不 join。
     */
    private void releaseAsync(final ReleaseSnapshot snapshot) {
        // Only RuntimeException is caught and logged, so a failure in one step skips the remaining
        // shutdown steps.
        Thread releaseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReleaseSnapshot.release(snapshot);
                } catch (RuntimeException exc) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error(TAG, "async release failed", exc);
                    }
                }
            }
        }, "log-reporter-release");
        // 设置为 daemon 线程：当进程退出时允许 JVM 直接退出，避免阻塞进程终止。
        releaseThread.setDaemon(true);
        // The thread is never joined. The caller learns of completion only through the log.
        releaseThread.start();
    }

    /**
     * 最多等待 1000ms 让尚未结束的初始清理任务完成；中断、失败或超时仅记录日志。
     */
    private static void waitForFuture(Future future) {
        // Nothing to wait for when no cleanup was submitted or it has already finished.
        if (future == null || future.isDone()) {
            return;
        }
        try {
            future.get(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exc) {
            // Restores the interrupt flag that get cleared, so code further up the stack can still
            // see the interruption. Release then continues.
            Thread.currentThread().interrupt();
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "init cleanup wait interrupted", exc);
            }
        } catch (ExecutionException exc) {
            // The cleanup task itself threw. The failure is only logged, and the store is still
            // closed afterwards.
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "init cleanup failed", exc);
            }
        } catch (TimeoutException exc) {
            if (SdkLogger.isEnabled()) {
                // On timeout the task is not cancelled. Shutdown proceeds while the cleanup may
                // still be running.
                SdkLogger.warn(TAG, "init cleanup wait timeout");
            }
        }
    }

    /**
     * 上报一条事件。
     *
     * <p>工作流：参数校验 → 写入内存缓冲区；落库动作由 EventBuffer 负责，
     * 落库后待发数量达到阈值时触发调度器上传。</p>
     *
     * <p>调用时机：本方法通常由业务代码主动调用上报，而不是因生命周期回调被动触发。</p>
     *
     * <p>失败行为：未初始化、缓冲区不可用或空 key 时忽略本次上报，不影响整体状态。</p>
     *
     * @param eventKey 事件 key，不可为 null 或空
     * @param params   事件参数，可为 null
     */
    public void track(String eventKey, JSONObject params) {
        // The flag is read without the lock. A release racing with this call can still let one
        // event through to the buffer read below.
        if (!initialized) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "track skipped: not initialized, eventKey=%s", eventKey);
            }
            return;
        }
        if (eventKey == null || eventKey.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "track skipped: empty eventKey");
            }
            return;
        }
        // The field is read once, so the null check and the submit use the same reference even if
        // detachSnapshot nulls the field meanwhile.
        EventBuffer buffer = eventBuffer;
        if (buffer == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "track skipped: EventBuffer unavailable, eventKey=%s", eventKey);
            }
            return;
        }
        // The timestamp is taken at call time on the caller's thread, not when the buffer later
        // writes the event.
        long timestamp = System.currentTimeMillis();
        buffer.submit(eventKey, params, timestamp);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "track submitted: eventKey=%s, hasParams=%s, timestamp=%d", eventKey, params != null, timestamp);
        }
    }

    /**
     * 更新上传配置（批量阈值、上传间隔）。
     *
     * <p>调用语义：应在初始化成功后由应用侧按需调用，用于动态调整上传策略。</p>
     *
     * <p>委托 {@link LogUploadScheduler#updateUploadConfig(int, long)}，由调用方线程直接执行。</p>
     *
     * <p>配置校验：batchSize 和 intervalMs 必须 > 0，否则记录警告并保留原配置。</p>
     *
     * @param batchSize  批量上传事件数量阈值
     * @param intervalMs 上传间隔（毫秒）
     */
    public void updateUploadConfig(final int batchSize, final long intervalMs) {
        if (!initialized) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "updateUploadConfig skipped: not initialized");
            }
            return;
        }
        // Both values must be positive. For example, (50, 0) or (0, 60000) is rejected and the
        // scheduler keeps its current settings.
        if (batchSize <= 0 || intervalMs <= 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "updateUploadConfig skipped: invalid config, batchSize=%d, intervalMs=%d", batchSize, intervalMs);
            }
            return;
        }
        // Same single-read pattern as in track, guarding against a concurrent detachSnapshot.
        LogUploadScheduler scheduler = uploadScheduler;
        if (scheduler == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "updateUploadConfig skipped: scheduler unavailable");
            }
            return;
        }
        scheduler.updateUploadConfig(batchSize, intervalMs);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "updateUploadConfig applied: batchSize=%d, intervalMs=%d", batchSize, intervalMs);
        }
    }

    /**
     * 在加锁状态下完成一次性释放摘取；后续命令由已初始化状态判断短路。
     */
    private synchronized ReleaseSnapshot detachSnapshot() {
        // 1. 快速短路：未初始化直接返回 null，避免重复 release。
        if (!initialized) {
            // The flag flips and the fields are cleared under the same lock as init, so exactly
            // one caller ever gets a non-null snapshot.
            return null;
        }
        // 2. 立即切换到未初始化状态，后续调用即便在释放中触达也能直接失败返回。
        initialized = false;
        // 3. 摘取当前字段快照，包含仍需等待的清理任务句柄。
        ReleaseSnapshot snapshot = new ReleaseSnapshot(
            eventStore,
            eventBuffer,
            eventUploader,
            uploadScheduler,
            uploadFuture
        );
        // 4. 解绑成员字段，后续仅能通过一次性快照释放引用，避免重复 shutdown。
        if (eventStore != null) {
            // The store's release call runs here, under the lock and on the calling thread, before
            // close is called later from doRelease.
            eventStore.release();
        }
        // Clearing the fields means a later init builds entirely new components, and no second
        // release can reach these instances.
        eventStore = null;
        eventBuffer = null;
        eventUploader = null;
        uploadScheduler = null;
        uploadFuture = null;
        return snapshot;
    }

    /**
     * 只读释放快照。配置参数不保存，直接交给已初始化的底层组件处理。
     */
    private static final class ReleaseSnapshot {

        /** 本次释放静态调用入口。 */
        static void release(ReleaseSnapshot snapshot) {
            // Runs on either the caller's thread or the release thread, depending on which thread
            // called release.
            snapshot.doRelease();
        }

        /** 持久化层引用。 */
        private final EventStore eventStore;
        /** 内存缓冲层引用。 */
        private final EventBuffer eventBuffer;
        /** 上传执行器引用。 */
        private final EventUploader eventUploader;
        /** 上传调度器引用。 */
        private final LogUploadScheduler uploadScheduler;
        /** 仍在等待回收的后台清理任务句柄。 */
        private final Future cleanupFuture;

        /**
         * 构造快照。
         */
        private ReleaseSnapshot(
            EventStore eventStore,
            EventBuffer eventBuffer,
            EventUploader eventUploader,
            LogUploadScheduler uploadScheduler,
            Future cleanupFuture
        ) {
            this.eventStore = eventStore;
            this.eventBuffer = eventBuffer;
            this.eventUploader = eventUploader;
            this.uploadScheduler = uploadScheduler;
            this.cleanupFuture = cleanupFuture;
        }

        /**
         * 执行实际关闭（可能在调用方线程或独立线程运行）。
         * 顺序：先等待初始清理任务完成，再停止事件缓冲区、上传调度器、上传执行器与存储。
         */
        private void doRelease() {
            // 1. 先等待初始清理任务完成，若仍在运行则最多等待 1000ms；超时记录警告后继续释放。
            waitForFuture(cleanupFuture);
            // 2. 停止事件缓冲区
            if (eventBuffer != null) {
                // Components are stopped before the ones they were given. The buffer holds the
                // store and the scheduler, and the scheduler holds the store and the uploader, so
                // the store, which all of them share, is closed last.
                eventBuffer.shutdown();
            }
            // 3. 停止上传调度器
            if (uploadScheduler != null) {
                uploadScheduler.stop();
            }
            // 4. 停止上传执行器
            if (eventUploader != null) {
                eventUploader.shutdown();
            }
            // 5. 关闭存储
            if (eventStore != null) {
                eventStore.close();
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "release complete");
            }
        }
    }
}

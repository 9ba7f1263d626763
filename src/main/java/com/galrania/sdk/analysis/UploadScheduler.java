/*
 * Batches locally stored events and posts them to a server on one daemon scheduler thread, which
 * also runs one-off expiry cleanup. start creates a fixed-delay task that runs performUpload.
 * performUpload checks the availability policy, reads pending events using the current batchSize,
 * and passes them to uploadBatch. uploadBatch marks the ids as sending, serializes them with
 * buildJsonBody, uploads them and writes the outcome back to the store. The lock guards started,
 * uploadTask and the batch/interval pair. Once stop shuts the executor down, triggerUpload and
 * triggerInitCleanup catch the rejection and only log it.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据上报调度器。
 * <p>
 * 负责批量数据上报与数据清理调度，所有任务在单一线程上执行，确保同一时刻只有一个上传流程执行，
 * 避免并发上报带来的数据库竞争与重复发送。上报任务由 {@link #scheduleUpload} 创建，
 * 停止 SDK 时由 {@link #stop()} 取消，防止任务泄漏导致线程继续运行。
 * </p>
 *
 */
final class UploadScheduler {
    /**
     * 事件持久化访问组件。
     * <p>
     * 调度器通过它更新记录发送状态，避免数据长期停留在待发送状态。
     * </p>
     */
    private final EventStore eventStore;
    /**
     * 事件上报组件。
     * <p>
     * 停止超时时会先关闭该组件，避免等待正在进行的上报。
     * </p>
     */
    private final EventUploader eventUploader;
    /**
     * 上传可用策略，用于在条件不满足时跳过上传。
     */
    private final Availability uploadPolicy;
    /**
     * 上传服务器地址、重试次数、批量大小与上传间隔等基础配置。
     */
    private final AnalysisConfig config;
    /**
     * 调度线程池，负责上传任务的执行。
     */
    private final ScheduledExecutorService scheduler;
    /**
     * 调度器内部状态锁，保证上传配置、定时任务与启动停止状态的一致性。
     */
    private final Object lock = new Object();
    /**
     * 当前有效批量大小。
     * <p>
     * 触发上传与读取待处理记录时统一使用该值。
     * </p>
     */
    private volatile int batchSize;
    /**
     * 当前定时上传周期。
     */
    private volatile long uploadIntervalMs;
    /**
     * 定时上传任务句柄，启动后创建，停止时取消。
     */
    private ScheduledFuture uploadTask;

    /**
     * 标记调度器是否已启动。
     */
    private boolean started;

    /**
     * 创建上传调度组件。
     *
     * @param eventStore   事件存储组件
     * @param eventUploader 事件上报组件
     * @param uploadPolicy 上传可用策略
     * @param config       日志配置
     */
    UploadScheduler(
        EventStore eventStore,
        EventUploader eventUploader,
        Availability uploadPolicy,
        AnalysisConfig config
    ) {
        this.eventStore = eventStore;
        this.eventUploader = eventUploader;
        this.uploadPolicy = uploadPolicy;
        this.config = config;
        // Both values start from the config, and later only updateUploadConfig replaces them. They
        // are volatile so the scheduler thread sees new values without taking the lock.
        this.batchSize = config.getBatchSize();
        this.uploadIntervalMs = config.getUploadIntervalMs();
        // With a single thread, periodic uploads, triggered uploads and cleanup never overlap. The
        // daemon flag keeps this thread from holding the JVM open.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "log-upload-scheduler");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * 序列化待上传事件批次。
     *
     * @param events 待上传事件列表
     * @return 上传请求体 JSON 字符串
     */
    private String buildJsonBody(List<StoredEvent> events) {
        // Each event becomes an object with event_id, event_key, timestamp and two nested
        // parameter objects. A record whose stored parameter text fails to parse gets an empty
        // object instead, so one bad row does not cost the whole batch.
        try {
            JSONArray jsonArray = new JSONArray();
            for (StoredEvent event : events) {
                JSONObject item = new JSONObject();
                item.put("event_id", event.getEventId());
                item.put("event_key", event.getEventKey());
                item.put("timestamp", event.getTimestamp());

                JSONObject commonParams;
                try {
                    commonParams = new JSONObject(event.getCommonParams());
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.warn("UploadScheduler",
                            "common_params parse failed: eventId=%d", event.getId());
                    }
                    commonParams = new JSONObject();
                }
                item.put("common_params", commonParams);

                JSONObject eventParams;
                try {
                    eventParams = new JSONObject(event.getEventParams());
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.warn("UploadScheduler",
                            "event_params parse failed: eventId=%d", event.getId());
                    }
                    eventParams = new JSONObject();
                }
                item.put("event_params", eventParams);

                jsonArray.put(item);
            }

            JSONObject payload = new JSONObject();
            payload.put("events", jsonArray);
            return payload.toString();
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.debug("UploadScheduler", "buildJsonBody error", e);
            }
            return "{\"events\":[]}";
        }
    }

    /**
     * 调度数据上报任务。
     *
     * @param intervalMs 上传间隔
     */
    private void scheduleUpload(long intervalMs) {
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler",
                "schedule upload task: intervalMs=%d", intervalMs);
        }
        // The first run comes one interval after scheduling, and each later run starts one
        // interval after the previous run finishes, so a slow upload never stacks runs. For
        // example, with 30000 ms and a 5 s upload, runs start at about 30 s and 65 s.
        uploadTask = scheduler.scheduleWithFixedDelay(
            this::performUpload,
            intervalMs,
            intervalMs,
            TimeUnit.MILLISECONDS
        );
    }

    /**
     * 取消定时上报任务。
     * <p>
     * 同时适用于 SDK 停止与上传间隔调整场景。
     * </p>
     */
    private void cancelScheduledUpload() {
        // Callers hold lock. cancel(false) lets an upload already in progress finish and only
        // stops later runs.
        Future<?> task = uploadTask;
        uploadTask = null;
        if (task != null) {
            task.cancel(false);
        }
    }

    /**
     * 启动调度器，开始定期上报。
     */
    void start() {
        synchronized (lock) {
            // 重复启动时不再创建新的调度任务，避免产生重复上报。
            if (started) {
                if (Logger.isEnabled()) {
                    Logger.debug("UploadScheduler", "start skipped: already started");
                }
                return;
            }
            // 标记调度器已启动，避免重复初始化后创建多个上报任务。
            started = true;
            // 启动后立即创建上报任务。
            scheduleUpload(uploadIntervalMs);
        }
        // Logging happens outside the lock. It reads the volatile fields again, so it may show
        // values that were updated concurrently.
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler",
                "start: batchSize=%d, intervalMs=%d", batchSize, uploadIntervalMs);
        }
    }

    /**
     * 更新上传批量大小与上传间隔。
     * <p>
     * 间隔变化时重置定时上报任务；批量减小且积压达到新批量时立即唤起一次上报。
     * </p>
     *
     * @param batchSize 新的批量大小，非正数忽略
     * @param uploadIntervalMs 新的上传间隔，非正数忽略
     */
    void updateUploadConfig(int batchSize, long uploadIntervalMs) {
        // One invalid value rejects both. For example, (0, 60000) leaves the batch size and the
        // interval unchanged.
        if (batchSize <= 0 || uploadIntervalMs <= 0) {
            return;
        }
        boolean shouldTriggerUpload = false;
        synchronized (lock) {
            // 只有降低批量大小时才可能让当前积压立即达到新阈值。
            shouldTriggerUpload = batchSize < this.batchSize;
            this.batchSize = batchSize;
            // 上传间隔变化后必须重置定时任务，否则新周期不会生效。
            if (uploadIntervalMs != this.uploadIntervalMs) {
                this.uploadIntervalMs = uploadIntervalMs;
                // Before start, only the new value is stored, and start picks it up later.
                if (started) {
                    cancelScheduledUpload();
                    scheduleUpload(this.uploadIntervalMs);
                }
            }
        }
        // The pending count is read on the caller's thread, outside the lock. The extra run is
        // queued on the scheduler thread alongside the periodic one, so it cannot overlap with it.
        if (shouldTriggerUpload && eventStore.countPending() >= batchSize) {
            triggerUpload();
        }
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler",
                "updateUploadConfig: batchSize=%d, intervalMs=%d, batchShrunk=%s",
                batchSize, uploadIntervalMs, shouldTriggerUpload);
        }
    }

    /**
     * 获取当前有效批量大小。
     * @return 当前批量大小
     */
    int getBatchSize() {
        // This is a volatile read without the lock, so it returns the latest value written by the
        // constructor or updateUploadConfig.
        return batchSize;
    }

    /**
     * 停止调度器，取消所有未开始的上报与清理任务。
     * <p>
     * 正在执行的任务允许在超时内完成，超时则关闭上报组件并强制中断。
     * </p>
     */
    void stop() {
        synchronized (lock) {
            // 取消底层 scheduler 之前先退出运行状态，避免停止流程中再创建新的上传任务。
            cancelScheduledUpload();
            started = false;
        }
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler", "stop start");
        }
        // shutdown refuses new submissions, but one-off tasks already queued may still run during
        // the wait below. In total the caller can block for about 1.5 s: up to 1000 ms, then up to
        // 500 ms more.
        scheduler.shutdown();
        try {
            // 等待正在执行的上报/清理任务自然退出，避免强制中断导致脏数据。
            boolean terminated = scheduler.awaitTermination(1000L,
                TimeUnit.MILLISECONDS);
            if (!terminated) {
                // 先关闭上报组件，让正在执行的上报尽快退出。
                eventUploader.shutdown();
                // 超时后强制中断，防止线程长时间阻塞导致无法释放资源。
                scheduler.shutdownNow();
                if (!scheduler.awaitTermination(
                    500L,
                    TimeUnit.MILLISECONDS) && Logger.isEnabled()) {
                    Logger.warn("UploadScheduler", "stop timeout after cancelling upload");
                }
            }
        } catch (InterruptedException e) {
            // 关闭期间中断发生时，先关闭上报组件并取消剩余任务，恢复中断状态供上层感知。
            eventUploader.shutdown();
            scheduler.shutdownNow();
            // Restoring the flag lets code above this call see that an interrupt was delivered.
            Thread.currentThread().interrupt();
            if (Logger.isEnabled()) {
                Logger.warn("UploadScheduler", "stop interrupted");
            }
        }
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler", "stop complete");
        }
    }

    /**
     * 立即触发一次数据上报。
     */
    void triggerUpload() {
        try {
            if (Logger.isEnabled()) {
                Logger.debug("UploadScheduler", "triggerUpload submitted");
            }
            // The upload runs after any task already executing on the single thread, never
            // alongside it. performUpload catches its own exceptions.
            scheduler.execute(this::performUpload);
        } catch (RejectedExecutionException e) {
            if (Logger.isEnabled()) {
                Logger.warn("UploadScheduler", "trigger upload rejected, executor already shutdown");
            }
        }
    }

    /**
     * 触发一次初始化清理任务。
     *
     * @param dataExpireMs 数据过期时间
     * @return 清理任务句柄，调度器已关闭时返回 null
     */
    Future<?> triggerInitCleanup(long dataExpireMs) {
        try {
            if (Logger.isEnabled()) {
                Logger.debug("UploadScheduler",
                    "triggerInitCleanup submitted: dataExpireMs=%d", dataExpireMs);
            }
            // The returned Future lets the caller wait for cleanup. Failures inside purgeExpired
            // are caught and logged, so the Future completes normally even when the purge fails.
            return scheduler.submit(() -> {
                try {
                    // 执行过期数据清理，避免本地库无限增长。
                    eventStore.purgeExpired(dataExpireMs);
                    if (Logger.isEnabled()) {
                        Logger.debug("UploadScheduler",
                            "performInitCleanup complete: dataExpireMs=%d", dataExpireMs);
                    }
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.debug("UploadScheduler", "performInitCleanup error", e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            if (Logger.isEnabled()) {
                Logger.warn("UploadScheduler", "init cleanup rejected, executor already shutdown");
            }
            // Callers must handle null, which means nothing was scheduled.
            return null;
        }
    }

    /**
     * 执行一次上传流程。
     * <p>
     * 每次上传前先检查上传策略，避免不必要的上传请求。
     * 当上传异常时记录关键信息，便于问题排查。
     * </p>
     */
    private void performUpload() {
        try {
            // The policy is checked on every run, both periodic and triggered.
            if (!uploadPolicy.isAvailable()) {
                if (Logger.isEnabled()) {
                    Logger.debug("UploadScheduler", "performUpload skipped: upload policy denied");
                }
                // 不满足上传条件时直接结束流程，避免继续读取待处理数据。
                return;
            }
            // 读取当前待发送的数据批次，后续状态更新依赖该结果。
            // 直接使用当前有效批量大小，保证配置更新后立即生效。
            List<StoredEvent> events = eventStore.queryPending(batchSize);
            if (events.isEmpty()) {
                if (Logger.isEnabled()) {
                    Logger.debug("UploadScheduler", "performUpload skipped: no pending records, batchSize=%d", batchSize);
                }
                // 没有待发送数据时直接结束，避免无意义上报。
                return;
            }

            if (Logger.isEnabled()) {
                Logger.debug("UploadScheduler",
                    "performUpload start: recordCount=%d, batchSize=%d", events.size(), batchSize);
            }
            uploadBatch(events);
        } catch (Exception e) {
            // 上传过程中的异常仅记录日志，不影响后续调度。
            if (Logger.isEnabled()) {
                // Catching everything matters because a fixed-delay task whose run throws is never
                // run again by ScheduledExecutorService.
                Logger.debug("UploadScheduler", "performUpload error", e);
            }
        }
    }

    /**
     * 将一批待发送数据提交给服务端并回写最终状态。
     * @param events 待上报记录
     */
    private void uploadBatch(List<StoredEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }

        // 回写状态时需要明确的记录标识集合，才能执行精确标记。
        List<Long> ids = new ArrayList<>(events.size());
        for (StoredEvent event : events) {
            ids.add(event.getId());
        }
        // 先标记发送中，防止立即重复上传同一批次。
        eventStore.markSending(ids);
        // The body is built only after the ids are marked sending. If serialization fails, the
        // batch is still sent as an empty events array.
        String body = buildJsonBody(events);
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler", "performUpload body built: recordCount=%d, bodyBytes=%d",
                events.size(), body != null ? body.length() : 0);
        }
        // The server URL and network retry count are read from config on each upload.
        // maxUploadRetryCount, used below, is a separate limit that goes to the store.
        UploadResult result = eventUploader.upload(config.getServerUrl(), body, config.getMaxNetworkRetryCount());
        if (Logger.isEnabled()) {
            Logger.debug("UploadScheduler", "performUpload result: result=%s, recordCount=%d", result, events.size());
        }
        // Only SUCCESS and NON_RETRYABLE_FAILURE have their own branches. Every other result,
        // including null, falls through to markRetry.
        if (result == UploadResult.SUCCESS) {
            eventStore.markSent(ids);
        } else if (result == UploadResult.NON_RETRYABLE_FAILURE) {
            eventStore.markFailed(ids);
        } else {
            eventStore.markRetry(ids, config.getMaxUploadRetryCount());
        }
    }
}

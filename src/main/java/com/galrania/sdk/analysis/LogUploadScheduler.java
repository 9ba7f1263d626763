/*
 * Drives the upload of stored events on one daemon thread. start schedules a fixed-delay task,
 * triggerUpload queues an extra run and scheduleInitCleanup queues a purge, so all of them run in
 * turn on the same thread and never overlap. Each run asks the upload policy, loads up to
 * batchSize pending records and marks them sending. It then posts a JSON body and marks the
 * records uploaded, expired or for retry by the result. The lock guards started and uploadTask,
 * and stop shuts the thread down for good.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志上报调度器。负责定时上报、手动触发上报、初始化清理和上报配置更新。
 * 初始化清理返回的 Future 由调用方保存/取消。
 */
final class LogUploadScheduler {

    private static final String TAG = "UploadScheduler";

    private final EventStore eventStore;
    private final EventUploader uploader;
    private final Availability uploadPolicy;
    private final ReporterConfig config;

    /**
     * Single worker created in the constructor; every upload, trigger and cleanup runs here in
     * submission order, so two uploads never mark records at the same time. After stop shuts it
     * down, new submissions are rejected and the methods below log and return.
     */
    private final ScheduledExecutorService executor;

    /**
     * Guards started and uploadTask, which start, stop and updateUploadConfig change from caller
     * threads.
     */
    private final Object lock = new Object();

    /**
     * Seeded from config and replaced by updateUploadConfig; volatile because performUpload reads
     * batchSize on the worker thread while callers write it.
     */
    private volatile int batchSize;
    private volatile long intervalMs;

    /**
     * Handle of the current periodic task; null before start and after cancelScheduledUpload.
     */
    private ScheduledFuture uploadTask;
    /**
     * Makes start run only once and tells updateUploadConfig whether a running task must be
     * rescheduled.
     */
    private boolean started;

    LogUploadScheduler(EventStore eventStore,
                       EventUploader uploader,
                       Availability uploadPolicy,
                       ReporterConfig config) {
        this.eventStore = eventStore;
        this.uploader = uploader;
        this.uploadPolicy = uploadPolicy;
        this.config = config;
        this.batchSize = config.getBatchSize();
        this.intervalMs = config.getUploadIntervalMs();
        this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "log-upload-scheduler");
                // Daemon thread, so a pending or scheduled upload does not keep the JVM alive.
                t.setDaemon(true);
                return t;
            }
        });
    }

    int getBatchSize() {
        return batchSize;
    }

    void start() {
        synchronized (lock) {
            if (started) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "start skipped: already started");
                }
                return;
            }
            started = true;
            // The first periodic run comes one full interval after start, not right away.
            scheduleUpload(intervalMs);
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "start: batchSize=%d, intervalMs=%d", batchSize, intervalMs);
        }
    }

    /**
     * Queues a purge of events older than dataExpireMs behind whatever is already on the worker
     * and returns its Future for the caller to wait on or cancel. It returns null when the
     * executor is shut down, so callers must check. Purge errors are logged and swallowed inside
     * the task, so the Future completes normally even when the purge fails.
     */
    Future scheduleInitCleanup(final long dataExpireMs) {
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "triggerInitCleanup submitted: dataExpireMs=%d", dataExpireMs);
            }
            return executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        eventStore.purgeOlderThan(dataExpireMs);
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug(TAG, "performInitCleanup complete: dataExpireMs=%d", dataExpireMs);
                        }
                    } catch (Exception e) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug(TAG, "performInitCleanup error", e);
                        }
                    }
                }
            });
        } catch (RejectedExecutionException ignored) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "init cleanup rejected, executor already shutdown");
            }
            return null;
        }
    }

    /**
     * Cancels the periodic task under the lock first, then lets an upload already running finish
     * for up to 1000 ms before forcing the shutdown.
     */
    void stop() {
        synchronized (lock) {
            cancelScheduledUpload();
            started = false;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "stop start");
        }
        executor.shutdown();
        try {
            if (!executor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                // The uploader is shut down before shutdownNow so a blocked request can end, then
                // the worker is interrupted and queued triggers and cleanups are dropped; a
                // further 500 ms is allowed before warning.
                uploader.shutdown();
                executor.shutdownNow();
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)
                        && SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "stop timeout after cancelling upload");
                }
            }
        } catch (InterruptedException e) {
            uploader.shutdown();
            executor.shutdownNow();
            // Restores the interrupt status so the caller of stop can still see it.
            Thread.currentThread().interrupt();
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "stop interrupted");
            }
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "stop complete");
        }
    }

    /**
     * Runs performUpload once on the worker, queued after any task already running there.
     */
    void triggerUpload() {
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "triggerUpload submitted");
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    performUpload();
                }
            });
        } catch (RejectedExecutionException ignored) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "trigger upload rejected, executor already shutdown");
            }
        }
    }

    /**
     * Every exception is caught here because an exception escaping a scheduleWithFixedDelay task
     * would cancel all later periodic runs.
     */
    private void performUpload() {
        try {
            if (!uploadPolicy.isAvailable()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "performUpload skipped: upload policy denied");
                }
                return;
            }

            // Reads batchSize once for the query; a concurrent updateUploadConfig takes effect
            // from the next run.
            List<StoredEvent> records = eventStore.loadPendingEvents(batchSize);

            if (records.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "performUpload skipped: no pending records, batchSize=%d",
                            batchSize);
                }
                return;
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "performUpload start: recordCount=%d, batchSize=%d",
                        records.size(), batchSize);
            }
            uploadBatch(records);

        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "performUpload error", e);
            }
        }
    }

    private void uploadBatch(List<StoredEvent> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        // Collects each record's row id as the key the store's mark methods receive for this
        // batch.
        List<Long> ids = new ArrayList<>(records.size());
        for (StoredEvent record : records) {
            ids.add(record.getId());
        }

        // The batch is marked before the network call, and after it the records get exactly one of
        // the three marks below, chosen by the upload result.
        eventStore.markSending(ids);

        String body = buildJsonBody(records);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "performUpload body built: recordCount=%d, bodyBytes=%d",
                    records.size(), body != null ? body.length() : 0);
        }

        // The network retry count from config is handed to the uploader, separate from the
        // store-level retry cap used in markRetry.
        UploadResult result = uploader.upload(
                config.getServerUrl(), body, config.getMaxNetworkRetryCount());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "performUpload result: result=%s, recordCount=%d",
                    result, records.size());
        }

        // SUCCESS marks uploaded and NON_RETRYABLE_FAILURE marks expired; any other result, null
        // included, goes to markRetry with the configured cap.
        if (result == UploadResult.SUCCESS) {
            eventStore.markUploaded(ids);
        } else if (result == UploadResult.NON_RETRYABLE_FAILURE) {
            eventStore.markExpired(ids);
        } else {
            eventStore.markRetry(ids, config.getMaxUploadRetryCount());
        }
    }

    /**
     * A non-positive value drops the whole update, both fields included. Example: batch 50 → 20
     * with 30 pending gives batchShrunk true, and 30 >= 20 triggers an immediate upload.
     */
    void updateUploadConfig(int newBatchSize, long newIntervalMs) {
        if (newBatchSize <= 0 || newIntervalMs <= 0) {
            return;
        }

        boolean batchShrunk;
        synchronized (lock) {
            batchShrunk = newBatchSize < batchSize;
            batchSize = newBatchSize;

            // Reschedules only when the interval really changes, so repeating the same interval
            // does not reset the timer; the new first run comes one new interval later.
            if (newIntervalMs != intervalMs) {
                intervalMs = newIntervalMs;
                if (started) {
                    cancelScheduledUpload();
                    scheduleUpload(intervalMs);
                }
            }
        }

        // countPending runs on the caller thread, outside the lock.
        if (batchShrunk && eventStore.countPending() >= newBatchSize) {
            triggerUpload();
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "updateUploadConfig: batchSize=%d, intervalMs=%d, batchShrunk=%s",
                    newBatchSize, newIntervalMs, batchShrunk);
        }
    }

    /**
     * Each record becomes an object with event_id, event_key, timestamp, common_params and
     * event_params. The two params fields are stored strings parsed back into JSON objects, and
     * one that fails to parse becomes an empty object so a single bad record does not drop the
     * batch.
     */
    private String buildJsonBody(List<StoredEvent> records) {
        try {
            JSONArray eventsArray = new JSONArray();

            for (StoredEvent record : records) {
                JSONObject eventJson = new JSONObject();

                eventJson.put("event_id", record.getEventId());
                eventJson.put("event_key", record.getEventKey());
                eventJson.put("timestamp", record.getTimestamp());

                JSONObject commonParams;
                try {
                    commonParams = new JSONObject(record.getCommonParams());
                } catch (Exception e) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn(TAG, "common_params parse failed: eventId=%d", record.getId());
                    }
                    commonParams = new JSONObject();
                }
                eventJson.put("common_params", commonParams);

                JSONObject eventParams;
                try {
                    eventParams = new JSONObject(record.getEventParams());
                } catch (Exception e) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn(TAG, "event_params parse failed: eventId=%d", record.getId());
                    }
                    eventParams = new JSONObject();
                }
                eventJson.put("event_params", eventParams);

                eventsArray.put(eventJson);
            }

            JSONObject root = new JSONObject();
            root.put("events", eventsArray);

            return root.toString();

        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "buildJsonBody error", e);
            }
            // Fallback body with an empty events array; uploadBatch still sends it and marks the
            // records by the result.
            return "{\"events\":[]}";
        }
    }

    /**
     * Fixed delay counts from the end of one run to the start of the next, so a slow upload never
     * overlaps or piles up runs. The initial delay equals the interval, and callers hold the lock
     * while uploadTask is replaced.
     */
    private void scheduleUpload(long delayMs) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "schedule upload task: intervalMs=%d", delayMs);
        }
        uploadTask = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                performUpload();
            }
        }, delayMs, delayMs, TimeUnit.MILLISECONDS);
    }

    private void cancelScheduledUpload() {
        if (uploadTask != null) {
            // cancel(false) lets an upload already in progress finish; only future runs are
            // dropped.
            uploadTask.cancel(false);
            uploadTask = null;
        }
    }
}

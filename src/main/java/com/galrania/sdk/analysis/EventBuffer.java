/*
 * Collects analytics events in memory and writes them to an EventStore in batches, either when a
 * count threshold is reached or on a fixed timer. submit only queues work on a single worker
 * thread; that thread adds a per-session sequence number, tells the observer, appends to pending
 * and runs every flush. Because pending, lastSessionId and sequence are only touched on that
 * worker thread, they need no locking. shutdown stops the timer, queues one last flush and waits
 * up to one second for the worker to finish.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** 内存层：进程内 batch，到阈值或定时 flush 写入事件存储。 */
final class EventBuffer {
    private final EventStore sink;
    private final CommonParamsProvider sessionProvider;
    private final int threshold;
    private final long flushIntervalMs;
    private final Runnable onFlushed;
    private final EventObserver observer;
    private final ExecutorService processorExecutor;
    private final ScheduledExecutorService flushTimer;
    /**
     * Plain ArrayList; it relies on processorExecutor being single-threaded, so it must never be
     * read or changed from another thread.
     */
    private final ArrayList<AnalysisEvent> pending = new ArrayList<>();
    private final AtomicBoolean closed = new AtomicBoolean(false);
    private String lastSessionId = "";
    /**
     * Pre-incremented before use, so the first event of each session gets seq 1.
     */
    private long sequence = 0;

    EventBuffer(EventStore sink,
                CommonParamsProvider sessionProvider,
                int threshold,
                long flushIntervalMs,
                Runnable onFlushed,
                EventObserver observer) {
        this.sink = sink;
        this.sessionProvider = sessionProvider;
        this.threshold = threshold;
        this.flushIntervalMs = flushIntervalMs;
        this.onFlushed = onFlushed;
        this.observer = observer;
        // One worker thread keeps events in submit order and serializes processEvent with flush;
        // daemon threads do not keep the process alive.
        this.processorExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "log-event-processor");
            thread.setDaemon(true);
            return thread;
        });
        this.flushTimer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "log-event-flush-timer");
            thread.setDaemon(true);
            return thread;
        });
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("EventBuffer", "EventBuffer created: memoryBufferSize=%d, flushIntervalMs=%d", threshold, flushIntervalMs);
        }
        // The timer never flushes directly; it posts flush to the worker so pending stays
        // single-threaded. With an interval of 5000 ms, flushes are queued at 5 s, 10 s and so on.
        flushTimer.scheduleAtFixedRate(() -> processorExecutor.execute(EventBuffer.this::flush),
                flushIntervalMs, flushIntervalMs, TimeUnit.MILLISECONDS);
    }

    void shutdown() {
        // getAndSet makes shutdown run only once; later calls return at once.
        if (closed.getAndSet(true)) return;
        // The timer is stopped first so no periodic flush can be queued after the final one.
        flushTimer.shutdownNow();
        try {
            // Queued behind events already submitted, so those are buffered before this last flush
            // writes them.
            processorExecutor.execute(EventBuffer.this::flush);
        } catch (RejectedExecutionException ignored) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("EventBuffer", "shutdown flush rejected");
            }
        }
        processorExecutor.shutdown();
        awaitShutdown(processorExecutor, "processorExecutor");
    }

    void submit(String eventKey, JSONObject params, long timestamp) {
        if (closed.get()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("EventBuffer", "submit skipped: shutdown, eventKey=%s", eventKey);
            }
            return;
        }
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("EventBuffer", "submit queued: eventKey=%s, hasParams=%s, timestamp=%d",
                        eventKey, params != null, timestamp);
            }
            // The caller returns at once; the record is built and buffered later on the worker
            // thread.
            processorExecutor.execute(() -> processEvent(eventKey, params, timestamp));
        } catch (RejectedExecutionException ignored) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("EventBuffer", "submit rejected, executor already shutdown");
            }
        }
    }

    private void awaitShutdown(ExecutorService executor, String name) {
        try {
            // Gives the worker up to 1000 ms; after that shutdownNow interrupts it and drops tasks
            // still queued.
            if (!executor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared, so the caller can still
            // see it.
            Thread.currentThread().interrupt();
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("EventBuffer", name + " shutdown interrupted");
            }
        }
    }

    private void processEvent(String eventKey, JSONObject params, long timestamp) {
        try {
            // Dropped before a sequence number is taken, so skipped events leave no gaps in seq.
            if (eventKey == null || eventKey.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("EventBuffer", "eventKey is null or empty, skip");
                }
                return;
            }

            JSONObject common = sessionProvider.getCommonParams();
            // With no common params the session id resolves to an empty string.
            if (common == null) common = new JSONObject();
            String sessionId = extractSessionId(common);
            // 会话切换时序号重新计数
            if (!sessionId.equals(lastSessionId)) {
                lastSessionId = sessionId;
                sequence = 0;
            }
            // Written into the common object of this record. Example: three events in session A
            // get seq 1, 2, 3; the next event in session B gets seq 1.
            common.put("seq", ++sequence);

            String eventId = UUID.randomUUID().toString();
            AnalysisEvent record = new AnalysisEvent(eventId, eventKey, common, params, timestamp);
            // The observer sees each record before it is buffered; if it throws, the error is
            // logged and the record is still buffered.
            if (observer != null) {
                try {
                    observer.onEvent(record);
                } catch (Exception e) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("EventBuffer", "eventObserver error: eventKey=" + eventKey, e);
                    }
                }
            }
            pending.add(record);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("EventBuffer", "event buffered: eventKey=%s, eventId=%s, bufferSize=%d, seq=%d",
                        eventKey, eventId, pending.size(), sequence);
            }
            // For example, with threshold 20 the 20th buffered event flushes at once on this
            // thread; a threshold of 0 or less flushes after every event.
            if (pending.size() >= threshold) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("EventBuffer", "buffer size reached, flush: size=%d, threshold=%d",
                            pending.size(), threshold);
                }
                flush();
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("EventBuffer", "processEvent error", e);
            }
        }
    }

    /**
     * A top-level session_id takes precedence, then context.session_id, otherwise the empty
     * string.
     */
    private String extractSessionId(JSONObject common) {
        String value = common.optString("session_id", "");
        if (!value.isEmpty()) return value;
        JSONObject context = common.optJSONObject("context");
        return context != null ? context.optString("session_id", "") : "";
    }

    /** 刷入事件存储，之后回调 onFlushed。 */
    private void flush() {
        // With nothing pending, neither the store nor onFlushed is called.
        if (pending.isEmpty()) return;
        // pending is copied and cleared before the insert; if insertEvents throws, the batch is
        // only logged and not put back.
        List<AnalysisEvent> batch = new ArrayList<>(pending);
        pending.clear();
        try {
            sink.insertEvents(batch);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("EventBuffer", "flushInternal inserted: batchSize=%d", batch.size());
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("EventBuffer", "insertBatch error", e);
            }
        }
        // Runs after every non-empty flush, whether the insert succeeded or failed.
        if (onFlushed != null) {
            try {
                onFlushed.run();
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("EventBuffer", "onFlushed callback error", e);
                }
            }
        }
    }
}

/*
 * Downloads the first part of remote videos ahead of playback into the cache returned by
 * ExoVideoPlayer.getCache. prefetch queues one task per key on a single daemon thread, replacing
 * any earlier task for that key. runPrefetch opens a cache-backed data source and lets a
 * PrefetchHandle copy the byte range into the cache. The writers and tasks maps link each key to
 * its running handle and its future, so cancel can stop both a queued task and a copy in progress.
 * The package constructor takes the executor and handle factory, so other implementations can be
 * supplied.
 */
package com.galrania.sdk.common.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.galrania.sdk.common.log.SdkLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPreBuffer {

    private static volatile VideoPreBuffer instance;

    /**
     * The default is a single thread, so tasks run one at a time in submission order.
     */
    private final ExecutorService executor;
    private final WriterFactory writerFactory;
    /**
     * Maps a key to the PrefetchHandle whose load is running; the entry exists only from just
     * before load until that task's finally block.
     */
    private final Map writers = new ConcurrentHashMap();
    /**
     * Maps a key to its FutureTask, from submission until the task ends or is cancelled.
     */
    private final Map tasks = new ConcurrentHashMap();

    public interface WriterFactory {
        PrefetchHandle createHandle(CacheDataSource dataSource, DataSpec dataSpec, byte[] buffer);
    }

    public interface PrefetchHandle {
        void load() throws IOException;
        void cancel();
    }

    private static final class CacheWriterHandle implements PrefetchHandle {
        private final CacheWriter cacheWriter;

        CacheWriterHandle(CacheWriter cacheWriter) {
            this.cacheWriter = cacheWriter;
        }

        @Override
        public void load() throws IOException {
            cacheWriter.cache();
        }

        @Override
        public void cancel() {
            cacheWriter.cancel();
        }
    }

    private static final class DefaultWriterFactory implements WriterFactory {
        @Override
        public PrefetchHandle createHandle(CacheDataSource dataSource, DataSpec dataSpec, byte[] buffer) {
            // A null progress listener means CacheWriter reports no progress.
            return new CacheWriterHandle(new CacheWriter(dataSource, dataSpec, buffer, null));
        }
    }

    private static final class PreBufferThreadFactory implements ThreadFactory {
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GalraNiaVideoPreBuffer-" + counter.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting; thread names count up from 1.
            thread.setDaemon(true);
            return thread;
        }
    }

    public static VideoPreBuffer getInstance() {
        if (instance == null) {
            synchronized (VideoPreBuffer.class) {
                if (instance == null) {
                    instance = new VideoPreBuffer();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the field without creating the singleton, so nothing is built just to cancel.
     */
    static void cancelAllOnInstance() {
        VideoPreBuffer inst = instance;
        if (inst != null) {
            inst.cancelAll();
        }
    }

    VideoPreBuffer() {
        this(Executors.newSingleThreadExecutor(new PreBufferThreadFactory()), new DefaultWriterFactory());
    }

    VideoPreBuffer(ExecutorService executor, WriterFactory writerFactory) {
        this.executor = executor;
        this.writerFactory = writerFactory;
    }

    public void prefetch(final Context context, final String taskKey, final String url, final long prefetchBytes) {
        // Invalid input is dropped silently, including a zero or negative byte count.
        if (context == null || TextUtils.isEmpty(taskKey) || TextUtils.isEmpty(url) || prefetchBytes <= 0L) {
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("VideoPreBuffer", "prefetch submit, taskKey=%s, prefetchBytes=%d, url=%s", taskKey, prefetchBytes, SdkLogger.redactUrl(url));
        }
        // Cancels any earlier task with the same key first, so each key has at most one registered
        // task.
        cancel(taskKey);
        final Context executionContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The callable must pass its own FutureTask to runPrefetch, but that task exists only
        // after the callable is built; the one-slot array is filled before execute, so the worker
        // always sees it.
        final FutureTask[] futureHolder = new FutureTask[1];
        FutureTask task = new FutureTask(new Callable() {
            @Override
            public Object call() {
                runPrefetch(executionContext, taskKey, url, prefetchBytes, futureHolder[0]);
                return null;
            }
        });
        futureHolder[0] = task;
        // Registered before execute, so cancel can reach a task still waiting in the queue.
        tasks.put(taskKey, task);
        executor.execute(task);
    }

    public void cancel(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return;
        }
        // Cancelling the handle stops a copy in progress; cancel(true) on the future keeps a
        // queued task from starting and interrupts a running one.
        Future future = (Future) tasks.remove(taskKey);
        if (future != null) {
            future.cancel(true);
        }
        PrefetchHandle handle = (PrefetchHandle) writers.remove(taskKey);
        if (handle != null) {
            handle.cancel();
        }
    }

    public void cancelAll() {
        // Removing entries during iteration is allowed here, because the ConcurrentHashMap key-set
        // iterator does not throw on concurrent change.
        for (String taskKey : (Set<String>) tasks.keySet()) {
            cancel(taskKey);
        }
    }

    private void runPrefetch(Context context, String taskKey, String url, long prefetchBytes, Future future) {
        PrefetchHandle writer = null;
        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPreBuffer", "prefetch start, taskKey=%s, prefetchBytes=%d, url=%s", taskKey, prefetchBytes, SdkLogger.redactUrl(url));
            }
            SimpleCache cache = ExoVideoPlayer.getCache(context);
            // FLAG_IGNORE_CACHE_ON_ERROR makes the data source read from upstream instead when the
            // cache fails.
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(context))
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            CacheDataSource dataSource = cacheDataSourceFactory.createDataSource();
            // Covers prefetchBytes bytes starting at 0; with 51200, the first 51200 bytes are
            // cached.
            DataSpec dataSpec = new DataSpec.Builder()
                    .setUri(Uri.parse(url))
                    .setPosition(0L)
                    .setLength(prefetchBytes)
                    .build();
            // Each task gets its own 128 KiB copy buffer.
            writer = writerFactory.createHandle(dataSource, dataSpec, new byte[128 * 1024]);
            // Registered before load, so cancel can reach the handle while load blocks.
            writers.put(taskKey, writer);
            if (future != null && future.isCancelled()) {
                return;
            }
            writer.load();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPreBuffer", "prefetch complete, taskKey=%s, prefetchBytes=%d, url=%s", taskKey, prefetchBytes, SdkLogger.redactUrl(url));
            }
        } catch (InterruptedIOException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPreBuffer", "prefetch cancelled, taskKey=%s", taskKey);
            }
        } catch (IOException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("VideoPreBuffer", "prefetch io error, taskKey=%s, url=%s, msg=%s", taskKey, SdkLogger.redactUrl(url), e.getMessage());
            }
        } catch (RuntimeException e) {
            // Runtime failures are logged at warn level with the redacted URL, and the task then
            // ends without rethrowing.
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("VideoPreBuffer", "prefetch runtime error, taskKey=%s, url=%s, msg=%s", taskKey, SdkLogger.redactUrl(url), e.getMessage());
            }
        } finally {
            // 只移除本任务登记的条目，避免误删同一 key 下新提交的任务
            if (writer != null) {
                writers.remove(taskKey, writer);
            }
            if (future != null) {
                tasks.remove(taskKey, future);
            } else {
                // Falls back to removing by key alone when no future was passed in.
                tasks.remove(taskKey);
            }
        }
    }
}

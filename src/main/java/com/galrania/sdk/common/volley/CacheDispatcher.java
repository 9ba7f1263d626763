/*
 * Worker thread for cache triage. It initialises the cache on its own thread, then for every
 * request from the cache queue: a cancelled request is finished; a miss or a hard-expired entry
 * goes on to the network queue (an expired entry rides along so the network can revalidate it);
 * a fresh entry is parsed and delivered; a soft-expired entry is delivered as an intermediate
 * response and then sent to the network for the refresh.
 */
package com.galrania.sdk.common.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 缓存分发线程：缓存命中直接投递，未命中或过期转入网络队列。
 */
public class CacheDispatcher extends Thread {

    /** The queue of requests coming in for triage. */
    private final BlockingQueue<Request<?>> cacheQueue;
    /** The queue of requests going out to the network. */
    private final BlockingQueue<Request<?>> networkQueue;
    /** The cache to read from. */
    private final Cache cache;
    /** For posting responses. */
    private final ResponseDelivery delivery;
    /** Used for telling us to die. */
    private volatile boolean quit = false;

    /**
     * Creates a new cache triage dispatcher thread. You must call {@link #start()} in order to
     * begin processing.
     */
    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue,
                           BlockingQueue<Request<?>> networkQueue,
                           Cache cache, ResponseDelivery delivery) {
        super("SdkCacheDispatcher");
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in the queue, they
     * are not guaranteed to be processed.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Make a blocking call to initialize the cache.
        cache.initialize();

        while (true) {
            try {
                processRequest();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (quit) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void processRequest() throws InterruptedException {
        // Get a request from the cache triage queue, blocking until at least one is available.
        final Request<?> request = cacheQueue.take();
        processRequest(request);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void processRequest(final Request<?> request) throws InterruptedException {
        request.addMarker("cache-queue-take");

        // If the request has been canceled, don't bother dispatching it.
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return;
        }

        // Attempt to retrieve this item from cache.
        Cache.Entry entry = cache.get(request.getCacheKey());
        if (entry == null) {
            request.addMarker("cache-miss");
            // Cache miss; send off to the network dispatcher.
            networkQueue.put(request);
            return;
        }

        // If it is completely expired, just send it to the network.
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            request.setCacheEntry(entry);
            networkQueue.put(request);
            return;
        }

        // We have a cache hit; parse its data for delivery back to the request.
        request.addMarker("cache-hit");
        Response response = request.parseNetworkResponse(
                new NetworkResponse(entry.data, entry.responseHeaders));
        request.addMarker("cache-hit-parsed");

        if (response == null || !response.isSuccess()) {
            // The cached data no longer parses: fetch it again.
            request.addMarker("cache-parsing-failed");
            request.setCacheEntry(null);
            networkQueue.put(request);
            return;
        }

        if (!entry.refreshNeeded()) {
            // Completely unexpired cache hit. Just deliver the response.
            delivery.postResponse(request, response);
        } else {
            // Soft-expired cache hit. We can deliver the cached response, but we need to also
            // send the request to the network for refreshing.
            request.addMarker("cache-hit-refresh-needed");
            request.setCacheEntry(entry);
            // Mark the response as intermediate.
            response.intermediate = true;

            // Post the intermediate response back to the user and have the delivery then
            // forward the request along to the network.
            delivery.postResponse(request, response, new Runnable() {
                @Override
                public void run() {
                    try {
                        networkQueue.put(request);
                    } catch (InterruptedException e) {
                        // Restore the interrupted status.
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
    }
}

/*
 * Routes requests to worker threads. add() stamps each request with an increasing sequence number
 * and records it in currentRequests. It then puts the request on cacheQueue when shouldCache() is
 * true, or straight on networkQueue otherwise. start() creates one CacheDispatcher, which reads
 * cacheQueue and is also given networkQueue, plus a fixed pool of NetworkDispatchers that all
 * drain the shared networkQueue; every dispatcher shares the same cache and delivery. Requests
 * leave currentRequests only through finish(), so cancelAll() reaches anything added but not yet
 * finished. Requests added before start() wait in the blocking queues until dispatchers exist.
 */
package com.galrania.sdk.common.volley;

import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.common.helper.NullCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 精简版 RequestQueue：管理请求调度（缓存分发器 + 固定网络分发器池）。
 *
 * 线程模型：
 * - cacheQueue：需要缓存优先的请求
 * - networkQueue：不需要缓存的请求（或缓存未命中后重新入队）
 * - networkDispatchers：固定数量的网络执行 worker
 *
 * 扩展点：
 * - finish()/finishedListeners 预留“请求完成”回调能力（默认不启用）。
 */
public class RequestQueue {

    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    private final Set currentRequests = new HashSet();

    /**
     * The cache triage queue.
     */
    private final PriorityBlockingQueue cacheQueue = new PriorityBlockingQueue();

    /**
     * The queue of requests that are actually going out to the network.
     */
    private final PriorityBlockingQueue networkQueue = new PriorityBlockingQueue();

    // 缓存与网络层抽象（可替换实现）。
    private final Cache cache;
    private final Network network;

    /**
     * Response delivery mechanism.
     */
    private final ResponseDelivery delivery;

    /**
     * The network dispatchers.
     */
    private final NetworkDispatcher[] networkDispatchers;

    /**
     * The cache dispatcher.
     */
    private CacheDispatcher cacheDispatcher;

    /**
     * Callback list for completed requests.
     * NOTE: This field is part of the lightweight version reserved logic and
     * is not enabled by default.
     */
    private final List finishedListeners = new ArrayList();

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache           A Cache to use for persisting responses
     * @param network         A Network interface for performing HTTP requests
     * @param threadPoolSize  Number of network dispatcher threads to create
     * @param delivery        A ResponseDelivery interface for posting responses and errors
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize,
                        ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // Only the array is allocated here; its slots stay null until start() fills them, and a
        // negative threadPoolSize makes this allocation throw NegativeArraySizeException.
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache           A Cache to use for persisting responses
     * @param network         A Network interface for performing HTTP requests
     * @param threadPoolSize  Number of network dispatcher threads to create
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        // The default delivery wraps a Handler bound to the main looper.
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // incrementAndGet makes the first number 1 and keeps numbers unique across threads, so
        // add() records insertion order even under concurrent callers.
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Make sure any currently running dispatchers are stopped.
        stop();
        // stop() has already quit any dispatchers from an earlier start, so calling start() again
        // replaces the workers instead of running two sets side by side.
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        // With a threadPoolSize of 0 this loop creates no NetworkDispatcher, and nothing here
        // reads networkQueue.
        for (int i = 0; i < networkDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue,
                    network, cache, delivery);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops the cache and network dispatchers.
     */
    public void stop() {
        // Before the first start() the cache dispatcher and every array slot are null, so stop()
        // is a no-op then; quit() is called without joining the threads.
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (int i = 0; i < networkDispatchers.length; i++) {
            if (networkDispatchers[i] != null) {
                networkDispatchers[i].quit();
            }
        }
    }

    /**
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancelAll(RequestFilter)}.
     */
    public interface RequestFilter {
        /**
         * Returning true selects the request for cancellation.
         */
        boolean apply(Request<?> request);
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     * @param filter The filtering function to use
     */
    public void cancelAll(RequestFilter filter) {
        // The lock is held for the whole walk because add() and finish() change the same HashSet
        // from other threads; the filter also runs under it. Cancelled requests stay in the set
        // until finish() removes them.
        synchronized (currentRequests) {
            for (Iterator i = currentRequests.iterator(); i.hasNext(); ) {
                Request<?> request = (Request<?>) i.next();
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public Request add(Request request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // The request is tagged with this queue before it becomes visible in currentRequests or
        // either queue.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequenceNumber(getSequenceNumber());
        request.addMarker("add-to-queue");

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            // Both queues use natural ordering, so a Request that is not Comparable makes add
            // throw ClassCastException.
            networkQueue.add(request);
            return request;
        }

        // Cacheable requests go through the cache triage queue first.
        cacheQueue.add(request);
        return request;
    }

    /**
     * Indicates that processing of the given request has finished.
     */
    void finish(Request<?> request) {
        // Remove from the set of requests currently being processed.
        synchronized (currentRequests) {
            // Removing a request that is not in the set, for example one finished twice, leaves
            // the HashSet unchanged.
            currentRequests.remove(request);
        }

        // No finished listeners are attached in the lightweight version.
        synchronized (finishedListeners) {
            Iterator iterator = finishedListeners.iterator();
            if (iterator.hasNext()) {
                // Throws if a listener object ever ends up in this list.
                NullCheck.assertNull(iterator.next());
                throw null;
            }
        }
    }
}

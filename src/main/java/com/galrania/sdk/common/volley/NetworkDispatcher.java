/*
 * Worker thread that takes requests from the shared network queue, runs each through the
 * Network, parses the result on this thread, stores cacheable results in the cache and hands
 * the outcome to the delivery. Cancelled requests are finished without a network call; a 304
 * for a request whose cached copy was already delivered ends it without a second delivery.
 * Errors are passed through the request's parseNetworkError before they are posted. quit()
 * interrupts the thread, which ends the loop at its next wait.
 */
package com.galrania.sdk.common.volley;

import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.BlockingQueue;

/**
 * 网络分发线程：从网络队列取请求、执行并投递结果。
 */
public class NetworkDispatcher extends Thread {

    /** The queue of requests to service. */
    private final BlockingQueue<Request<?>> queue;
    /** The network interface for processing requests. */
    private final Network network;
    /** The cache to write to. */
    private final Cache cache;
    /** For posting responses and errors. */
    private final ResponseDelivery delivery;
    /** Used for telling us to die. */
    private volatile boolean quit = false;

    /**
     * Creates a new network dispatcher thread. You must call {@link #start()} in order to begin
     * processing.
     */
    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache,
                             ResponseDelivery delivery) {
        super("SdkNetworkDispatcher");
        this.queue = queue;
        this.network = network;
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
        // Take a request from the queue.
        Request<?> request = queue.take();
        processRequest(request);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void processRequest(Request<?> request) {
        long startTimeMs = SystemClock.elapsedRealtime();
        try {
            request.addMarker("network-queue-take");

            // If the request was cancelled already, do not perform the network request.
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }

            // Perform the network request.
            NetworkResponse networkResponse = network.performRequest(request);
            request.addMarker("network-http-complete");

            // If the server returned 304 AND we delivered a response already, we're done --
            // don't deliver a second identical response.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }

            // Parse the response here on the worker thread.
            Response response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");

            // Write to cache if applicable.
            if (request.shouldCache() && response != null && response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
                request.addMarker("network-cache-written");
            }

            // Post the response back (the delivery marks it delivered).
            delivery.postResponse(request, response);
        } catch (VolleyError volleyError) {
            volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            parseAndDeliverNetworkError(request, volleyError);
        } catch (Exception e) {
            VolleyError volleyError = new VolleyError(e);
            volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.postError(request, volleyError);
        }
    }

    private void parseAndDeliverNetworkError(Request<?> request, VolleyError error) {
        error = request.parseNetworkError(error);
        delivery.postError(request, error);
    }
}

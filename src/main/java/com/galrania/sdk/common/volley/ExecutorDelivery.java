/*
 * Delivers parsed responses and errors on the thread of the given Handler (the main thread for
 * the queues in this SDK). A request cancelled before its turn on that thread is finished without
 * any callback. An intermediate (soft-expired cache) response leaves the request open for the
 * network refresh that follows; every other delivery finishes it. The optional Runnable runs
 * after the callback.
 */
package com.galrania.sdk.common.volley;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 响应投递：通过 Handler 把结果投递到其线程（主线程）。
 */
public class ExecutorDelivery implements ResponseDelivery {

    /** Used for posting responses, typically to the main thread. */
    private final Executor responsePoster;

    /**
     * Creates a new response delivery interface.
     *
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        responsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request request, Response response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request request, Response response, Runnable runnable) {
        request.markDelivered();
        request.addMarker("post-response");
        responsePoster.execute(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request request, VolleyError error) {
        request.addMarker("post-error");
        Response response = Response.error(error);
        responsePoster.execute(new ResponseDeliveryRunnable(request, response, null));
    }

    /** A Runnable used for delivering network responses to a listener on the main thread. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable runnable;

        ResponseDeliveryRunnable(Request request, Response response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // If this request has canceled, finish it and don't deliver.
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }

            // If this is an intermediate response, add a marker, otherwise we're done and the
            // request can be finished.
            if (response.intermediate) {
                request.addMarker("intermediate-response");
            } else {
                request.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}

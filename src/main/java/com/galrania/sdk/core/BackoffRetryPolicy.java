/*
 * Retry policy on top of DefaultRetryPolicy that replaces its delay with exponential backoff
 * plus random jitter, capped at MAX_BACKOFF_MS, and reports each retry to an optional listener.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.volley.DefaultRetryPolicy;
import com.galrania.sdk.common.volley.VolleyError;

public class BackoffRetryPolicy extends DefaultRetryPolicy {

    private static final long MAX_BACKOFF_MS = 3000;
    private long initialBackoffMs = 300;

    interface RetryListener {
        void onRetry(VolleyError error, int retryCount);
    }

    private RetryListener retryListener;

    public BackoffRetryPolicy(int timeoutMs, int maxRetries) {
        super(timeoutMs, maxRetries, 1.0f);
    }

    public BackoffRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The listener runs only after super.retry returns normally, and exceptions it throws are
        // swallowed so retrying goes on.
        super.retry(error);
        if (retryListener != null) {
            try {
                retryListener.onRetry(error, getCurrentRetryCount());
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public long getRetryDelayMs() {
        int currentRetries = getCurrentRetryCount();
        if (currentRetries <= 0 || initialBackoffMs <= 0) {
            return 0;
        }
        // With the 300 ms default, a retry count of 3 gives 1200 ms plus 0 to 299 ms jitter; from
        // a count of 4 the cap of 3000 ms can apply, and a count of 0 or less, or a non-positive
        // initial backoff, gives 0.
        long baseBackoff = (long) (initialBackoffMs * Math.pow(2, currentRetries - 1));
        long jitterMax = 300L;
        long jitter = (long) (Math.random() * jitterMax);
        return Math.min(baseBackoff + jitter, MAX_BACKOFF_MS);
    }

    void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void setInitialBackoffMs(long initialBackoffMs) {
        this.initialBackoffMs = initialBackoffMs;
    }
}

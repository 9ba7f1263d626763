/*
 * Retry policy with a fixed number of retries. Each retry adds backoffMultiplier times the
 * current timeout to the timeout, so a multiplier of 1.0 doubles it: 2500 ms, then 5000 ms, then
 * 10000 ms. retry() counts the attempt and throws the last error once maxNumRetries retries have
 * been used. The pause before the next attempt is getRetryDelayMs(), 0 here, so a retry goes out
 * at once; subclasses may wait longer.
 */
package com.galrania.sdk.common.volley;

/**
 * 默认重试策略：超时时间按倍数递增，重试次数固定。
 */
public class DefaultRetryPolicy implements RetryPolicy {

    /** The current timeout in milliseconds. */
    private int currentTimeoutMs;

    /** The current retry count. */
    private int currentRetryCount;

    /** The maximum number of attempts. */
    private final int maxNumRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /**
     * @param initialTimeoutMs  The initial timeout for the policy.
     * @param maxNumRetries     The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error code of the last attempt.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Milliseconds to wait before the next attempt goes out.
     */
    public long getRetryDelayMs() {
        return 0;
    }

    /** Returns true if this policy has attempts remaining, false otherwise. */
    protected boolean hasAttemptRemaining() {
        return currentRetryCount <= maxNumRetries;
    }
}

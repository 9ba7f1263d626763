package com.galrania.sdk.common.volley;

/**
 * 重试策略：控制超时时间与重试次数。
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry.
     * @param error The error of the last attempt.
     * @throws VolleyError In the event that the retry could not be performed.
     */
    public void retry(VolleyError error) throws VolleyError;
}

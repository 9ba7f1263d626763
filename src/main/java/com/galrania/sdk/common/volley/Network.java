package com.galrania.sdk.common.volley;

/**
 * 网络层抽象：执行请求并返回网络响应。
 */
public interface Network {

    /**
     * Performs the specified request.
     *
     * @param request Request to process
     * @return A NetworkResponse with data and caching metadata; will never be null
     * @throws VolleyError on errors
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}

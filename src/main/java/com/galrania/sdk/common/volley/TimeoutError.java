package com.galrania.sdk.common.volley;

/**
 * Indicates that the connection or the socket timed out.
 * 请求超时。
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}

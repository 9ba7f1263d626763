package com.galrania.sdk.common.volley;

/**
 * Indicates that there was a network error when performing a request after the status was received.
 * 网络错误。
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}

package com.galrania.sdk.common.volley;

/**
 * Error indicating that there was an authentication failure (HTTP 401 or 403).
 * 鉴权失败（401/403）。
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}

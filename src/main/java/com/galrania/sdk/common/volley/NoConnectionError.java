package com.galrania.sdk.common.volley;

/**
 * Indicates that there was no connection when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}

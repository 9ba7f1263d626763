/*
 * Error that carries the server's response in the networkResponse field.
 */
package com.galrania.sdk.common.volley;

/** 出错时服务器返回错误. */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}

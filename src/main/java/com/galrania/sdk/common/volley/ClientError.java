package com.galrania.sdk.common.volley;

/**
 * Indicates that the server responded with an error response indicating that the client has erred (HTTP 4xx).
 * 客户端错误（4xx）。
 */
@SuppressWarnings("serial")
public class ClientError extends ServerError {
    public ClientError(NetworkResponse response) {
        super(response);
    }
}

/*
 * What HttpStack hands back for one exchange: the status code, the response headers (names
 * matched without regard to case), the declared content length (-1 when unknown) and the body
 * stream, which is null when the reply has no body. Closing the stream releases the connection.
 */
package com.galrania.sdk.common.volley;

import java.io.InputStream;
import java.util.Map;

/** 一次 HTTP 交互的原始响应：状态码、响应头与响应体流。 */
public final class HttpResponse {

    private final int statusCode;
    private final Map<String, String> headers;
    private final int contentLength;
    private final InputStream content;

    public HttpResponse(int statusCode, Map<String, String> headers, int contentLength,
                        InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}

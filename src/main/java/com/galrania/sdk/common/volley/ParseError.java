package com.galrania.sdk.common.volley;

/**
 * Indicates that the server's response could not be parsed.
 * 响应解析失败。
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}

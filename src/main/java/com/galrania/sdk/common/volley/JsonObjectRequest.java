/*
 * Sends a JSONObject (or no body when it is null) and parses the reply body as a JSONObject.
 * The body is written as UTF-8 with content type application/json; the reply is decoded with the
 * charset from its Content-Type, UTF-8 when none is named. A body that is not a JSON object gives
 * a ParseError. The parsed object goes to the listener on the delivery thread.
 */
package com.galrania.sdk.common.volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * JSON 对象请求：请求体与响应体均为 JSONObject。
 */
public class JsonObjectRequest extends Request<JSONObject> {

    /** Default charset for JSON request and reply. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<JSONObject> listener;

    private final String requestBody;

    /**
     * Creates a new request.
     *
     * @param method        the HTTP method to use (0 GET, 1 POST)
     * @param url           URL to fetch the JSON from
     * @param jsonRequest   A {@link JSONObject} to post with the request. Null indicates no
     *                      parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = jsonRequest != null ? jsonRequest.toString() : null;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        Response.Listener<JSONObject> currentListener = listener;
        if (currentListener != null) {
            currentListener.onResponse(response);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return requestBody != null ? requestBody.getBytes(StandardCharsets.UTF_8) : null;
    }
}

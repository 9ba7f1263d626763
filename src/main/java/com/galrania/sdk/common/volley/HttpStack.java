/*
 * Performs one HTTP(S) exchange with HttpURLConnection (HttpsURLConnection for https URLs). The
 * request's headers are read before its body, so a body that is rebuilt and signed in getHeaders
 * is the one that is sent. The connect timeout is the request's own, and the read timeout comes
 * from the request's retry policy. The returned body stream disconnects the connection when it
 * is closed.
 */
package com.galrania.sdk.common.volley;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP stack abstraction.
 */
public class HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /** Method codes as the callers pass them to the Request constructor. */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request           the request to send
     * @param additionalHeaders headers added on top of the request's own (cache validators)
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> requestHeaders = request.getHeaders();
        if (requestHeaders != null) {
            headers.putAll(requestHeaders);
        }
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }

        URL url = new URL(request.u());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        boolean keepConnectionOpen = false;
        try {
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            connection.setConnectTimeout(request.getConnectTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            setConnectionParametersForRequest(connection, request);

            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                // -1 means no valid status line could be read from the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            Map<String, String> responseHeaders = convertHeaders(connection.getHeaderFields());
            if (!hasResponseBody(responseCode)) {
                return new HttpResponse(responseCode, responseHeaders, 0, null);
            }
            InputStream content = inputStreamFromConnection(connection);
            if (content == null) {
                return new HttpResponse(responseCode, responseHeaders, 0, null);
            }
            // From here on the stream owns the connection and disconnects it when closed.
            keepConnectionOpen = true;
            return new HttpResponse(responseCode, responseHeaders,
                    connection.getContentLength(),
                    new ConnectionInputStream(content, connection));
        } finally {
            if (!keepConnectionOpen) {
                connection.disconnect();
            }
        }
    }

    /** Method 0 is GET; method 1 is POST with the request's body and body content type. */
    private static void setConnectionParametersForRequest(HttpURLConnection connection,
                                                          Request<?> request) throws IOException {
        switch (request.getMethod()) {
            case METHOD_GET:
                connection.setRequestMethod("GET");
                break;
            case METHOD_POST:
                connection.setRequestMethod("POST");
                addBody(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type: " + request.getMethod());
        }
    }

    private static void addBody(HttpURLConnection connection, Request<?> request)
            throws IOException {
        byte[] body = request.getBody();
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        if (!connection.getRequestProperties().containsKey(HEADER_CONTENT_TYPE)) {
            connection.setRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
        }
        connection.setFixedLengthStreamingMode(body.length);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** Informational replies, 204 and 304 carry no body. */
    private static boolean hasResponseBody(int responseCode) {
        return !(100 <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Header names are matched without regard to case; repeated headers are joined with ", " and
     * the status line (null name) is left out.
     */
    private static Map<String, String> convertHeaders(Map<String, List<String>> fields) {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (fields == null) {
            return headers;
        }
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() == null || field.getValue() == null) {
                continue;
            }
            headers.put(field.getKey(), String.join(", ", field.getValue()));
        }
        return headers;
    }

    /**
     * The body of a reply: the input stream, or the error stream for an error status.
     */
    private static InputStream inputStreamFromConnection(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            return connection.getErrorStream();
        }
    }

    /** Disconnects the connection once the body has been read and closed. */
    private static final class ConnectionInputStream extends FilterInputStream {
        private final HttpURLConnection connection;

        ConnectionInputStream(InputStream in, HttpURLConnection connection) {
            super(in);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }
}

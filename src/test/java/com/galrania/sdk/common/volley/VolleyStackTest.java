package com.galrania.sdk.common.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrania.sdk.common.network.SharedRequestQueue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HTTP stack end to end: requests through SharedRequestQueue to a local HTTP server, delivery
 * on the main looper, error mapping by status, retries by the policy, time-outs, the response
 * check, JSON parsing and cache triage.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyStackTest {

    private HttpServer server;
    private String baseUrl;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> lastRequestHeaders = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        SharedRequestQueue.shutdown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        String sign = exchange.getRequestHeaders().getFirst("X-Test");
        if (sign != null) {
            lastRequestHeaders.put("X-Test", sign);
        }
        byte[] requestBody = readAll(exchange.getRequestBody());
        switch (path) {
            case "/text":
                send(exchange, 200, "text/plain; charset=utf-8", "hello");
                break;
            case "/echo":
                send(exchange, 200, "application/json", new String(requestBody, StandardCharsets.UTF_8));
                break;
            case "/notjson":
                send(exchange, 200, "application/json", "<html>");
                break;
            case "/missing":
                send(exchange, 404, "text/plain", "nope");
                break;
            case "/denied":
                send(exchange, 401, "text/plain", "who");
                break;
            case "/broken":
                send(exchange, 500, "application/json", "{\"code\":500}");
                break;
            case "/slow":
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                send(exchange, 200, "text/plain", "late");
                break;
            case "/cached":
                exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
                send(exchange, 200, "text/plain", "cached-" + hits.get(path).get());
                break;
            case "/big":
                send(exchange, 200, "application/octet-stream", new String(new char[4096]).replace('\0', 'x'));
                break;
            default:
                send(exchange, 404, "text/plain", "");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        } catch (IOException ignored) {
            // The client may have given up (time-out test).
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private int hitCount(String path) {
        AtomicInteger count = hits.get(path);
        return count != null ? count.get() : 0;
    }

    /** Records what reaches the listeners, and on which thread. */
    private static final class Outcome<T> {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final AtomicInteger deliveries = new AtomicInteger();

        Response.Listener<T> listener() {
            return response -> {
                thread.set(Thread.currentThread());
                result.set(response);
                deliveries.incrementAndGet();
            };
        }

        Response.ErrorListener errorListener() {
            return e -> {
                thread.set(Thread.currentThread());
                error.set(e);
                deliveries.incrementAndGet();
            };
        }

        boolean done() {
            return deliveries.get() > 0;
        }
    }

    /** A plain-text request built on Request, as the SDK's own requests are. */
    private static class TextRequest extends Request<String> {
        private final Response.Listener<String> listener;

        TextRequest(int method, String url, Outcome<String> outcome) {
            super(method, url, outcome.errorListener());
            this.listener = outcome.listener();
        }

        @Override
        public Map<String, String> getHeaders() {
            return java.util.Collections.singletonMap("X-Test", "header-" + u().length());
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, StandardCharsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }

    /** Runs the main looper until the outcome arrives or the time is up. */
    private static void awaitOnMain(Outcome<?> outcome, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!outcome.done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no delivery within " + timeoutMs + " ms", outcome.done());
    }

    private static Thread mainThread() {
        return Looper.getMainLooper().getThread();
    }

    @Test
    public void requestThroughSharedQueueIsDeliveredOnMainLooper() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/text", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertEquals("hello", outcome.result.get());
        assertNull(outcome.error.get());
        assertSame(mainThread(), outcome.thread.get());
        assertEquals("header-" + request.u().length(), lastRequestHeaders.get("X-Test"));
        assertEquals(1, hitCount("/text"));
    }

    @Test
    public void serverErrorIsRetriedByPolicyThenDeliveredAsServerError() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/broken", outcome);
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2000, 2, 1f);
        request.setRetryPolicy(policy);
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 10000);
        VolleyError error = outcome.error.get();
        assertTrue("got " + error, error instanceof ServerError);
        assertFalse(error instanceof ClientError);
        assertEquals(500, error.networkResponse.statusCode);
        assertEquals("{\"code\":500}", new String(error.networkResponse.data, StandardCharsets.UTF_8));
        // One first attempt plus the policy's two retries.
        assertEquals(3, hitCount("/broken"));
        assertEquals(3, policy.getCurrentRetryCount());
        assertSame(mainThread(), outcome.thread.get());
    }

    @Test
    public void notFoundIsClientErrorWithoutRetry() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/missing", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof ClientError);
        assertEquals(404, outcome.error.get().networkResponse.statusCode);
        assertEquals(1, hitCount("/missing"));
    }

    @Test
    public void unauthorizedIsAuthFailureErrorAfterRetries() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/denied", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof AuthFailureError);
        assertEquals(2, hitCount("/denied"));
    }

    @Test
    public void slowServerIsTimeoutErrorAfterPolicyAttempts() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/slow", outcome);
        // 200 ms, then 400 ms on the one retry; the server needs 1500 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(200, 1, 1f);
        request.setRetryPolicy(policy);
        request.setTimeouts(1000, 200, 200);
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 10000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof TimeoutError);
        assertEquals(2, hitCount("/slow"));
        assertEquals(800, policy.getCurrentTimeout());
        assertTrue(outcome.error.get().getNetworkTimeMs() >= 0);
    }

    @Test
    public void closedPortIsNoConnectionError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, "http://127.0.0.1:" + port + "/text", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof NoConnectionError);
    }

    @Test
    public void responseCheckErrorIsRetriedThenDelivered() throws Exception {
        final AtomicInteger checks = new AtomicInteger();
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/text", outcome) {
            @Override
            public VolleyError a(NetworkResponse response) {
                checks.incrementAndGet();
                return new ServerError(response);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof ServerError);
        assertEquals(200, outcome.error.get().networkResponse.statusCode);
        assertEquals(2, checks.get());
        assertEquals(2, hitCount("/text"));
    }

    @Test
    public void jsonObjectRequestPostsBodyAndParsesReply() throws Exception {
        Outcome<JSONObject> outcome = new Outcome<>();
        JSONObject body = new JSONObject().put("code", 0).put("message", "ok");
        JsonObjectRequest request = new JsonObjectRequest(1, baseUrl + "/echo", body,
                outcome.listener(), outcome.errorListener());
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertNull(outcome.error.get());
        assertEquals(0, outcome.result.get().getInt("code"));
        assertEquals("ok", outcome.result.get().getString("message"));
        assertSame(mainThread(), outcome.thread.get());
    }

    @Test
    public void jsonObjectRequestWithNonJsonReplyIsParseError() throws Exception {
        Outcome<JSONObject> outcome = new Outcome<>();
        JsonObjectRequest request = new JsonObjectRequest(1, baseUrl + "/notjson",
                new JSONObject(), outcome.listener(), outcome.errorListener());
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertTrue("got " + outcome.error.get(), outcome.error.get() instanceof ParseError);
    }

    @Test
    public void cancelledRequestIsNotDelivered() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/slow", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(request);
        request.cancel();

        long deadline = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(outcome.done());
        assertTrue(request.isCanceled());
    }

    @Test
    public void freshCachedResponseIsServedWithoutNetwork() throws Exception {
        Outcome<String> first = new Outcome<>();
        TextRequest firstRequest = new TextRequest(0, baseUrl + "/cached", first);
        firstRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(firstRequest);
        awaitOnMain(first, 5000);
        assertEquals("cached-1", first.result.get());

        Outcome<String> second = new Outcome<>();
        TextRequest secondRequest = new TextRequest(0, baseUrl + "/cached", second);
        secondRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        SharedRequestQueue.getSharedQueue().add(secondRequest);
        awaitOnMain(second, 5000);
        assertEquals("cached-1", second.result.get());
        assertEquals(1, hitCount("/cached"));
    }

    @Test
    public void bodyOverLimitFailsTheRequest() throws Exception {
        Outcome<String> outcome = new Outcome<>();
        TextRequest request = new TextRequest(0, baseUrl + "/big", outcome);
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        request.a(1024);
        SharedRequestQueue.getSharedQueue().add(request);

        awaitOnMain(outcome, 5000);
        assertNotNull(outcome.error.get());
        assertNull(outcome.result.get());
    }

    @Test
    public void cacheHeadersGiveTtlAndCharset() {
        Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.put("Cache-Control", "max-age=10, stale-while-revalidate=20");
        headers.put("ETag", "\"v1\"");
        headers.put("Content-Type", "application/json; charset=ISO-8859-1");
        long before = System.currentTimeMillis();
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(
                new NetworkResponse(200, new byte[] {1, 2}, headers, false, 5));
        assertNotNull(entry);
        assertEquals("\"v1\"", entry.etag);
        assertTrue(entry.softTtl >= before + 10_000 && entry.softTtl <= System.currentTimeMillis() + 10_000);
        assertEquals(entry.softTtl + 20_000, entry.ttl);
        assertArrayEquals(new byte[] {1, 2}, entry.data);
        assertEquals("ISO-8859-1", HttpHeaderParser.parseCharset(headers, "utf-8"));

        headers.put("Cache-Control", "no-store");
        assertNull(HttpHeaderParser.parseCacheHeaders(new NetworkResponse(200, null, headers, false, 0)));
    }
}

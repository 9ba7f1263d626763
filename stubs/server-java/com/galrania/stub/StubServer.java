/*
 * A stand-in for the SDK's servers, for tests and local runs on this machine only. It is not the
 * product's ad service: one small HTTPS server (the JDK's com.sun.net.httpserver) on port 443 of
 * the loopback address answers every host the SDK talks to, once a setting points those names here
 * (stubs/hosts via -Djdk.net.hosts.file, and stubs/tls/truststore.p12 as the trust store):
 *   POST /api/v1/config      remote config: {"code":0,"message":"ok","request_id":..,"data":<stubs/data/config.json>}
 *   POST /api/v1/ad          protobuf AdRequest in, GalraNiaAdResponseProto.AdResponse out (AdInventory,
 *                            stubs/data/inventory.json)
 *   POST /api/v1/log/report  analytics batches: recorded, answered {"code":0,"msg":"ok"}
 *   GET  track.sdk.example/* tracking hits: recorded, answered 204
 *   GET  other hosts /*      creatives and pages from stubs/creatives (images, a short video, an APK)
 * Apps must be listed in stubs/data/apps.json (app id -> app key); ad requests are signature-checked.
 * Every request is kept in memory (records(), reports(), trackingHits() ...) and appended to a log
 * file (-Dstub.record.file, default target/stub-server/requests.log).
 *
 * start() is idempotent. When the port is already served by another copy of this stand-in (another
 * JVM, or another Robolectric sandbox class loader), start() just uses that copy: the accessors and
 * switches then talk to it over its /__stub/ control paths.
 *
 * Standalone: java -cp <test class path> com.galrania.stub.StubServer   (see stubs/README.md)
 */
package com.galrania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    public static final String KIND_CONFIG = "config";
    public static final String KIND_AD = "ad";
    public static final String KIND_REPORT = "report";
    public static final String KIND_TRACK = "track";
    public static final String KIND_CREATIVE = "creative";

    /** 443: the SDK's built-in URLs carry no port. -Dstub.port moves it for a run without root. */
    public static final int PORT = Integer.getInteger("stub.port", 443);

    private static final String STORE_PASSWORD = "stubpass";
    private static final String PING_ANSWER = "galrania-sdk-stand-in";
    private static final String CONTROL_HOST = "localhost";

    private static HttpsServer server;
    private static ExecutorService executor;
    /** True when this class started the server; false when it uses a copy that was already running. */
    private static boolean owner;
    private static boolean started;
    private static Path stubsDir;
    private static Path recordFile;

    private static final List<Record> RECORDS = new CopyOnWriteArrayList<>();
    private static final List<FailRule> FAIL_RULES = new CopyOnWriteArrayList<>();
    private static volatile String configOverride;

    private StubServer() {
    }

    // ==========================================================================================
    // Lifecycle
    // ==========================================================================================

    public static void main(String[] args) throws Exception {
        start();
        if (!owner) {
            System.out.println("Stand-in already running on port " + PORT + "; nothing to do.");
            return;
        }
        System.out.println("SDK servers' stand-in listening on https://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + PORT + " (stubs: " + stubsDir + ", record file: " + recordFile + ")");
        CountDownLatch forever = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        forever.await();
    }

    /** Starts the stand-in, or attaches to a copy already serving the port. Safe to call again. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        stubsDir = findStubsDir();
        recordFile = Paths.get(System.getProperty("stub.record.file",
                stubsDir.getParent().resolve("target/stub-server/requests.log").toString()));
        try {
            HttpsServer s;
            try {
                s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 64);
            } catch (BindException busy) {
                String answer = pingRunningCopy();
                if (!PING_ANSWER.equals(answer)) {
                    throw new IllegalStateException("Port " + PORT + " is taken, and what serves it does not answer as this "
                            + "stand-in (" + answer + ")", busy);
                }
                owner = false;
                started = true;
                return;
            }
            // The JDK's TLS on the server side (its HttpsServer stalls on Conscrypt's engine). Robolectric
            // puts Conscrypt in front of the JDK's providers unless -Drobolectric.conscryptMode=OFF, and the
            // JDK's TLS then fails for the whole JVM, so that is refused here with the fix in the message.
            if ("Conscrypt".equals(java.security.Security.getProviders()[0].getName())) {
                s.stop(0);
                throw new IllegalStateException("Conscrypt is the first security provider: run the tests with "
                        + "-Drobolectric.conscryptMode=OFF (pom.xml surefire argLine, stubs/README.md)");
            }
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(stubsDir.resolve("tls/server.p12"))) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            owner = true;
            started = true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in could not start", e);
        }
    }

    /** Stops the server if this class started it; a copy run by someone else is left alone. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        owner = false;
        started = false;
    }

    public static synchronized boolean isRunning() {
        return started;
    }

    /** True when this class serves the port itself (its records are then in this class's memory). */
    public static synchronized boolean isOwner() {
        return owner;
    }

    public static Path stubsDir() {
        return stubsDir != null ? stubsDir : findStubsDir();
    }

    // ==========================================================================================
    // What tests read and switch
    // ==========================================================================================

    /** One request the stand-in received. */
    public static final class Record {
        public final String kind;
        public final String method;
        /** https://host/path?query as received. */
        public final String url;
        public final Map<String, String> headers;
        public final byte[] body;
        public final long timeMs;
        /** What the stand-in made of it: slot_id, ad_type, request_id, code, event_keys, ... */
        public final Map<String, String> attrs;

        Record(String kind, String method, String url, Map<String, String> headers, byte[] body,
               long timeMs, Map<String, String> attrs) {
            this.kind = kind;
            this.method = method;
            this.url = url;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
            this.timeMs = timeMs;
            this.attrs = Collections.unmodifiableMap(attrs);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return AdInventory.header(headers, name);
        }

        public String attr(String name) {
            return attrs.get(name);
        }

        public String path() {
            String rest = url.substring(url.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            String path = slash < 0 ? "/" : rest.substring(slash);
            int q = path.indexOf('?');
            return q < 0 ? path : path.substring(0, q);
        }

        /** A query parameter of the URL, decoded; null when absent. */
        public String query(String name) {
            return queryParams(url).get(name);
        }

        @Override
        public String toString() {
            return kind + " " + method + " " + url + " " + attrs;
        }
    }

    public static List<Record> records() {
        if (!isOwner() && isRunning()) {
            return fetchRemoteRecords();
        }
        return new ArrayList<>(RECORDS);
    }

    public static List<Record> records(String kind) {
        List<Record> out = new ArrayList<>();
        for (Record r : records()) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    public static List<Record> configRequests() {
        return records(KIND_CONFIG);
    }

    public static List<Record> adRequests() {
        return records(KIND_AD);
    }

    public static List<Record> reports() {
        return records(KIND_REPORT);
    }

    public static List<Record> trackingHits() {
        return records(KIND_TRACK);
    }

    public static List<Record> creativeHits() {
        return records(KIND_CREATIVE);
    }

    /** The event_key of every uploaded event, in arrival order. */
    public static List<String> reportedEventKeys() {
        List<String> keys = new ArrayList<>();
        for (Record r : reports()) {
            String k = r.attr("event_keys");
            if (k != null && !k.isEmpty()) {
                Collections.addAll(keys, k.split(","));
            }
        }
        return keys;
    }

    /**
     * Waits until at least minCount records of the kind match, or the timeout passes; returns the
     * matching records either way.
     */
    public static List<Record> await(String kind, Predicate<Record> match, int minCount, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Record> found = new ArrayList<>();
            for (Record r : records(kind)) {
                if (match == null || match.test(r)) {
                    found.add(r);
                }
            }
            if (found.size() >= minCount || System.currentTimeMillis() >= end) {
                return found;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return found;
            }
        }
    }

    public static void clearRecords() {
        if (!isOwner() && isRunning()) {
            control("POST", "/__stub/clear", null);
            return;
        }
        RECORDS.clear();
    }

    /**
     * The next `times` requests whose path starts with pathPrefix get HTTP `status` with `body`
     * (null: an empty body) instead of their normal answer; e.g. failNext("/api/v1/log/report", 2,
     * 500, null) or failNext("/api/v1/config", 100, 503, null) for a server that is down.
     */
    public static void failNext(String pathPrefix, int times, int status, String body) {
        if (!isOwner() && isRunning()) {
            control("POST", "/__stub/fail?prefix=" + enc(pathPrefix) + "&times=" + times + "&status=" + status,
                    body == null ? null : body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        FAIL_RULES.add(new FailRule(pathPrefix, times, status, body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Serves this JSON as the config `data` instead of stubs/data/config.json; null goes back to
     * the file.
     */
    public static void overrideConfig(String dataJson) {
        if (dataJson != null) {
            try {
                new JSONObject(dataJson);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        if (!isOwner() && isRunning()) {
            control("POST", "/__stub/config", dataJson == null ? null : dataJson.getBytes(StandardCharsets.UTF_8));
            return;
        }
        configOverride = dataJson;
    }

    /** Records, failure switches, config override and the per-slot ad rotation back to the start. */
    public static void reset() {
        if (!isOwner() && isRunning()) {
            control("POST", "/__stub/reset", null);
            return;
        }
        RECORDS.clear();
        FAIL_RULES.clear();
        configOverride = null;
        AdInventory.resetRotation();
    }

    // ==========================================================================================
    // Request handling
    // ==========================================================================================

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.US);
            String host = hostOf(ex);
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String url = "https://" + host + rawPath + (rawQuery != null ? "?" + rawQuery : "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));

            if (rawPath.startsWith("/__stub/")) {
                handleControl(ex, method, rawPath, rawQuery, body);
                return;
            }
            FailRule rule = takeFailRule(rawPath);
            String kind = kindOf(method, host, rawPath);
            Map<String, String> attrs = new LinkedHashMap<>();
            if (rule != null) {
                attrs.put("forced_status", String.valueOf(rule.status));
                record(kind, method, url, headers, body, attrs);
                send(ex, rule.status, "application/json; charset=utf-8", rule.body);
                return;
            }
            switch (kind) {
                case KIND_CONFIG:
                    handleConfig(ex, method, url, headers, body, attrs);
                    break;
                case KIND_AD:
                    handleAd(ex, method, url, headers, body, attrs);
                    break;
                case KIND_REPORT:
                    handleReport(ex, method, url, headers, body, attrs);
                    break;
                case KIND_TRACK:
                    attrs.put("event", rawPath.substring(rawPath.lastIndexOf('/') + 1));
                    record(kind, method, url, headers, body, attrs);
                    send(ex, 204, null, null);
                    break;
                default:
                    handleCreative(ex, method, url, rawPath, headers, body, attrs);
                    break;
            }
        } catch (Exception e) {
            System.err.println("[stub-server] " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String kindOf(String method, String host, String path) {
        if ("POST".equals(method)) {
            if (path.equals("/api/v1/config")) return KIND_CONFIG;
            if (path.equals("/api/v1/ad")) return KIND_AD;
            if (path.equals("/api/v1/log/report")) return KIND_REPORT;
        }
        if (host.startsWith("track.")) return KIND_TRACK;
        return KIND_CREATIVE;
    }

    private static void handleConfig(HttpExchange ex, String method, String url, Map<String, String> headers,
                                     byte[] body, Map<String, String> attrs) throws IOException {
        String requestId = AdInventory.header(headers, "X-Request-Id");
        String appId = AdInventory.header(headers, "X-App-Id");
        attrs.put("app_id", String.valueOf(appId));
        attrs.put("request_id", String.valueOf(requestId));
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException badBody) {
            appId = null;
        }
        if (appId == null || appId.isEmpty()) {
            reply.put("code", AdInventory.CODE_BAD_REQUEST);
            reply.put("message", "app id missing or body not a JSON object");
        } else if (loadJson("data/apps.json").optJSONObject(appId) == null) {
            reply.put("code", AdInventory.CODE_APP_NOT_FOUND);
            reply.put("message", "app not registered: " + appId);
        } else {
            String data = configOverride;
            Object parsed = parse(data != null ? data : readText("data/config.json"));
            reply.put("code", 0);
            reply.put("message", "ok");
            reply.put("data", parsed);
        }
        reply.put("request_id", requestId == null ? "" : requestId);
        attrs.put("code", String.valueOf(reply.get("code")));
        record(KIND_CONFIG, method, url, headers, body, attrs);
        if (requestId != null) {
            ex.getResponseHeaders().set("X-Request-Id", requestId);
        }
        send(ex, 200, "application/json; charset=utf-8", new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void handleAd(HttpExchange ex, String method, String url, Map<String, String> headers,
                                 byte[] body, Map<String, String> attrs) throws IOException {
        AdInventory.Result result = AdInventory.answer(body, headers, loadJson("data/inventory.json"),
                loadJson("data/apps.json"));
        attrs.putAll(result.attrs);
        record(KIND_AD, method, url, headers, body, attrs);
        String requestId = AdInventory.header(headers, "X-Request-Id");
        if (requestId != null) {
            ex.getResponseHeaders().set("X-Request-Id", requestId);
        }
        send(ex, 200, "application/x-protobuf", result.body);
    }

    private static void handleReport(HttpExchange ex, String method, String url, Map<String, String> headers,
                                     byte[] body, Map<String, String> attrs) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        JSONArray events = null;
        try {
            events = new JSONObject(new String(body, StandardCharsets.UTF_8)).optJSONArray("events");
        } catch (JSONException ignored) {
            // answered as a bad request below
        }
        String appId = AdInventory.header(headers, "X-App-Id");
        if (events == null) {
            reply.put("code", AdInventory.CODE_BAD_REQUEST);
            reply.put("msg", "body must be a JSON object with an events array");
        } else if (appId != null && loadJson("data/apps.json").optJSONObject(appId) == null) {
            reply.put("code", AdInventory.CODE_APP_NOT_FOUND);
            reply.put("msg", "app not registered: " + appId);
        } else {
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                JSONObject ev = events.optJSONObject(i);
                if (ev != null) {
                    keys.add(ev.optString("event_key", ""));
                }
            }
            attrs.put("events", String.valueOf(events.length()));
            attrs.put("event_keys", String.join(",", keys));
            reply.put("code", 0);
            reply.put("msg", "ok");
            reply.put("received", events.length());
        }
        attrs.put("code", String.valueOf(reply.get("code")));
        record(KIND_REPORT, method, url, headers, body, attrs);
        send(ex, 200, "application/json; charset=utf-8", new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Files of stubs/creatives by their last path segment, with byte ranges for video players. */
    private static void handleCreative(HttpExchange ex, String method, String url, String rawPath,
                                       Map<String, String> headers, byte[] body, Map<String, String> attrs) throws IOException {
        String name = URLDecoder.decode(rawPath.substring(rawPath.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        Path file = stubsDir.resolve("creatives").resolve(name).normalize();
        boolean found = !name.isEmpty() && file.startsWith(stubsDir.resolve("creatives")) && Files.isRegularFile(file);
        if (!found || !("GET".equals(method) || "HEAD".equals(method))) {
            attrs.put("status", found ? "405" : "404");
            record(KIND_CREATIVE, method, url, headers, body, attrs);
            send(ex, found ? 405 : 404, "text/plain; charset=utf-8", "not here\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file);
        int status = 200;
        int from = 0;
        int to = data.length - 1;
        String range = AdInventory.header(headers, "Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                if (parts[0].isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(parts[1]));
                } else {
                    from = Integer.parseInt(parts[0]);
                    if (!parts[1].isEmpty()) {
                        to = Math.min(to, Integer.parseInt(parts[1]));
                    }
                }
                status = 206;
            } catch (NumberFormatException ignored) {
                from = 0;
            }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                attrs.put("status", "416");
                record(KIND_CREATIVE, method, url, headers, body, attrs);
                send(ex, 416, null, null);
                return;
            }
            if (status == 206) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
        }
        attrs.put("status", String.valueOf(status));
        attrs.put("file", name);
        record(KIND_CREATIVE, method, url, headers, body, attrs);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, part.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(part);
        }
    }

    private static void handleControl(HttpExchange ex, String method, String path, String rawQuery, byte[] body)
            throws IOException {
        Map<String, String> q = queryParams(rawQuery == null ? "" : "?" + rawQuery);
        switch (path) {
            case "/__stub/ping":
                send(ex, 200, "text/plain; charset=utf-8", PING_ANSWER.getBytes(StandardCharsets.UTF_8));
                return;
            case "/__stub/records":
                StringBuilder sb = new StringBuilder();
                for (Record r : RECORDS) {
                    sb.append(encodeRecord(r)).append('\n');
                }
                send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
                return;
            case "/__stub/clear":
                RECORDS.clear();
                break;
            case "/__stub/reset":
                reset();
                break;
            case "/__stub/fail":
                failNext(q.get("prefix"), Integer.parseInt(q.get("times")), Integer.parseInt(q.get("status")),
                        body.length == 0 ? null : new String(body, StandardCharsets.UTF_8));
                break;
            case "/__stub/config":
                overrideConfig(body.length == 0 ? null : new String(body, StandardCharsets.UTF_8));
                break;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "unknown control path\n".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "text/plain; charset=utf-8", "ok\n".getBytes(StandardCharsets.UTF_8));
    }

    // ==========================================================================================
    // Records, failure switches
    // ==========================================================================================

    private static void record(String kind, String method, String url, Map<String, String> headers, byte[] body,
                               Map<String, String> attrs) {
        long now = System.currentTimeMillis();
        Record r = new Record(kind, method, url, new LinkedHashMap<>(headers), body, now, new LinkedHashMap<>(attrs));
        RECORDS.add(r);
        StringBuilder line = new StringBuilder()
                .append(Instant.ofEpochMilli(now)).append('\t').append(kind).append('\t').append(method).append('\t')
                .append(url).append('\t').append(attrs);
        if (KIND_REPORT.equals(kind) || KIND_CONFIG.equals(kind)) {
            line.append('\t').append(r.bodyText().replace('\n', ' '));
        }
        line.append('\n');
        try {
            synchronized (StubServer.class) {
                Files.createDirectories(recordFile.getParent());
                Files.write(recordFile, line.toString().getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            System.err.println("[stub-server] cannot append to " + recordFile + ": " + e);
        }
    }

    private static final class FailRule {
        final String prefix;
        final AtomicInteger remaining;
        final int status;
        final byte[] body;

        FailRule(String prefix, int times, int status, byte[] body) {
            this.prefix = prefix;
            this.remaining = new AtomicInteger(times);
            this.status = status;
            this.body = body;
        }
    }

    private static FailRule takeFailRule(String path) {
        for (FailRule rule : FAIL_RULES) {
            if (path.startsWith(rule.prefix) && rule.remaining.getAndDecrement() > 0) {
                return rule;
            }
        }
        return null;
    }

    private static String encodeRecord(Record r) {
        StringBuilder h = new StringBuilder();
        r.headers.forEach((k, v) -> h.append(k).append(": ").append(v).append('\n'));
        StringBuilder a = new StringBuilder();
        r.attrs.forEach((k, v) -> a.append(k).append('=').append(v).append('\n'));
        Base64.Encoder b64 = Base64.getEncoder();
        return r.kind + '\t' + r.method + '\t' + r.timeMs + '\t' + b64.encodeToString(r.url.getBytes(StandardCharsets.UTF_8))
                + '\t' + b64.encodeToString(h.toString().getBytes(StandardCharsets.UTF_8))
                + '\t' + b64.encodeToString(r.body)
                + '\t' + b64.encodeToString(a.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Record decodeRecord(String line) {
        String[] f = line.split("\t", -1);
        Base64.Decoder b64 = Base64.getDecoder();
        Map<String, String> headers = new LinkedHashMap<>();
        for (String l : new String(b64.decode(f[4]), StandardCharsets.UTF_8).split("\n")) {
            int i = l.indexOf(": ");
            if (i > 0) headers.put(l.substring(0, i), l.substring(i + 2));
        }
        Map<String, String> attrs = new LinkedHashMap<>();
        for (String l : new String(b64.decode(f[6]), StandardCharsets.UTF_8).split("\n")) {
            int i = l.indexOf('=');
            if (i > 0) attrs.put(l.substring(0, i), l.substring(i + 1));
        }
        return new Record(f[0], f[1], new String(b64.decode(f[3]), StandardCharsets.UTF_8), headers,
                b64.decode(f[5]), Long.parseLong(f[2]), attrs);
    }

    // ==========================================================================================
    // Talking to a copy that already serves the port
    // ==========================================================================================

    /** The /__stub/ping answer of what serves the port, or what went wrong asking it. */
    private static String pingRunningCopy() {
        try {
            return new String(call("GET", "/__stub/ping", null), StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            return String.valueOf(e);
        }
    }

    private static List<Record> fetchRemoteRecords() {
        List<Record> out = new ArrayList<>();
        for (String line : new String(control("GET", "/__stub/records", null), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) {
                out.add(decodeRecord(line));
            }
        }
        return out;
    }

    private static byte[] control(String method, String pathAndQuery, byte[] body) {
        try {
            return call(method, pathAndQuery, body);
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in on port " + PORT + " did not answer " + pathAndQuery, e);
        }
    }

    /** Trusts only the stand-in's own certificate, whatever the JVM's trust settings are. */
    private static byte[] call(String method, String pathAndQuery, byte[] body) throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + CONTROL_HOST + ":" + PORT + pathAndQuery).openConnection();
        try {
            c.setSSLSocketFactory(clientContext().getSocketFactory());
            c.setRequestMethod(method);
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            } else if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + pathAndQuery);
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            c.disconnect();
        }
    }

    private static SSLContext clientContext() throws IOException {
        try {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(stubsDir().resolve("tls/truststore.p12"))) {
                ts.load(in, STORE_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ==========================================================================================
    // Helpers
    // ==========================================================================================

    /** -Dstub.dir, else ./stubs, else the first parent of the working directory or class location that has one. */
    private static Path findStubsDir() {
        String prop = System.getProperty("stub.dir");
        if (prop != null) {
            return Paths.get(prop).toAbsolutePath().normalize();
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory must do
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve("stubs/data/inventory.json"))) {
                    return p.resolve("stubs").normalize();
                }
            }
        }
        throw new IllegalStateException("stubs/ not found; run from the project directory or set -Dstub.dir");
    }

    private static JSONObject loadJson(String relative) throws IOException {
        Object value = parse(readText(relative));
        if (!(value instanceof JSONObject)) {
            throw new IOException(relative + ": JSON object expected");
        }
        return (JSONObject) value;
    }

    private static Object parse(String text) throws IOException {
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String readText(String relative) throws IOException {
        return new String(Files.readAllBytes(stubsDir.resolve(relative)), StandardCharsets.UTF_8);
    }

    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return "localhost";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host).toLowerCase(Locale.US);
    }

    private static Map<String, String> queryParams(String url) {
        Map<String, String> out = new LinkedHashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return out;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0 || status == 204) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

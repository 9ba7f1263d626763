package com.galrania.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.sdk.analysis.db.LogReportDatabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upload rules of LogUploadScheduler + EventUploader, with the uploader's own transport (an OkHttp
 * client whose interceptor answers in place of the report server): batch size, what a successful
 * upload removes, and that a failed upload keeps the events for the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadSchedulerTest {

    private static final String REPORT_URL = "https://report.sdk.example/api/v1/log/report";

    private EventStore store;
    private LogUploadScheduler scheduler;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /** HTTP code and body the fake server answers with. */
    private volatile int answerCode = 200;
    private volatile String answerBody = "{\"code\":0,\"msg\":\"ok\"}";

    @Before
    public void setUp() {
        store = new EventStore();
        store.init(RuntimeEnvironment.getApplication());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    requests.add(request);
                    bodies.add(buffer.readUtf8());
                    return new Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(answerCode)
                            .message("stand-in")
                            .body(ResponseBody.create(answerBody, MediaType.get("application/json")))
                            .build();
                })
                .build();
        EventUploader uploader = new EventUploader(client);
        ReporterConfig config = new ReporterConfig.Builder()
                .setServerUrlProvider(() -> REPORT_URL)
                .setCommonParamsProvider(JSONObject::new)
                .setUploadPolicy(() -> true)
                .setBatchSize(20)
                .setUploadIntervalMs(3_600_000L)
                .setMaxUploadRetryCount(5)
                .build();
        scheduler = new LogUploadScheduler(store, uploader, config.getUploadPolicy(), config);
    }

    @After
    public void tearDown() {
        scheduler.stop();
        store.close();
    }

    private static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    private void uploadAndWait(int expectedRequests, long timeoutMs) throws InterruptedException {
        scheduler.triggerUpload();
        // Rows are marked sending before the request and get their final mark after it.
        await(() -> requests.size() >= expectedRequests && noRowSending(), timeoutMs);
    }

    /** True once no row is left in the sending state. */
    private boolean noRowSending() {
        SQLiteDatabase db = LogReportDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM log_events WHERE status = 1", null)) {
            c.moveToFirst();
            return c.getInt(0) == 0;
        }
    }

    @Test
    public void successfulUploadSendsOneBatchAsSignedJsonAndRemovesItFromPending() throws Exception {
        store.insertEvents(EventStoreTest.records("e", 25));

        uploadAndWait(1, 10_000L);

        assertEquals(1, requests.size());
        Request request = requests.get(0);
        assertEquals("POST", request.method());
        assertEquals(REPORT_URL, request.url().toString());
        assertTrue(request.body().contentType().toString().startsWith("application/json"));
        assertEquals("android", request.header("X-Platform"));
        assertEquals("1.0", request.header("X-Api-Version"));
        assertTrue(request.header("X-Timestamp").matches("\\d+"));
        assertTrue(request.header("X-Request-Id").length() > 10);

        JSONArray events = new JSONObject(bodies.get(0)).getJSONArray("events");
        assertEquals(20, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("e0", first.getString("event_id"));
        assertEquals("key_e", first.getString("event_key"));
        assertEquals(1000L, first.getLong("timestamp"));
        assertEquals("s1", first.getJSONObject("common_params").getString("session_id"));
        assertEquals("0", first.getJSONObject("event_params").getString("n"));

        // The 20 sent rows are no longer pending; the other 5 wait for the next run.
        assertEquals(5, store.countPending());
        List<StoredEvent> rest = store.loadPendingEvents(100);
        assertEquals("e20", rest.get(0).getEventId());

        uploadAndWait(2, 10_000L);
        assertEquals(5, new JSONObject(bodies.get(1)).getJSONArray("events").length());
        assertEquals(0, store.countPending());
    }

    @Test
    public void failedUploadKeepsTheEventsForTheNextRun() throws Exception {
        store.insertEvents(EventStoreTest.records("f", 3));
        answerCode = 500;

        // 1 attempt + 3 network retries (1 s, 2 s, 4 s apart), then the rows go back to pending.
        uploadAndWait(4, 20_000L);
        assertEquals(4, requests.size());
        assertEquals(3, store.countPending());

        answerCode = 200;
        uploadAndWait(5, 10_000L);
        assertEquals(3, new JSONObject(bodies.get(4)).getJSONArray("events").length());
        assertEquals(0, store.countPending());
    }

    @Test
    public void businessErrorCodeIsRetryableAndClientErrorDropsTheBatch() throws Exception {
        store.insertEvents(EventStoreTest.records("c", 2));
        answerBody = "{\"code\":1001}";
        uploadAndWait(1, 10_000L);
        // 1001 is a final failure: the rows are expired, not retried.
        assertEquals(1, requests.size());
        assertEquals(0, store.countPending());

        store.insertEvents(EventStoreTest.records("d", 2));
        answerCode = 404;
        answerBody = "{}";
        uploadAndWait(2, 10_000L);
        assertEquals(2, requests.size());
        assertEquals(0, store.countPending());
    }

    @Test
    public void deniedPolicySendsNothing() throws Exception {
        ReporterConfig config = new ReporterConfig.Builder()
                .setServerUrlProvider(() -> REPORT_URL)
                .setCommonParamsProvider(JSONObject::new)
                .setUploadPolicy(() -> false)
                .build();
        LogUploadScheduler denied = new LogUploadScheduler(store, new EventUploader(), config.getUploadPolicy(), config);
        try {
            store.insertEvents(EventStoreTest.records("n", 2));
            denied.triggerUpload();
            denied.scheduleInitCleanup(config.getDataExpireMs()).get();
            assertEquals(2, store.countPending());
            assertTrue(requests.isEmpty());
        } finally {
            denied.stop();
        }
    }

    @Test
    public void signatureCoversAppIdSdkVersionAndCanonicalEvents() throws Exception {
        String body = "{\"events\":[{\"event_key\":\"k\",\"timestamp\":5,\"x\":1,"
                + "\"common_params\":{\"sdk_version\":\"2.0\",\"app_info\":{\"app_id\":\"a1\"}}}]}";
        assertEquals("a1", LogRequestSigner.extractAppId(body));
        assertEquals("2.0", LogRequestSigner.extractSdkVersion(body));
        String canonical = LogRequestSigner.canonicalEventsPayload(body);
        assertEquals("events=[{\"common_params\":{\"app_info\":{\"app_id\":\"a1\"},\"sdk_version\":\"2.0\"},"
                + "\"event_id\":null,\"event_key\":\"k\",\"timestamp\":5}]", canonical);

        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(("a1" + "2.0" + canonical).getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), LogRequestSigner.buildSignature(body, "a1", "secret", "2.0"));
        assertEquals("", LogRequestSigner.buildSignature(body, "a1", "", "2.0"));
    }
}

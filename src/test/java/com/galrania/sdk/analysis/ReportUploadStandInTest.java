package com.galrania.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.sdk.analysis.db.LogReportDatabase;
import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.core.SafeCallbackDispatcher;
import com.galrania.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

/**
 * LogReporter against the servers' stand-in (stubs/server-java): tracked events and a crash in an
 * SDK callback go through SQLite to POST /api/v1/log/report, an accepted batch leaves the store,
 * and a batch the server fails stays in the store and goes out with the next run.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ReportUploadStandInTest {

    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        context = RuntimeEnvironment.getApplication();
        ReporterConfig config = new ReporterConfig.Builder()
                .setServerUrlProvider(ApiUrls::getLogReportUrl)
                .setCommonParamsProvider(() -> {
                    try {
                        return new JSONObject()
                                .put("session_id", "s-standin")
                                .put("sdk_version", "1.0.0")
                                .put("app_info", new JSONObject().put("app_id", "YOUR_APP_ID"));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })
                .setUploadPolicy(() -> true)
                .setBatchSize(5)
                .setMemoryBufferSize(5)
                // Only the batch trigger uploads in this test, no timer.
                .setUploadIntervalMs(3_600_000L)
                .setMemoryFlushIntervalMs(3_600_000L)
                .build();
        LogReporter.getInstance().init(context, config);
        SdkExceptionReporter.configure(context, 16 * 1024);
    }

    @After
    public void tearDown() {
        SdkExceptionReporter.uninstall();
        LogReporter.getInstance().release();
        StubServer.reset();
    }

    private int rows(String where) {
        SQLiteDatabase db = LogReportDatabase.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM log_events WHERE " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void awaitRows(String where, int expected, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (rows(where) != expected) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("rows where " + where + ": " + rows(where) + ", expected " + expected);
            }
            Thread.sleep(50);
        }
    }

    private static List<String> eventKeys(StubServer.Record report) throws Exception {
        JSONArray events = new JSONObject(report.bodyText()).getJSONArray("events");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            keys.add(events.getJSONObject(i).getString("event_key"));
        }
        return keys;
    }

    @Test
    public void batchReachesTheReportEndpointAndLeavesTheStore() throws Exception {
        for (int i = 1; i <= 4; i++) {
            LogReporter.getInstance().track("standin_event_" + i, new JSONObject().put("i", String.valueOf(i)));
        }
        // The fifth event is the crash of an SDK callback, caught and recorded as sdk_exception.
        SafeCallbackDispatcher.dispatch("StandInListener.onAdClick", () -> {
            throw new IllegalStateException("callback crashed");
        });

        List<StubServer.Record> reports = StubServer.await(StubServer.KIND_REPORT, null, 1, 10_000L);
        assertEquals(1, reports.size());
        StubServer.Record report = reports.get(0);
        assertEquals("POST", report.method);
        assertTrue(report.header("Content-Type").startsWith("application/json"));
        assertEquals("YOUR_APP_ID", report.header("X-App-Id"));
        assertEquals("android", report.header("X-Platform"));
        List<String> keys = eventKeys(report);
        assertEquals(5, keys.size());
        assertEquals("standin_event_1", keys.get(0));
        assertTrue(keys.contains("sdk_exception"));
        JSONObject crash = new JSONObject(report.bodyText()).getJSONArray("events").getJSONObject(keys.indexOf("sdk_exception"));
        assertEquals("StandInListener.onAdClick", crash.getJSONObject("event_params").getString("boundary"));
        assertEquals("s-standin", crash.getJSONObject("common_params").getString("session_id"));

        // Accepted: nothing left to send.
        awaitRows("status IN (0, 1)", 0, 5_000L);
    }

    @Test
    public void failedUploadKeepsTheEventsForTheNextRun() throws Exception {
        // The first upload and its three retries get HTTP 500.
        StubServer.failNext("/api/v1/log/report", 4, 500, null);
        for (int i = 1; i <= 5; i++) {
            LogReporter.getInstance().track("kept_event_" + i, null);
        }
        List<StubServer.Record> failed = StubServer.await(StubServer.KIND_REPORT, null, 4, 15_000L);
        assertEquals(4, failed.size());
        // Back to pending after the failed run, with one retry counted.
        awaitRows("status = 0 AND retry_count = 1", 5, 5_000L);

        // The next run (triggered by the next full batch) sends the kept events first.
        for (int i = 1; i <= 5; i++) {
            LogReporter.getInstance().track("later_event_" + i, null);
        }
        List<StubServer.Record> all = StubServer.await(StubServer.KIND_REPORT, r -> r.attr("forced_status") == null, 1, 10_000L);
        assertEquals(1, all.size());
        List<String> keys = eventKeys(all.get(0));
        assertEquals("kept_event_1", keys.get(0));
        assertEquals("kept_event_5", keys.get(4));
        awaitRows("status IN (0, 1) AND event_key LIKE 'kept_event_%'", 0, 5_000L);
    }
}

package com.galrania.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.sdk.analysis.db.LogReportDatabase;
import com.galrania.sdk.core.SafeCallbackDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LogReporter pipeline: tracked events pass the observer and land in the SQLite store with the
 * common params and a per-session seq; a throwing SDK callback and an uncaught SDK crash are
 * recorded as sdk_exception / sdk_crash events.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    private Context context;
    private final List<AnalysisEvent> observed = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        ReporterConfig config = new ReporterConfig.Builder()
                .setServerUrlProvider(() -> "https://report.sdk.example/api/v1/log/report")
                .setCommonParamsProvider(() -> {
                    try {
                        return new JSONObject().put("session_id", "s1").put("sdk_version", "1.0.0");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })
                // Uploading is off here: these tests look at the store only.
                .setUploadPolicy(() -> false)
                .setMemoryBufferSize(1)
                .setMemoryFlushIntervalMs(60_000L)
                .setEventListener(observed::add)
                .build();
        LogReporter.getInstance().init(context, config);
        SdkExceptionReporter.configure(context, 16 * 1024);
    }

    @After
    public void tearDown() {
        SdkExceptionReporter.uninstall();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        LogReporter.getInstance().release();
    }

    /** Rows of the store as {event_key, common_params, event_params}, oldest first. */
    private List<String[]> rows() {
        SQLiteDatabase db = LogReportDatabase.getInstance(context).getReadableDatabase();
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(
                "SELECT event_key, common_params, event_params FROM log_events ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return rows;
    }

    private JSONObject awaitRow(String eventKey) throws Exception {
        long end = System.currentTimeMillis() + 5_000L;
        while (System.currentTimeMillis() < end) {
            for (String[] row : rows()) {
                if (row[0].equals(eventKey)) {
                    return new JSONObject().put("common", new JSONObject(row[1]))
                            .put("params", new JSONObject(row[2]));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no stored event " + eventKey);
    }

    @Test
    public void trackedEventsLandInTheStoreWithCommonParamsAndSeq() throws Exception {
        assertTrue(LogReporter.getInstance().isInitialized());
        LogReporter.getInstance().track("demo_one", new JSONObject().put("a", "1"));
        LogReporter.getInstance().track("demo_two", null);

        JSONObject one = awaitRow("demo_one");
        JSONObject two = awaitRow("demo_two");
        assertEquals("1", one.getJSONObject("params").getString("a"));
        assertEquals("s1", one.getJSONObject("common").getString("session_id"));
        assertEquals(1, one.getJSONObject("common").getInt("seq"));
        assertEquals(2, two.getJSONObject("common").getInt("seq"));
        assertEquals(0, two.getJSONObject("params").length());

        assertEquals(2, observed.size());
        assertEquals("demo_one", observed.get(0).getEventKey());
    }

    @Test
    public void throwingCallbackIsRecordedAsSdkException() throws Exception {
        SafeCallbackDispatcher.dispatch("DemoListener.onAdShow", () -> {
            throw new IllegalStateException("listener failed");
        });

        JSONObject params = awaitRow("sdk_exception").getJSONObject("params");
        assertEquals("DemoListener.onAdShow", params.getString("boundary"));
        assertEquals(IllegalStateException.class.getName(), params.getString("exception_type"));
        assertEquals("listener failed", params.getString("exception_message"));
        assertEquals("true", params.getString("caught"));
        assertEquals("false", params.getString("fatal"));
        assertTrue(params.getString("stack_top").contains("LogReporterTest"));
        assertEquals(64, params.getString("stack_hash").length());
    }

    @Test
    public void uncaughtSdkCrashIsKeptOnDiskAndReportedByTheNextFlush() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SdkExceptionReporter.install();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertFalse(handler == savedHandler);

        // This test class lives in the SDK package, so the crash counts as the SDK's.
        RuntimeException crash = new RuntimeException("crash in /data/user/0/app/files");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));
        File pending = new File(context.getFilesDir(), "galrania_sdk_pending_crashes.jsonl");
        assertTrue(pending.isFile());

        SdkExceptionReporter.flushPendingCrashes();
        assertFalse(pending.exists());
        JSONObject params = awaitRow("sdk_crash").getJSONObject("params");
        assertEquals("uncaught_exception", params.getString("boundary"));
        assertEquals("true", params.getString("fatal"));
        assertEquals("crash in <path>", params.getString("exception_message"));
    }

    @Test
    public void crashOutsideTheSdkIsOnlyPassedOn() {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SdkExceptionReporter.install();
        RuntimeException foreign = new RuntimeException("app bug");
        foreign.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.example.app.Main", "run", "Main.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), foreign);
        assertEquals(1, passedOn.size());
        assertFalse(new File(context.getFilesDir(), "galrania_sdk_pending_crashes.jsonl").exists());
    }
}

package com.galrania.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.sdk.analysis.db.LogReportDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EventStore on SQLite: insert, pending batches, status marks, retry cap, purge and limits. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    private EventStore store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = new EventStore();
        store.init(context);
    }

    @After
    public void tearDown() {
        store.close();
    }

    static List<AnalysisEvent> records(String prefix, int count) throws Exception {
        List<AnalysisEvent> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject common = new JSONObject().put("seq", i + 1).put("session_id", "s1");
            JSONObject params = new JSONObject().put("n", String.valueOf(i));
            list.add(new AnalysisEvent(prefix + i, "key_" + prefix, common, params, 1000L + i));
        }
        return list;
    }

    private static List<Long> ids(List<StoredEvent> events) {
        List<Long> ids = new ArrayList<>();
        for (StoredEvent event : events) {
            ids.add(event.getId());
        }
        return ids;
    }

    private int countAll(String where) {
        SQLiteDatabase db = LogReportDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM log_events" + (where != null ? " WHERE " + where : ""), null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void insertedEventsComeBackPendingInOrderAndInBatches() throws Exception {
        store.insertEvents(records("e", 25));
        assertEquals(25, store.countPending());

        List<StoredEvent> batch = store.loadPendingEvents(20);
        assertEquals(20, batch.size());
        StoredEvent first = batch.get(0);
        assertEquals("e0", first.getEventId());
        assertEquals("key_e", first.getEventKey());
        assertEquals(1000L, first.getTimestamp());
        assertEquals("s1", new JSONObject(first.getCommonParams()).getString("session_id"));
        assertEquals("0", new JSONObject(first.getEventParams()).getString("n"));
        assertEquals("e19", batch.get(19).getEventId());
    }

    @Test
    public void nullParamsAreStoredAsEmptyObjects() {
        store.insertEvents(Collections.singletonList(new AnalysisEvent("x", "k", null, null, 5L)));
        StoredEvent event = store.loadPendingEvents(10).get(0);
        assertEquals("{}", event.getCommonParams());
        assertEquals("{}", event.getEventParams());
    }

    @Test
    public void sendingAndUploadedRowsAreNotPendingAndUploadedRowsGoAtTheNextInsert() throws Exception {
        store.insertEvents(records("a", 5));
        List<Long> ids = ids(store.loadPendingEvents(3));
        store.markSending(ids);
        assertEquals(2, store.countPending());
        assertEquals(2, store.loadPendingEvents(10).size());

        store.markUploaded(ids);
        assertEquals(2, store.countPending());
        assertEquals(3, countAll("status = 2"));

        // The next insert trims uploaded (2) and expired (3) rows before counting.
        store.insertEvents(records("b", 1));
        assertEquals(0, countAll("status = 2"));
        assertEquals(3, countAll(null));
    }

    @Test
    public void markRetryPutsRowsBackUntilTheCapThenExpiresThem() throws Exception {
        store.insertEvents(records("r", 2));
        List<Long> ids = ids(store.loadPendingEvents(10));

        store.markSending(ids);
        store.markRetry(ids, 1);
        // retry_count 1 <= 1: pending again, kept for the next run.
        assertEquals(2, store.countPending());

        store.markSending(ids);
        store.markRetry(ids, 1);
        // retry_count 2 > 1: expired, no longer pending.
        assertEquals(0, store.countPending());
        assertEquals(2, countAll("status = 3"));
    }

    @Test
    public void purgeResetsSendingRowsAndDropsFinishedOnes() throws Exception {
        store.insertEvents(records("p", 4));
        List<Long> ids = ids(store.loadPendingEvents(10));
        store.markSending(ids.subList(0, 2));
        store.markExpired(ids.subList(2, 3));

        store.purgeOlderThan(60_000L);
        assertEquals(3, store.countPending());
        assertEquals(3, countAll(null));

        // A negative age puts the deadline in the future: every row is deleted.
        store.purgeOlderThan(-60_000L);
        assertEquals(0, countAll(null));
    }

    @Test
    public void rowCapDropsTheOldestRows() throws Exception {
        store.setLimits(10, 10L * 1024L * 1024L);
        store.insertEvents(records("old", 8));
        store.insertEvents(records("new", 5));
        assertEquals(10, countAll(null));
        List<StoredEvent> pending = store.loadPendingEvents(100);
        assertEquals("old3", pending.get(0).getEventId());
        assertTrue(pending.get(pending.size() - 1).getEventId().startsWith("new"));
    }
}

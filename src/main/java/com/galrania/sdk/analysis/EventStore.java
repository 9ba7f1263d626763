/*
 * Stores analysis events in the log_events SQLite table and moves each row through integer status
 * values: 0 pending (the only status countPending and loadPendingEvents read), 1 sending, 2
 * uploaded and 3 expired. Writers insert batches, change statuses by row id and count retries,
 * each inside its own transaction. Both insertEvents and purgeOlderThan end by calling
 * enforceLimits, which trims rows against a row cap and a page-based size estimate. init must run
 * before any other call, because every method reaches the database through dbHelper.
 */
package com.galrania.sdk.analysis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrania.sdk.analysis.db.LogReportDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage layer for analysis events.
 */
final class EventStore {

    /**
     * Row cap read by enforceLimits. A value set through setLimits takes effect at the next insert
     * or purge, not at once.
     */
    private int maxEventCount = 5000;
    /**
     * Default size cap of 10,485,760 bytes. It is compared against getDatabaseBytes, not against
     * the file length.
     */
    private long maxDatabaseBytes = 10L * 1024L * 1024L;
    /**
     * Set by init and nulled by close; release leaves it set.
     */
    private LogReportDatabase dbHelper;

    /**
     * Initializes the store.
     *
     * @param context host application context
     */
    void init(Context context) {
        // Every method except release and close dereferences dbHelper without a null check, so
        // calling them before init throws NullPointerException.
        dbHelper = LogReportDatabase.getInstance(context);
    }

    /**
     * Marks events as expired.
     *
     * @param ids event ids
     */
    void markExpired(List<Long> ids) {
        // A null or empty list returns before the database is opened, so no transaction is
        // started.
        if (ids == null || ids.isEmpty()) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // All updates share one transaction, so if any of them throws, nothing is committed. An id
        // that matches no row updates nothing and does not fail.
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(
                    "UPDATE log_events SET status = 3 WHERE id = ?");
            for (Long id : ids) {
                statement.clearBindings();
                // A null element in ids throws NullPointerException here. The transaction then
                // rolls back because setTransactionSuccessful is never reached.
                statement.bindLong(1, id.longValue());
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. The statement is closed
            // afterwards, and only if compiling it succeeded.
            database.endTransaction();
            if (statement != null) statement.close();
        }
    }

    /**
     * Marks events as uploaded.
     *
     * @param ids event ids
     */
    void markUploaded(List<Long> ids) {
        if (ids == null || ids.isEmpty()) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(
                    "UPDATE log_events SET status = 2 WHERE id = ?");
            for (Long id : ids) {
                statement.clearBindings();
                statement.bindLong(1, id.longValue());
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (statement != null) statement.close();
        }
    }

    /**
     * Marks events as sending.
     *
     * @param ids event ids
     */
    void markSending(List<Long> ids) {
        if (ids == null || ids.isEmpty()) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(
                    "UPDATE log_events SET status = 1 WHERE id = ?");
            for (Long id : ids) {
                statement.clearBindings();
                statement.bindLong(1, id.longValue());
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (statement != null) statement.close();
        }
    }

    /**
     * Updates SQLite storage limits.
     *
     * @param maxEventCount maximum stored event rows
     * @param maxDatabaseBytes estimated maximum SQLite storage in bytes
     */
    void setLimits(int maxEventCount, long maxDatabaseBytes) {
        // Both limits are checked before either field changes, so a rejected call keeps the old
        // limits.
        if (maxEventCount <= 0) {
            throw new IllegalArgumentException(
                    "maxEventCount must be > 0");
        }
        if (maxDatabaseBytes <= 0L) {
            throw new IllegalArgumentException(
                    "maxDatabaseBytes must be > 0");
        }
        this.maxEventCount = maxEventCount;
        this.maxDatabaseBytes = maxDatabaseBytes;
    }

    /**
     * Inserts a batch of events.
     *
     * @param events events to persist
     */
    void insertEvents(List<AnalysisEvent> events) {
        if (events == null || events.isEmpty()) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The statement is compiled before the transaction begins, so a compile failure throws
        // without opening one. retry_count is fixed at 0 in the SQL.
        SQLiteStatement statement = database.compileStatement(
                "INSERT INTO log_events "
                        + "(event_id, event_key, common_params, event_params, timestamp, status, retry_count, created_at) "
                        + "VALUES (?, ?, ?, ?, ?, ?, 0, ?)");
        database.beginTransaction();
        try {
            // This value is read once per batch. Every row in the batch therefore gets the same
            // created_at, and deleteOldest tells them apart only by id.
            long currentTimeMillis = System.currentTimeMillis();
            for (AnalysisEvent event : events) {
                statement.clearBindings();
                statement.bindString(1, event.getEventId());
                statement.bindString(2, event.getEventKey());
                // A null parameter object is stored as the text {}, so both columns always hold a
                // JSON object string.
                statement.bindString(3,
                        event.getCommonParams() != null
                                ? event.getCommonParams().toString()
                                : "{}");
                statement.bindString(4,
                        event.getEventParams() != null
                                ? event.getEventParams().toString()
                                : "{}");
                statement.bindLong(5, event.getTimestamp());
                // Status 0 makes the row pending and visible to countPending and
                // loadPendingEvents.
                statement.bindLong(6, 0L);
                statement.bindLong(7, currentTimeMillis);
                statement.executeInsert();
            }
            // Trimming runs in the same transaction as the inserts. Example: with a cap of 5000,
            // 4950 stored rows and a batch of 100, the count is 5050, so the 50 oldest rows go. A
            // batch larger than the cap on an empty table loses its own lowest ids.
            enforceLimits(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
    }

    /**
     * Estimates SQLite storage used by log data pages, excluding freelist pages.
     */
    private long getDatabaseBytes(SQLiteDatabase database) {
        long pageSize = queryPragma(database, "page_size");
        long pageCount = queryPragma(database, "page_count");
        long freelistCount = queryPragma(database, "freelist_count");
        // Freelist pages hold no data, so subtracting them makes deletions count at once even
        // though the file does not shrink. Example: page_size 4096, page_count 3000 and
        // freelist_count 200 give 2800 × 4096 = 11,468,800 bytes, which is above the default cap.
        return Math.max(0L, pageCount - freelistCount) * pageSize;
    }

    /**
     * Counts pending events.
     *
     * @return pending event count
     */
    int countPending() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // When no row comes back, the method falls through and returns 0.
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM log_events WHERE status = ?",
                new String[]{String.valueOf(0)});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Releases the database helper reference.
     */
    void release() {
        if (dbHelper != null) {
            // Passes dbHelper to LogReportDatabase.clearInstance but keeps the field, unlike
            // close, which also nulls it.
            LogReportDatabase.clearInstance(dbHelper);
        }
    }

    /**
     * Loads pending events.
     *
     * @param limit maximum rows
     * @return pending event records
     */
    List<StoredEvent> loadPendingEvents(int limit) {
        List<StoredEvent> records = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Returns oldest rows first by created_at, at most limit of them. Both the status and the
        // limit go in as bound string arguments.
        Cursor cursor = database.rawQuery(
                "SELECT id, event_id, event_key, common_params, "
                        + "event_params, timestamp, status, retry_count, "
                        + "created_at FROM log_events "
                        + "WHERE status = ? ORDER BY created_at ASC "
                        + "LIMIT ?",
                new String[]{
                        String.valueOf(0),
                        String.valueOf(limit)
                });
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position in SELECT order, so adding or reordering columns
                // means changing every index here.
                records.add(new StoredEvent(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getLong(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getLong(8)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Counts all stored events.
     */
    private int countAllEvents(SQLiteDatabase database) {
        // Counts rows of every status. Inside the caller's transaction it also sees rows inserted
        // or deleted earlier in that transaction.
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM log_events", null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Marks events for retry or expiry.
     *
     * @param ids event ids
     * @param maxRetry maximum retry count
     */
    void markRetry(List<Long> ids, int maxRetry) {
        if (ids == null || ids.isEmpty()) return;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement incrementRetry = null;
        SQLiteStatement markExpired = null;
        SQLiteStatement markPending = null;
        try {
            // All increments run first, so the second pass compares against the already increased
            // retry_count.
            incrementRetry = database.compileStatement(
                    "UPDATE log_events SET retry_count = retry_count + 1 "
                            + "WHERE id = ?");
            for (Long id : ids) {
                incrementRetry.clearBindings();
                incrementRetry.bindLong(1, id.longValue());
                incrementRetry.executeUpdateDelete();
            }

            markExpired = database.compileStatement(
                    "UPDATE log_events SET status = 3"
                            + " WHERE id = ? AND retry_count > ?");
            markPending = database.compileStatement(
                    "UPDATE log_events SET status = 0"
                            + " WHERE id = ? AND retry_count <= ?");
            // The two WHERE conditions are complementary, so exactly one update changes each
            // existing row. Example with maxRetry 3: a row at retry_count 3 becomes 4 and gets
            // status 3. A row at 2 becomes 3 and goes back to status 0, pending.
            for (Long id : ids) {
                markExpired.clearBindings();
                markExpired.bindLong(1, id.longValue());
                markExpired.bindLong(2, maxRetry);
                markExpired.executeUpdateDelete();

                markPending.clearBindings();
                markPending.bindLong(1, id.longValue());
                markPending.bindLong(2, maxRetry);
                markPending.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            // Each statement is closed only if it was compiled, because a failure may stop before
            // the later ones exist.
            database.endTransaction();
            if (incrementRetry != null) {
                incrementRetry.close();
            }
            if (markExpired != null) {
                markExpired.close();
            }
            if (markPending != null) {
                markPending.close();
            }
        }
    }

    /**
     * Removes finished and old rows and resets sending rows.
     *
     * @param maxAgeMs maximum row age in milliseconds
     */
    void purgeOlderThan(long maxAgeMs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Example: now 1,000,000 and maxAgeMs 600,000 give a deadline of 400,000. Rows created
        // before that are deleted whatever their status. A negative maxAgeMs moves the deadline
        // past now, which deletes every row.
        long deadlineMs = System.currentTimeMillis() - maxAgeMs;
        database.beginTransaction();
        try {
            database.execSQL(
                    "DELETE FROM log_events WHERE status = 2");
            database.execSQL(
                    "DELETE FROM log_events WHERE status = 3");
            database.execSQL(
                    "DELETE FROM log_events WHERE created_at < "
                            + deadlineMs);
            // Rows still marked sending go back to pending, so loadPendingEvents returns them
            // again.
            database.execSQL(
                    "UPDATE log_events SET status = 0 WHERE status = 1");
            enforceLimits(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes old rows until configured storage limits are satisfied.
     */
    private void enforceLimits(SQLiteDatabase database) {
        // Uploaded and expired rows are removed before counting, so only pending and sending rows
        // count toward the cap.
        database.execSQL(
                "DELETE FROM log_events WHERE status IN (2,3)");
        int currentCount = countAllEvents(database);
        if (currentCount > maxEventCount) {
            deleteOldest(database, currentCount - maxEventCount);
        }

        // Each pass deletes up to 100 oldest rows and measures again. The loop ends when the
        // estimate fits or the table is empty. For example, 250 rows that stay over the limit are
        // removed as 100, 100, then 50.
        while (getDatabaseBytes(database) > maxDatabaseBytes) {
            currentCount = countAllEvents(database);
            if (currentCount <= 0) {
                return;
            }
            deleteOldest(database, Math.min(100, currentCount));
        }
    }

    /**
     * Deletes the oldest stored rows in creation order.
     */
    private void deleteOldest(
            SQLiteDatabase database, int countToDelete) {
        if (countToDelete <= 0) {
            return;
        }
        // Ordering by created_at and then id breaks ties inside a batch that shares one
        // created_at. The row count is concatenated into the SQL as a number.
        database.execSQL("DELETE FROM log_events WHERE id IN ("
                + "SELECT id FROM log_events ORDER BY created_at ASC, "
                + "id ASC LIMIT " + countToDelete + ")");
    }

    /** Reads a SQLite PRAGMA numeric value. */
    private long queryPragma(
            SQLiteDatabase database, String pragma) {
        // When no row comes back, the result is 0, which makes getDatabaseBytes return 0 and ends
        // the size loop.
        Cursor cursor = database.rawQuery("PRAGMA " + pragma, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        return 0L;
    }

    /**
     * Closes and releases the database helper.
     */
    void close() {
        if (dbHelper != null) {
            // The field is nulled, so any later call needs init again, and a second close does
            // nothing.
            LogReportDatabase.closeInstance(dbHelper);
            dbHelper = null;
        }
    }
}

/*
 * Holds one shared SQLite helper for the log event table. getInstance lazily creates it from the
 * application context, onCreate builds log_events with indexes on status and created_at, and
 * onOpen enables write-ahead logging on writable connections. clearInstance and closeInstance
 * touch the shared reference only when the given object is still the current one, so a stale
 * holder cannot clear a newer instance.
 */
package com.galrania.sdk.analysis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志上报数据库
 *
 * <p>提供 SQLite 数据库实例管理，使用单例模式避免多个实例问题。</p>
 */
public final class LogReportDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "galrania_log_report.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile LogReportDatabase instance;

    private LogReportDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取数据库实例（单例）
     *
     * @param context 应用上下文
     * @return 数据库实例
     */
    public static LogReportDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LogReportDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the shared helper does not keep the caller's
                    // Activity alive.
                    instance = new LogReportDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 清空单例引用
     */
    public static void clearInstance(LogReportDatabase target) {
        synchronized (LogReportDatabase.class) {
            if (instance == target) {
                instance = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows start with status 0 and retry_count 0 through column defaults; id is assigned
        // by AUTOINCREMENT.
        db.execSQL("CREATE TABLE log_events (" +
                   "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                   "event_id TEXT NOT NULL," +
                   "event_key TEXT NOT NULL," +
                   "common_params TEXT," +
                   "event_params TEXT," +
                   "timestamp INTEGER NOT NULL," +
                   "status INTEGER DEFAULT 0," +
                   "retry_count INTEGER DEFAULT 0," +
                   "created_at INTEGER NOT NULL" +
                   ")");

        db.execSQL("CREATE INDEX idx_log_events_status ON log_events(status)");
        db.execSQL("CREATE INDEX idx_log_events_created_at ON log_events(created_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Write-ahead logging lets reads proceed while the uploader thread writes; read-only
            // connections skip it.
            db.enableWriteAheadLogging();
        }
    }

    /**
     * Closes and clears the shared helper when target is the current one; otherwise it closes only
     * target and leaves the shared instance open.
     */
    public static void closeInstance(LogReportDatabase target) {
        synchronized (LogReportDatabase.class) {
            if (instance == target) {
                instance.close();
                instance = null;
            } else if (target != null) {
                target.close();
            }
        }
    }
}

/*
 * Opens the process-wide SQLite database that holds queued events. On first creation it builds the
 * log_events table with indexes on status and created_at. getInstance lazily builds one helper on
 * the application context. clearInstance drops the cached reference, and closeInstance also closes
 * the helper. Both change the cache only when given the current instance, so a later getInstance
 * creates a fresh helper.
 */
package com.galrania.sdk.analysis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据上报业务数据库 Helper。
 * <p>
 * 管理独立数据库文件 galrania_log_report.db，该文件仅存储事件表。
 * 采用单例模式，进程内保持唯一引用以避免磁盘资源重复占用；稳定停止后释放实例引用，允许后续重新初始化。
 * </p>
 */
public final class ReportDbHelper extends SQLiteOpenHelper {

    /**
     * 单例实例，进程内缓存以保证数据库句柄唯一。
     */
    private static volatile ReportDbHelper s_instance;

    /**
     * 获取单例 Helper 实例。
     * <p>
     * 进程内缓存单一实例，避免重复创建导致数据库句柄分散。
     * </p>
     *
     * @param context Android 上下文
     * @return ReportDbHelper 实例
     */
    public static ReportDbHelper getInstance(Context context) {
        // The volatile field is what makes this double-checked locking publish a fully constructed
        // helper. Using the application context keeps the helper from holding a shorter-lived
        // context.
        if (s_instance == null) {
            synchronized (ReportDbHelper.class) {
                // 双重检查锁定，确保仅创建一次单例，减少并发初始化的开销。
                if (s_instance == null) {
                    s_instance = new ReportDbHelper(context.getApplicationContext());
                }
            }
        }
        return s_instance;
    }

    /**
     * 清理单例引用。
     * <p>
     * 仅当清理目标与当前单例一致时才释放引用，避免误清理新建的 Helper。
     * </p>
     *
     * @param instance 待清理的 Helper 实例
     */
    public static void clearInstance(ReportDbHelper instance) {
        // The match is by reference, and the helper is not closed here. Use closeInstance to also
        // release the file handle.
        synchronized (ReportDbHelper.class) {
            // 仅当清理目标与当前单例一致时才释放引用，避免误清理新建的 Helper。
            if (s_instance == instance) {
                s_instance = null;
            }
        }
    }

    /**
     * 关闭并释放单例数据库句柄。
     * <p>
     * 稳定停止时释放指定 Helper；若指定对象不是当前单例，仍关闭该对象以避免泄漏。
     * </p>
     *
     * @param instance 需要关闭的 Helper 实例
     */
    public static void closeInstance(ReportDbHelper instance) {
        synchronized (ReportDbHelper.class) {
            // Only a match by reference releases the cache. Any other helper passed in is closed
            // but leaves the current singleton untouched.
            if (s_instance == instance) {
                // 稳定停止需要释放文件句柄，后续重新初始化时再创建新实例。
                s_instance.close();
                s_instance = null;
            } else if (instance != null) {
                // 持有非当前单例时，仍关闭该实例避免文件句柄泄漏。
                instance.close();
            }
        }
    }

    /**
     * 构造函数，初始化数据库文件。
     *
     * @param context Android 上下文
     */
    private ReportDbHelper(Context context) {
        // The schema version is 1. onUpgrade only runs when this number is raised above the
        // version stored in the file.
        super(context, "galrania_log_report.db", null, 1);
    }

    /**
     * This runs only when the database file does not yet exist. New rows get status 0 and
     * retry_count 0 by default.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建事件表，仅保留必要字段以减小存储与查询压力。
        db.execSQL("CREATE TABLE log_events (id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT NOT NULL,event_key TEXT NOT NULL,common_params TEXT,event_params TEXT,timestamp INTEGER NOT NULL,status INTEGER DEFAULT 0,retry_count INTEGER DEFAULT 0,created_at INTEGER NOT NULL)");

        // 建立索引以加速上报与清理的筛选条件。
        db.execSQL("CREATE INDEX idx_log_events_status ON log_events(status)");

        // 按创建时间索引以加速过期清理。
        db.execSQL("CREATE INDEX idx_log_events_created_at ON log_events(created_at)");
    }

    /**
     * This is a no-op, so raising the version without adding code here would leave existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当前版本不处理表结构迁移。
    }

    /**
     * onOpen runs on every open, so write-ahead logging is applied to each connection, not only
     * when the database is created.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 上报库启用 WAL 提升批量写入与读取并发能力；只读数据库不启用。
        if (!db.isReadOnly()) {
            db.enableWriteAheadLogging();
        }
    }
}

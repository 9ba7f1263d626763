/*
 * Keeps one app-wide SharedPreferences store behind static accessors that share a single
 * read-write lock. init must run first. Until it does, every getter returns the caller's default,
 * putLongSync returns false, and edit returns an editor that ignores every call. Reads take the
 * read lock. putLongSync, edit, and an Editor's apply or commit take the write lock, so a queued
 * batch is replayed onto a fresh platform editor without interleaving with other writes made
 * through this class. Every exception is caught and logged only when SdkLogger is enabled, so no
 * method throws to its caller.
 */
package com.galrania.sdk.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SharedPreferences 管理器
 * <p>
 * 封装 SharedPreferences 的初始化和安全访问。
 * 所有操作都经过空值检查，确保安全。
 */
public abstract class SpManager {

    /**
     * One lock shared by the static methods and every Editor instance; readLock and writeLock are
     * its two views.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();

    private static final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    /**
     * Null until init succeeds; volatile so the double-checked assignment in init is seen by
     * threads that read it without the monitor, such as isInitialized.
     */
    private static volatile SharedPreferences prefs;

    /**
     * Writes a single long with commit, so the call blocks until the write finishes and returns
     * its result; false also covers the uninitialized case and any exception.
     */
    public static boolean putLongSync(String key, long value) {
        writeLock.lock();
        try {
            // Checked after the lock is taken, so the early return still passes through the
            // finally that unlocks.
            if (!checkInitialized("putLongSync")) {
                return false;
            }
            SharedPreferences.Editor editor = prefs.edit();
            boolean success = editor.putLong(key, value).commit();
            logWrite("putLongSync", key, success);
            return success;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "putLongSync() exception, key=" + key, e);
            }
            return false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 初始化 SharedPreferences 管理器
     *
     * @param context 上下文（可以是 Application 或 Activity Context）
     */
    public static void init(Context context) {
        // Only the first non-null context takes effect: once prefs is set, later calls change
        // nothing, even with a different context.
        try {
            if (context == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("SPManager", "init() failed: context is null");
                }
                return;
            }

            // Double-checked: the outer test skips the monitor once prefs is set, and the inner
            // test stops two racing threads from both assigning it. init does not use the
            // read-write lock.
            if (prefs == null) {
                synchronized (SpManager.class) {
                    if (prefs == null) {
                        // 使用 Application Context
                        prefs = context.getApplicationContext()
                                .getSharedPreferences("galrania_sdk_prefs", Context.MODE_PRIVATE);
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("SPManager", "SharedPreferencesManager initialized");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 捕获所有异常
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "init() exception", e);
            }
        }
    }

    /**
     * contains is read only to log a hit or miss; the returned value comes from getString with the
     * caller's default. A value stored under another type makes the platform throw
     * ClassCastException, which the catch turns into defaultValue.
     */
    public static String getString(String key, String defaultValue) {
        readLock.lock();
        try {
            if (!checkInitialized("getString")) {
                return defaultValue;
            }

            boolean contains = prefs.contains(key);
            String value = prefs.getString(key, defaultValue);
            logRead("getString", key, contains);
            return value;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "getString() exception, key=" + key, e);
            }
            return defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Same pattern as getString: a missing key, no init, or a value of another type all yield
     * defaultValue.
     */
    public static long getLong(String key, long defaultValue) {
        readLock.lock();
        try {
            if (!checkInitialized("getLong")) {
                return defaultValue;
            }

            boolean contains = prefs.contains(key);
            long value = prefs.getLong(key, defaultValue);
            logRead("getLong", key, contains);
            return value;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "getLong() exception, key=" + key, e);
            }
            return defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Same pattern as getLong; the hit flag in the log only tells whether the key existed, not
     * whether the default was used.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        readLock.lock();
        try {
            if (!checkInitialized("getBoolean")) {
                return defaultValue;
            }

            boolean contains = prefs.contains(key);
            boolean value = prefs.getBoolean(key, defaultValue);
            logRead("getBoolean", key, contains);
            return value;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "getBoolean() exception, key=" + key, e);
            }
            return defaultValue;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The write lock is held only while the wrapper is built. The queued operations lock again in
     * apply or commit, so nothing is locked between creating the editor and finishing it.
     */
    public static Editor edit() {
        writeLock.lock();
        try {
            if (!checkInitialized("edit")) {
                // Example: calling edit before init returns a NoOpEditor, so edit().putString(k,
                // v).commit() runs without error and returns false.
                return new NoOpEditor();
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "SP edit created");
            }
            return new Editor();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SPManager", "edit() exception", e);
            }
            // 返回一个空操作的 Editor
            return new NoOpEditor();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 检查 SharedPreferences 是否已初始化
     */
    public static boolean isInitialized() {
        // Reads the volatile field without the lock; true means init has assigned prefs.
        return prefs != null;
    }

    /**
     * 检查初始化状态
     * 
     * @param method 调用方法名（用于日志）
     * @return true 表示已初始化，false 表示未初始化
     */
    private static boolean checkInitialized(String method) {
        // The log text says a default is returned, but callers such as putLongSync and
        // Editor.commit return false instead.
        if (prefs == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SPManager", "%s() called before init(), returning default value",
                        method);
            }
            return false;
        }
        return true;
    }

    /**
     * 记录读取操作日志
     * 
     * @param method 调用方法名
     * @param key    键名
     * @param hit    命中状态
     */
    private static void logRead(String method, String key, boolean hit) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SPManager", "SP read: method=%s, key=%s, hit=%s", method, key, hit);
        }
    }

    /**
     * 记录写入操作日志
     * 
     * @param method  调用方法名
     * @param key     键名
     * @param success 是否成功
     */
    private static void logWrite(String method, String key, boolean success) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SPManager", "SP write: method=%s, key=%s, success=%s",
                    method, key, success);
        }
    }

    /**
     * SharedPreferences.Editor 的包装类
     * 先记录操作，在 apply/commit 时一次性写入
     */
    public static class Editor {
        /**
         * Null when noOp is true; addOperation and the noOp guards in apply and commit keep it
         * from being read then.
         */
        private final List<EditOperation> operations;
        private final boolean noOp;

        /**
         * 创建一个记录操作的 Editor
         */
        Editor() {
            this(false);
        }

        /**
         * noOp decides for the editor's whole life whether anything is recorded; only NoOpEditor
         * passes true.
         */
        Editor(boolean noOp) {
            this.noOp = noOp;
            this.operations = noOp ? null : new ArrayList<>();
        }

        /**
         * 存储字符串
         */
        public Editor putString(String key, String value) {
            // key and value are captured now; the put runs later against the real editor.
            return addOperation(editor -> editor.putString(key, value));
        }

        /**
         * 存储长整型
         */
        public Editor putLong(String key, long value) {
            return addOperation(editor -> editor.putLong(key, value));
        }

        /**
         * 存储布尔值
         */
        public Editor putBoolean(String key, boolean value) {
            return addOperation(editor -> editor.putBoolean(key, value));
        }

        /**
         * 删除指定键
         */
        public Editor remove(String key) {
            return addOperation(editor -> editor.remove(key));
        }

        /**
         * 应用修改（异步）
         */
        public void apply() {
            // No-op editors return before locking, so they never touch prefs.
            if (noOp) {
                return;
            }
            writeLock.lock();
            try {
                // Checked again because edit's check and this call are separate lock holds.
                if (!checkInitialized("Editor.apply")) {
                    return;
                }
                android.content.SharedPreferences.Editor editor = prefs.edit();
                applyOperations(editor);
                // The platform's apply returns at once and writes to disk asynchronously, so a
                // disk failure is not seen here; only exceptions during replay are logged.
                editor.apply();
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("SPManager", "SP editor apply: operationCount=%d", operations.size());
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("SPManager", "Editor.apply() exception", e);
                }
            } finally {
                writeLock.unlock();
            }
        }

        /**
         * 提交修改（同步）
         */
        public boolean commit() {
            if (noOp) {
                return false;
            }
            writeLock.lock();
            try {
                if (!checkInitialized("Editor.commit")) {
                    return false;
                }
                // Each commit builds a new platform editor and replays the full queue onto it.
                android.content.SharedPreferences.Editor editor = prefs.edit();
                applyOperations(editor);
                // Blocks for the disk write and returns its result; false also covers no-op
                // editors, missing init and any exception.
                boolean success = editor.commit();
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("SPManager", "SP editor commit: operationCount=%d, success=%s",
                            operations.size(), success);
                }
                return success;
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("SPManager", "Editor.commit() exception", e);
                }
                return false;
            } finally {
                writeLock.unlock();
            }
        }

        /**
         * 添加操作到队列
         */
        private Editor addOperation(EditOperation operation) {
            if (!noOp) {
                operations.add(operation);
            }
            return this;
        }

        /**
         * 应用所有操作到 Editor
         */
        private void applyOperations(android.content.SharedPreferences.Editor editor) {
            // Runs in insertion order. If one operation throws, the remaining ones are skipped and
            // the platform editor is never applied or committed; the caller's catch logs the
            // exception.
            for (EditOperation operation : operations) {
                operation.applyTo(editor);
            }
        }

        /**
         * 编辑操作接口
         */
        private interface EditOperation {
            void applyTo(android.content.SharedPreferences.Editor editor);
        }
    }

    /**
     * 空操作的 Editor 实现
     * 用于 SP 未初始化或创建失败时返回
     */
    private static final class NoOpEditor extends Editor {
        /**
         * Passes true so operations stays null; each method below is also overridden to return at
         * once.
         */
        NoOpEditor() {
            super(true);
        }

        @Override
        public Editor putString(String key, String value) {
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return this;
        }

        @Override
        public Editor remove(String key) {
            return this;
        }

        @Override
        public void apply() {
        }

        @Override
        public boolean commit() {
            return false;
        }
    }
}

/*
 * Collects exceptions and crashes that can be traced to the SDK and sends them as events through
 * LogReporter. configure stores the application context, the stack byte limit and two switches,
 * and reportException, install and reportPendingCrashes all read them. install puts a CrashHandler
 * in front of the previous default handler. When an uncaught throwable's type or stack touches the
 * SDK package, buildReport turns it into a report and it is appended as one JSON line to a file in
 * the app files directory, or tracked at once when no context is set. After the next
 * initialization, reportPendingCrashes replays that file as sdk_crash events and deletes it.
 */
package com.galrania.sdk.analysis;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.common.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 自身异常与崩溃采集器。
 *
 * <p>它只采集簇内类和进程级未捕获异常中能识别为簇内触发的事件。未捕获崩溃先追加写入本地待处理文件，
 * 下次初始化后再补上报；堆栈按配置的最大 UTF-8 字节数截断。</p>
 */
public abstract class CrashReporter {

    /**
     * Fallback limit of 16384 bytes, used when configure gets zero or a negative value and again
     * inside truncateUtf8.
     */
    private static final int DEFAULT_MAX_STACK_BYTES = 16 * 1024;

    /**
     * Caps how many throwables of a cause chain involvesSdk and appendCauses visit, so a long or
     * cyclic cause chain still ends.
     */
    private static final int MAX_CAUSE_CHAIN_DEPTH = 8;
    /**
     * Upper bound on frames written by appendStack; it writes the smaller of this and the stack
     * length.
     */
    private static final int MAX_CAUSE_STACK_FRAMES = 8;
    /**
     * Message cap in characters, not bytes.
     */
    private static final int MAX_SANITIZED_TEXT_LENGTH = 512;
    /**
     * The file holds one JSON object per line, written by persistReport and read by
     * reportPendingCrashes.
     */
    private static final String PENDING_FILE_NAME = "galrania_sdk_pending_crashes.jsonl";

    /**
     * Makes install and uninstall read and replace the default handler as one step.
     */
    private static final Object handlerLock = new Object();
    /**
     * Keeps an append from a crashing thread from interleaving with a replay and delete of the
     * same file.
     */
    private static final Object pendingFileLock = new Object();

    /**
     * The default handler from before install; uninstall restores it only while the SDK handler is
     * still the default.
     */
    private static volatile Thread.UncaughtExceptionHandler originalHandler;
    private static volatile Thread.UncaughtExceptionHandler sdkHandler;
    /**
     * Holds the application context; whether it is set decides if a crash is persisted or tracked
     * at once.
     */
    private static volatile Context appContext;
    private static volatile int maxStackBytes = DEFAULT_MAX_STACK_BYTES;
    private static volatile boolean exceptionCollectionEnabled = true;
    private static volatile boolean crashCollectionEnabled = true;

    /**
     * 初始化采集器。
     */
    public static void configure(Context context,
                                 int configuredMaxStackBytes,
                                 boolean exceptionEnabled,
                                 boolean crashEnabled) {
        // A null context leaves every earlier setting unchanged.
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // For example, 0 or -5 becomes 16384, while 4096 stays 4096.
        maxStackBytes = configuredMaxStackBytes > 0 ? configuredMaxStackBytes : DEFAULT_MAX_STACK_BYTES;
        exceptionCollectionEnabled = exceptionEnabled;
        crashCollectionEnabled = crashEnabled;
    }

    /**
     * 默认两类采集均开启。
     */
    public static void configure(Context context, int configuredMaxStackBytes) {
        configure(context, configuredMaxStackBytes, true, true);
    }

    /**
     * 卸载 handler 并重置上下文与采集开关。
     */
    public static void uninstall() {
        synchronized (handlerLock) {
            // Restores only if no other handler replaced the SDK one since install, so a later
            // handler set by other code is not overwritten.
            if (Thread.getDefaultUncaughtExceptionHandler() == sdkHandler) {
                Thread.setDefaultUncaughtExceptionHandler(originalHandler);
            }
            sdkHandler = null;
            originalHandler = null;
        }
        // With no context, later crashes are tracked directly instead of being persisted, and
        // reportPendingCrashes does nothing.
        appContext = null;
        exceptionCollectionEnabled = true;
        crashCollectionEnabled = true;
    }

    /**
     * 上报 SDK 内部捕获异常。
     */
    public static void reportException(String boundary, Throwable throwable) {
        reportException(boundary, throwable, null);
    }

    /**
     * 上报 SDK 内部捕获异常。
     */
    public static void reportException(String boundary, Throwable throwable, JSONObject context) {
        // The event is dropped unless collection is on, a throwable is given and LogReporter is
        // initialized; nothing is queued for later.
        if (!exceptionCollectionEnabled || throwable == null || !LogReporter.getInstance().isInitialized()) {
            return;
        }
        // caught is true and fatal is false, the opposite of the uncaught path.
        JSONObject data = buildReport(boundary, throwable, Thread.currentThread(), true, false, maxStackBytes, context);
        LogReporter.getInstance().track("sdk_exception", data);
    }

    /**
     * SDK 初始化后补上报上一次进程遗留的待处理崩溃。
     */
    public static void reportPendingCrashes() {
        Context context = appContext;
        if (!crashCollectionEnabled || context == null || !LogReporter.getInstance().isInitialized()) {
            return;
        }
        File file = getPendingFile(context);
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        // Checks again under the lock, because another thread may have replayed and deleted the
        // file between the first check and taking the lock.
        synchronized (pendingFileLock) {
            if (!file.exists()) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped.
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    // A line that won't parse is logged and skipped, so the rest of the file still
                    // replays.
                    try {
                        LogReporter.getInstance().track("sdk_crash", new JSONObject(line));
                    } catch (JSONException ex) {
                        if (Logger.isEnabled()) {
                            Logger.warn("SdkExceptionReporter", "drop invalid pending crash line", ex);
                        }
                    }
                }
            } catch (IOException ex) {
                if (Logger.isEnabled()) {
                    Logger.warn("SdkExceptionReporter", "read pending crash failed", ex);
                }
                // On a read failure the file is kept, so lines tracked before the failure are
                // tracked again on the next call.
                return;
            }
            // Deleting only after the whole file was read means each stored line goes out once per
            // successful replay; if the delete fails the file stays and is replayed again.
            if (!file.delete() && Logger.isEnabled()) {
                Logger.warn("SdkExceptionReporter", "delete pending crash file failed: %s", file.getAbsolutePath());
            }
        }
    }

    /**
     * 安装簇内未捕获异常 handler，幂等且保留原始 handler 作为链式回调。
     */
    public static void install() {
        if (!crashCollectionEnabled) {
            return;
        }
        synchronized (handlerLock) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // If a CrashHandler is already the default it is reused and originalHandler is left as
            // it was, so repeat calls don't wrap the handler twice.
            if (current instanceof CrashHandler) {
                sdkHandler = current;
                return;
            }
            originalHandler = current;
            sdkHandler = new CrashHandler(current);
            Thread.setDefaultUncaughtExceptionHandler(sdkHandler);
        }
    }

    private static void handleUncaught(Thread thread, Throwable throwable) {
        // Crashes with no SDK class in their type or stack are ignored here, and the delegate
        // still handles them.
        if (!crashCollectionEnabled || throwable == null || !involvesSdk(throwable)) {
            return;
        }
        Context context = appContext;
        JSONObject data = buildReport("uncaught_exception",
                throwable,
                thread,
                false,
                true,
                maxStackBytes,
                null);
        // With a context, the report always goes to disk even when LogReporter is initialized, and
        // reportPendingCrashes sends it later.
        if (context != null) {
            persistReport(context, data);
            return;
        }
        if (LogReporter.getInstance().isInitialized()) {
            LogReporter.getInstance().track("sdk_crash", data);
        }
    }

    private static JSONObject buildReport(String boundary,
                                          Throwable throwable,
                                          Thread thread,
                                          boolean caught,
                                          boolean fatal,
                                          int configuredMaxStackBytes,
                                          JSONObject context) {
        JSONObject data = new JSONObject();
        // Context fields go in first, and the fixed keys below then replace any of the same name.
        mergeParams(data, context);

        putSafe(data, "boundary", sanitize(boundary));
        // Flags are stored as the strings "true" or "false", like every fixed field.
        putSafe(data, "caught", String.valueOf(caught));
        putSafe(data, "fatal", String.valueOf(fatal));
        putSafe(data, "thread_name", sanitize(thread != null ? thread.getName() : null));
        putSafe(data, "exception_type", throwable.getClass().getName());
        putSafe(data, "exception_message",
                limitLength(sanitize(throwable.getMessage()), MAX_SANITIZED_TEXT_LENGTH));

        // The hash covers the full printed trace, including non-SDK frames and suppressed
        // exceptions, while stack_top keeps only SDK frames. Two reports with identical sanitized
        // traces share a hash even when stack_top is cut.
        String fullStack = getStackTraceText(throwable);
        String stackTop = buildStackTrace(throwable);
        TruncatedText truncated = truncateUtf8(stackTop, configuredMaxStackBytes);

        putSafe(data, "stack_hash", sha256Hex(fullStack));
        putSafe(data, "stack_top", truncated.text);
        putSafe(data, "stack_truncated", String.valueOf(truncated.truncated));
        // Records the limit that was applied, next to the truncated flag.
        putSafe(data, "stack_max_bytes", String.valueOf(configuredMaxStackBytes));
        putSafe(data, "sdk_state", getSdkState());
        return data;
    }

    private static boolean involvesSdk(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        // Checks the throwable's own class name first, then each frame, then moves to its cause.
        // For example, an exception thrown in an app class whose cause was thrown in an SDK class
        // matches at depth 1.
        while (current != null && depth < MAX_CAUSE_CHAIN_DEPTH) {
            String type = current.getClass().getName();
            if (type.startsWith("com.galrania.sdk")) {
                return true;
            }
            StackTraceElement[] stack = current.getStackTrace();
            if (stack != null) {
                for (StackTraceElement element : stack) {
                    if (element != null && element.getClassName() != null
                            && element.getClassName().startsWith("com.galrania.sdk")) {
                        return true;
                    }
                }
            }
            current = current.getCause();
            depth++;
        }
        return false;
    }

    private static String buildStackTrace(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        appendCauses(builder, throwable);
        if (builder.indexOf("\n\tat ") < 0) {
            builder.setLength(0);
            appendStack(builder, throwable);
        }
        // Sanitizing the assembled text also replaces URLs and paths that appear inside frames.
        return sanitize(builder.toString());
    }

    private static void appendCauses(StringBuilder builder, Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        // Builds a printStackTrace-like text with a "Caused by: " header for each nested cause,
        // keeping only frames whose class is in the SDK package.
        while (current != null && depth < MAX_CAUSE_CHAIN_DEPTH) {
            appendHeader(builder, current, depth > 0);
            StackTraceElement[] stack = current.getStackTrace();
            if (stack != null) {
                for (StackTraceElement element : stack) {
                    if (element != null && element.getClassName() != null
                            && element.getClassName().startsWith("com.galrania.sdk")) {
                        builder.append("\tat ").append(element).append('\n');
                    }
                }
            }
            current = current.getCause();
            depth++;
        }
    }

    private static void appendStack(StringBuilder builder, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        appendHeader(builder, throwable, false);
        StackTraceElement[] stack = throwable.getStackTrace();
        if (stack == null) {
            return;
        }
        int count = Math.min(MAX_CAUSE_STACK_FRAMES, stack.length);
        for (int index = 0; index < count; index++) {
            builder.append("\tat ").append(stack[index]).append('\n');
        }
    }

    private static void appendHeader(StringBuilder builder, Throwable throwable, boolean cause) {
        if (throwable == null) {
            return;
        }
        if (cause) {
            builder.append("Caused by: ");
        }
        builder.append(throwable.getClass().getName());
        // The message is sanitized and cut to 512 characters; an empty message leaves only the
        // class name.
        String message = sanitize(throwable.getMessage());
        if (message != null && !message.isEmpty()) {
            builder.append(": ").append(limitLength(message, MAX_SANITIZED_TEXT_LENGTH));
        }
        builder.append('\n');
    }

    private static String getStackTraceText(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        throwable.printStackTrace(writer);
        writer.flush();
        return sanitize(stringWriter.toString());
    }

    private static TruncatedText truncateUtf8(String value, int configuredMaxBytes) {
        if (value == null) {
            return new TruncatedText("", false);
        }
        int byteLimit = configuredMaxBytes > 0 ? configuredMaxBytes : DEFAULT_MAX_STACK_BYTES;
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Text already within the limit is returned whole, with truncated set to false.
        if (bytes.length <= byteLimit) {
            return new TruncatedText(value, false);
        }

        StringBuilder builder = new StringBuilder();
        int used = 0;
        // Adds chars while their UTF-8 size fits. For example, with limit 5 and text "ab中c" it
        // keeps "ab中" (1+1+3 bytes) and stops, because "c" would make 6.
        for (int index = 0; index < value.length(); ) {
            int charCount = Character.charCount(value.codePointAt(index));
            String ch = value.substring(index, index + charCount);
            int chBytes = ch.getBytes(StandardCharsets.UTF_8).length;
            // Stops at the first char that does not fit instead of skipping it, so the kept text
            // is always a prefix.
            if (used + chBytes > byteLimit) {
                break;
            }
            builder.append(ch);
            used += chBytes;
            index += charCount;
        }
        return new TruncatedText(builder.toString(), true);
    }

    private static String sha256Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((value != null ? value : "").getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte item : digest) {
                // Masking to 0..255 makes negative bytes print as two hex digits, giving 64
                // lowercase characters in all.
                builder.append(String.format(Locale.US, "%02x", item & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException ex) {
            // A missing algorithm gives an empty hash, and the report is still built.
            return "";
        }
    }

    private static void persistReport(Context context, JSONObject data) {
        File file = getPendingFile(context);
        if (file == null) {
            return;
        }
        synchronized (pendingFileLock) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
                writer.write(data.toString());
                // The newline ends each record so readLine in reportPendingCrashes reads one
                // object per line. JSONObject.toString escapes newlines inside strings.
                writer.newLine();
            } catch (IOException ex) {
                if (Logger.isEnabled()) {
                    Logger.warn("SdkExceptionReporter", "write pending crash failed", ex);
                }
            }
        }
    }

    private static File getPendingFile(Context context) {
        File directory = context.getFilesDir();
        // Returns null when the files directory is unavailable, and both callers then do nothing.
        return directory != null ? new File(directory, PENDING_FILE_NAME) : null;
    }

    private static void mergeParams(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys already present are skipped, so the first value wins.
            if (key != null && !target.has(key)) {
                try {
                    target.put(key, source.get(key));
                } catch (JSONException ignored) {
                    // 固定字段优先，异常上下文不能破坏核心字段。
                }
            }
        }
    }

    private static void putSafe(JSONObject data, String key, String value) {
        try {
            // Null becomes an empty string, so every fixed field is always present.
            data.put(key, value != null ? value : "");
        } catch (JSONException ignored) {
            // 上报不可影响业务线程。
        }
    }

    private static String getSdkState() {
        try {
            // Any Throwable while reading the state gives an empty string, so building a report
            // never fails on it.
            return String.valueOf(GalraNiaSdk.getInstance().getState());
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        // URLs with http, https or file schemes are replaced first, then any run of two or more
        // slash-separated segments without spaces or colons becomes <path>. For example, "open
        // /data/user/0/x failed" becomes "open <path> failed".
        return value
                .replaceAll("(?i)(https?|file)://\\S+", "<url>")
                .replaceAll("/[^\\s:]+(?:/[^\\s:]+)+", "<path>");
    }

    private static String limitLength(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        // Cuts by UTF-16 chars, not bytes.
        return value.substring(0, maxLength);
    }

    /**
     * Pairs the kept text with whether anything was removed, for stack_top and stack_truncated.
     */
    private static final class TruncatedText {
        private final String text;
        private final boolean truncated;

        private TruncatedText(String text, boolean truncated) {
            this.text = text;
            this.truncated = truncated;
        }
    }

    /**
     * A default handler that records SDK crashes and then passes the throwable on, so the previous
     * handler still sees every crash.
     */
    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler delegate;

        private CrashHandler(Thread.UncaughtExceptionHandler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure inside reporting is swallowed, so the delegate or rethrow still runs.
            try {
                handleUncaught(thread, throwable);
            } catch (Throwable ignored) {
                // 宿主进程崩溃链路不能被 SDK 捕获逻辑再次打断。
            }
            // Skips a delegate that is this handler itself; with no usable delegate, the throwable
            // is rethrown on the crashing thread.
            if (delegate != null && delegate != this) {
                delegate.uncaughtException(thread, throwable);
            } else {
                rethrow(throwable);
            }
        }

        private void rethrow(Throwable throwable) {
            // Errors and RuntimeExceptions are rethrown unchanged, and other throwables are
            // wrapped in RuntimeException because this method declares no checked exceptions.
            if (throwable instanceof Error) {
                throw (Error) throwable;
            }
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
    }
}

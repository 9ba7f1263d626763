/*
 * Collects exception reports for the SDK and sends them through the LogReporter singleton as
 * "sdk_exception" and "sdk_crash" events. Caught exceptions are reported right away by
 * reportException. Uncaught ones are caught by a CrashHandler that install places as the JVM
 * default handler; they are kept only when some class or stack frame in the cause chain is in the
 * SDK package. Such crashes are appended as JSON lines to a file in the app's files directory, and
 * flushPendingCrashes later sends and deletes them. configure sets the shared volatile settings
 * that every other path reads, and uninstall resets them.
 */
package com.galrania.sdk.analysis;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.common.log.SdkLogger;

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
 * SDK 异常采集器。
 */
public abstract class SdkExceptionReporter {

    /**
     * 16 * 1024 = 16384 bytes. It is used when configure or truncateUtf8 gets a non-positive
     * limit.
     */
    private static final int DEFAULT_MAX_STACK_BYTES = 16 * 1024;
    /**
     * Holds one JSON object per line, so lines can be appended one at a time and read back one at
     * a time.
     */
    private static final String PENDING_CRASH_FILE = "galrania_sdk_pending_crashes.jsonl";

    /**
     * Stays null until configure gets a non-null context. While it is null, uncaught crashes are
     * not written to disk, and flushPendingCrashes does nothing.
     */
    private static volatile Context appContext;
    private static volatile int maxStackBytes = DEFAULT_MAX_STACK_BYTES;
    private static volatile boolean exceptionReportingEnabled = true;
    private static volatile boolean crashReportingEnabled = true;
    /**
     * The pair is guarded by handlerLock. uninstall restores previousHandler only if
     * installedHandler is still the JVM default.
     */
    private static volatile Thread.UncaughtExceptionHandler installedHandler;
    private static volatile Thread.UncaughtExceptionHandler previousHandler;
    private static final Object handlerLock = new Object();
    /**
     * Serialises appending and reading of the pending crash file, so a flush never reads a line
     * that is only half written.
     */
    private static final Object fileLock = new Object();

    /**
     * Does nothing when crash reporting is off. A later configure that turns it on does not
     * install the handler by itself, so install must be called again.
     */
    public static void install() {
        if (!crashReportingEnabled) {
            return;
        }
        synchronized (handlerLock) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // Wrapping an existing CrashHandler would chain two reporters. It is adopted instead,
            // and previousHandler is left as it was.
            if (current instanceof CrashHandler) {
                installedHandler = current;
                return;
            }
            previousHandler = current;
            installedHandler = new CrashHandler(current);
            Thread.setDefaultUncaughtExceptionHandler(installedHandler);
        }
    }

    /**
     * Clears both handler references even if another handler has since replaced ours, in which
     * case the default is left alone. It also resets the context and both flags to their initial
     * values.
     */
    public static void uninstall() {
        synchronized (handlerLock) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (current == installedHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            }
            installedHandler = null;
            previousHandler = null;
        }
        appContext = null;
        exceptionReportingEnabled = true;
        crashReportingEnabled = true;
    }

    /**
     * Enables both exception and crash reporting. A limit of 0 or less, such as configure(ctx, 0),
     * gives 16384.
     */
    public static void configure(Context context, int configuredMaxStackBytes) {
        configure(context, configuredMaxStackBytes, true, true);
    }

    public static void configure(Context context,
                                 int configuredMaxStackBytes,
                                 boolean enableExceptionReporting,
                                 boolean enableCrashReporting) {
        // A null context leaves every earlier setting unchanged, including the enable flags passed
        // with it.
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the caller's context, so the static field
        // holds no shorter-lived context.
        appContext = context.getApplicationContext();
        maxStackBytes = configuredMaxStackBytes <= 0
                ? DEFAULT_MAX_STACK_BYTES
                : configuredMaxStackBytes;
        exceptionReportingEnabled = enableExceptionReporting;
        crashReportingEnabled = enableCrashReporting;
    }

    public static void reportException(String boundary, Throwable throwable) {
        reportException(boundary, throwable, null);
    }

    /**
     * Reports silently nothing when reporting is disabled, the throwable is null, or LogReporter
     * is not initialised. Caught exceptions are not buffered on disk.
     */
    public static void reportException(String boundary, Throwable throwable, JSONObject extra) {
        if (!exceptionReportingEnabled) {
            return;
        }
        if (throwable == null) {
            return;
        }
        if (!LogReporter.getInstance().isInitialized()) {
            return;
        }
        // caught=true and fatal=false mark this as a handled error. The extra keys are merged in,
        // but they cannot override the standard fields.
        JSONObject props = buildReport(
                boundary,
                throwable,
                Thread.currentThread(),
                true,
                false,
                maxStackBytes,
                extra);
        LogReporter.getInstance().track("sdk_exception", props);
    }

    /**
     * Walks at most 8 levels of the cause chain, so cyclic or very deep chains still end. It
     * matches on the throwable's own class name or any frame's class name with the SDK package
     * prefix.
     */
    private static boolean isFromSdk(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 8) {
            String className = current.getClass().getName();
            if (className.startsWith("com.galrania.sdk")) {
                return true;
            }
            StackTraceElement[] frames = current.getStackTrace();
            if (frames != null) {
                for (StackTraceElement element : frames) {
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

    /**
     * For each of up to 8 causes it writes a header line, prefixed "Caused by: " after the first,
     * followed only by the frames whose class is in the SDK package.
     */
    private static void appendSdkFrames(StringBuilder builder, Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 8) {
            appendThrowableHeader(builder, current, depth > 0);
            StackTraceElement[] frames = current.getStackTrace();
            if (frames != null) {
                for (StackTraceElement element : frames) {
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

    /**
     * Each valid line is re-sent unchanged as an "sdk_crash" event. Blank lines are skipped, and
     * lines that fail to parse are dropped with a warning.
     */
    public static void flushPendingCrashes() {
        if (!crashReportingEnabled) {
            return;
        }
        Context context = appContext;
        if (context == null || !LogReporter.getInstance().isInitialized()) {
            return;
        }
        File file = pendingCrashFile(context);
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        // The existence check is repeated under the lock because another flush may have deleted
        // the file after the first check.
        synchronized (fileLock) {
            if (!file.exists()) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file),
                    StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    try {
                        JSONObject item = new JSONObject(line);
                        LogReporter.getInstance().track("sdk_crash", item);
                    } catch (JSONException e) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.warn("SdkExceptionReporter", "drop invalid pending crash line", e);
                        }
                    }
                }
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("SdkExceptionReporter", "read pending crash failed", e);
                }
                // On a read error the file is kept, so its lines are sent again on the next flush,
                // including any already tracked before the error.
                return;
            }
            // The file is deleted only after every line has been read, so crashes appended by a
            // later writer go into a new file.
            if (!file.delete() && SdkLogger.isEnabled()) {
                SdkLogger.warn("SdkExceptionReporter", "delete pending crash file failed: %s", file.getAbsolutePath());
            }
        }
    }

    /**
     * The full trace is redacted before hashing. Traces that differ only in URLs or paths
     * therefore share a stack_hash.
     */
    private static String stackTraceString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return redactUrlsAndPaths(stringWriter.toString());
    }

    /**
     * Counts UTF-8 bytes one code point at a time and stops before the code point that would go
     * over the limit. For example, "ab中c" with a limit of 4 counts 1, 2, then 5 and returns "ab" with
     * truncated=true.
     */
    private static TruncatedText truncateUtf8(String text, int maxBytes) {
        if (text == null) {
            return new TruncatedText("", false);
        }
        int safeMaxBytes = maxBytes > 0 ? maxBytes : DEFAULT_MAX_STACK_BYTES;
        int utf8Length = text.getBytes(StandardCharsets.UTF_8).length;
        if (utf8Length <= safeMaxBytes) {
            return new TruncatedText(text, false);
        }
        StringBuilder result = new StringBuilder();
        int usedBytes = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            int count = Character.charCount(c);
            byte[] encoded = text.substring(i, i + count).getBytes(StandardCharsets.UTF_8);
            usedBytes += encoded.length;
            if (usedBytes > safeMaxBytes) {
                break;
            }
            result.appendCodePoint(c);
            i += count;
        }
        return new TruncatedText(result.toString(), true);
    }

    /**
     * Returns 64 lowercase hex characters, two per digest byte. A null value is hashed as the
     * empty string, and an empty string is returned if SHA-256 is unavailable.
     */
    private static String sha256Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte item : digest) {
                builder.append(String.format(Locale.US, "%02x", item & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Any Throwable from reading the SDK state becomes an empty string, so building a report never
     * fails on it.
     */
    private static String sdkState() {
        try {
            return String.valueOf(GalraNiaSdk.getInstance().getState());
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static JSONObject buildReport(String boundary,
                                           Throwable throwable,
                                           Thread thread,
                                           boolean caught,
                                           boolean fatal,
                                           int maxBytes,
                                           JSONObject extra) {
        // The extra keys go in first, and putSafe then writes the standard keys. Any extra key
        // with the same name as a standard key is overwritten.
        JSONObject props = new JSONObject();
        mergeMissing(props, extra);
        putSafe(props, "boundary", redactUrlsAndPaths(boundary));
        putSafe(props, "caught", String.valueOf(caught));
        putSafe(props, "fatal", String.valueOf(fatal));
        putSafe(props, "thread_name", redactUrlsAndPaths(thread == null ? null : thread.getName()));
        putSafe(props, "exception_type", throwable.getClass().getName());
        // The message is cut to 512 chars after redaction. A null message becomes "".
        putSafe(props, "exception_message", truncate(redactUrlsAndPaths(throwable.getMessage()), 512));
        String stack = stackTraceString(throwable);
        // stack_top holds the SDK-focused summary, cut to maxBytes. stack_hash covers the whole
        // trace, so reports can be grouped even when the top is truncated.
        TruncatedText top = truncateUtf8(describeThrowable(throwable), maxBytes);
        putSafe(props, "stack_hash", sha256Hex(stack));
        putSafe(props, "stack_top", top.text);
        putSafe(props, "stack_truncated", String.valueOf(top.truncated));
        putSafe(props, "stack_max_bytes", String.valueOf(maxBytes));
        putSafe(props, "sdk_state", sdkState());
        return props;
    }

    /**
     * The fallback to the first 8 frames runs only when appendSdkFrames appended no frame.
     */
    private static String describeThrowable(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        appendSdkFrames(sb, throwable);
        if (sb.indexOf("\n\tat ") < 0) {
            sb.setLength(0);
            appendStackTop(sb, throwable);
        }
        return redactUrlsAndPaths(sb.toString());
    }

    private static void appendStackTop(StringBuilder sb, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        appendThrowableHeader(sb, throwable, false);
        StackTraceElement[] frames = throwable.getStackTrace();
        if (frames == null) {
            return;
        }
        // Caps the frames at 8. A trace with 3 frames writes 3.
        int max = Math.min(8, frames.length);
        for (int i = 0; i < max; i++) {
            sb.append("\tat ").append(frames[i]).append('\n');
        }
    }

    private static void appendThrowableHeader(StringBuilder sb, Throwable throwable, boolean causedBy) {
        if (throwable == null) {
            return;
        }
        if (causedBy) {
            sb.append("Caused by: ");
        }
        sb.append(throwable.getClass().getName());
        String message = redactUrlsAndPaths(throwable.getMessage());
        if (message != null && !message.isEmpty()) {
            sb.append(": ").append(truncate(message, 512));
        }
        sb.append('\n');
    }

    /**
     * Opens the file in append mode for every write, so each crash adds one line and earlier lines
     * are kept. Write errors are only logged.
     */
    private static void writePendingCrash(Context context, JSONObject props) {
        File file = pendingCrashFile(context);
        if (file == null) {
            return;
        }
        synchronized (fileLock) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true),
                    StandardCharsets.UTF_8))) {
                writer.write(props.toString());
                writer.newLine();
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("SdkExceptionReporter", "write pending crash failed", e);
                }
            }
        }
    }

    /**
     * Returns null when the context has no files directory, and callers then skip disk storage.
     */
    private static File pendingCrashFile(Context context) {
        File dir = context.getFilesDir();
        return dir == null ? null : new File(dir, PENDING_CRASH_FILE);
    }

    /**
     * Copies only keys the target lacks. Null keys and values that put rejects are skipped.
     */
    private static void mergeMissing(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null || target.has(key)) {
                continue;
            }
            try {
                target.put(key, source.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    private static void putSafe(JSONObject props, String key, String value) {
        try {
            props.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * URLs with the http, https or file scheme become "<url>" first. Then any run of two or more
     * slash-led segments without spaces or colons becomes "<path>". For example, "open /data/x/y
     * failed" gives "open <path> failed", while a single segment such as "/tmp" is kept.
     */
    private static String redactUrlsAndPaths(String input) {
        if (input == null) {
            return "";
        }
        String out = input.replaceAll("(?i)(https?|file)://\\S+", "<url>");
        out = out.replaceAll("/[^\\s:]+(?:/[^\\s:]+)+", "<path>");
        return out;
    }

    /**
     * Cuts by UTF-16 chars, not bytes. Null and short values are returned as they are.
     */
    private static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, maxLength);
    }

    private static final class TruncatedText {
        private final String text;
        private final boolean truncated;

        private TruncatedText(String text, boolean truncated) {
            this.text = text;
            this.truncated = truncated;
        }
    }

    /**
     * Wraps the default handler that was in place at install time and forwards every uncaught
     * exception to it after reporting.
     */
    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler delegate;

        private CrashHandler(Thread.UncaughtExceptionHandler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure while reporting is swallowed, so the delegate still receives the
            // original exception.
            try {
                reportUncaught(thread, throwable);
            } catch (Throwable ignored) {
            }
            // With no usable delegate the throwable is rethrown. Checked exceptions are wrapped in
            // a RuntimeException because this method cannot declare them.
            if (delegate != null && delegate != this) {
                delegate.uncaughtException(thread, throwable);
            } else {
                rethrow(throwable);
            }
        }

        private void rethrow(Throwable throwable) {
            if (throwable instanceof Error) {
                throw (Error) throwable;
            }
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Crashes not traced to the SDK are ignored. Those that are get fatal=true and caught=false.
     */
    private static void reportUncaught(Thread thread, Throwable throwable) {
        if (!crashReportingEnabled || throwable == null) {
            return;
        }
        if (!isFromSdk(throwable)) {
            return;
        }
        Context context = appContext;
        JSONObject props = buildReport(
                "uncaught_exception",
                throwable,
                thread,
                false,
                true,
                maxStackBytes,
                null);
        // With a context, the report is written to disk for flushPendingCrashes to send later.
        // Without one, it is tracked directly only if LogReporter is ready, and otherwise it is
        // lost.
        if (context != null) {
            writePendingCrash(context, props);
        } else if (LogReporter.getInstance().isInitialized()) {
            LogReporter.getInstance().track("sdk_crash", props);
        }
    }
}

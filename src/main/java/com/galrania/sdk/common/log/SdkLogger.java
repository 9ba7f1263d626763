/*
 * Wraps android.util.Log with a global on/off switch, a fixed tag prefix and URL redaction for log
 * output. Each log method checks isLoggable and builds the prefixed tag with formatTag. The format
 * variants run String.format through a helper that falls back to the raw pattern, and every method
 * swallows exceptions so logging cannot break its caller. Logging stays off until
 * setEnabled(true), and callers check isEnabled first so they skip building arguments such as
 * redacted URLs while output is off.
 */
package com.galrania.sdk.common.log;

import android.net.Uri;
import android.util.Log;

/**
 * SDK logger entry.
 *
 * <ul>
 *     <li>Unified tag prefix: {@code GalraNiaSdk.}</li>
 *     <li>Disabled by default: {@code enabled=false}</li>
 * </ul>
 */
public abstract class SdkLogger {

    private static final LogLevel minLevel = LogLevel.VERBOSE;
    /**
     * Volatile, so a change made by setEnabled on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean enabled = false;

    /**
     * Enable/disable SDK logs at runtime.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Redact a URL for safe logging.
     *
     * <p>Only scheme, host and port are kept.</p>
     *
     * <p>Currently redacts:</p>
     * <ul>
     *     <li>query/fragment</li>
     *     <li>URL path/segments</li>
     *     <li>userInfo (username/password)</li>
     * </ul>
     */
    public static String redactUrl(String url) {
        // Null or blank input gives "<empty>". Trimming happens before parsing so surrounding
        // spaces cannot hide the scheme.
        if (url == null || url.trim().isEmpty()) {
            return "<empty>";
        }

        String trimmed = url.trim();

        try {
            Uri uri = Uri.parse(trimmed);
            String scheme = uri.getScheme();
            // Input without a scheme, such as a bare path, is hidden completely.
            if (scheme == null || scheme.isEmpty()) {
                return "<redacted>";
            }

            String host = uri.getHost();

            // URLs without a host keep only the scheme.
            if (host == null || host.isEmpty()) {
                // An opaque URI such as a data: URI has no host, so only its scheme is kept.
                return scheme + ":<redacted>";
            }

            StringBuilder sb = new StringBuilder();
            sb.append(scheme).append("://").append(host);

            int port = uri.getPort();
            if (port >= 0) {
                sb.append(':').append(port);
            }

            // Always redact path.
            sb.append("/<redacted>");
            return sb.toString();
        } catch (Exception e) {
            // A parsing error also gives "<redacted>" rather than any part of the input.
            return "<redacted>";
        }
    }

    // 纯文本输出

    public static void debug(String tag, String message) {
        try {
            if (!isLoggable(LogLevel.DEBUG)) {
                return;
            }
            // A null message is logged as the text "null" rather than passed on to Log.
            Log.d(formatTag(tag), message != null ? message : "null");
        } catch (Exception ignored) {
            // 日志记录绝不应导致崩溃。
        }
    }

    public static void info(String tag, String message) {
        try {
            if (!isLoggable(LogLevel.INFO)) {
                return;
            }
            Log.i(formatTag(tag), message != null ? message : "null");
        } catch (Exception ignored) {
        }
    }

    public static void warn(String tag, String message) {
        try {
            if (!isLoggable(LogLevel.WARN)) {
                return;
            }
            Log.w(formatTag(tag), message != null ? message : "null");
        } catch (Exception ignored) {
        }
    }

    public static void verbose(String tag, String message) {
        try {
            if (!isLoggable(LogLevel.VERBOSE)) {
                return;
            }
            Log.v(formatTag(tag), message != null ? message : "null");
        } catch (Exception ignored) {
        }
    }

    public static void error(String tag, String message) {
        try {
            if (!isLoggable(LogLevel.ERROR)) {
                return;
            }
            Log.e(formatTag(tag), message != null ? message : "null");
        } catch (Exception ignored) {
        }
    }

    /**
     * A Throwable third argument selects this overload over the varargs error(tag, format, args),
     * because Java tries non-varargs methods first.
     */
    public static void error(String tag, String message, Throwable e) {
        try {
            if (!isLoggable(LogLevel.ERROR)) {
                return;
            }
            Log.e(formatTag(tag), message != null ? message : "null", e);
        } catch (Exception ignored) {
        }
    }

    public static void warn(String tag, String message, Throwable e) {
        try {
            if (!isLoggable(LogLevel.WARN)) {
                return;
            }
            Log.w(formatTag(tag), message != null ? message : "null", e);
        } catch (Exception ignored) {
        }
    }

    // 格式化输出

    public static void debug(String tag, String format, Object... args) {
        // A call with only a tag and a message picks the plain overload above, so a lone "%" in
        // such a message is never formatted.
        try {
            if (!isLoggable(LogLevel.DEBUG)) {
                return;
            }
            Log.d(formatTag(tag), format(format, args));
        } catch (Exception ignored) {
        }
    }

    public static void info(String tag, String format, Object... args) {
        try {
            if (!isLoggable(LogLevel.INFO)) {
                return;
            }
            Log.i(formatTag(tag), format(format, args));
        } catch (Exception ignored) {
        }
    }

    public static void warn(String tag, String format, Object... args) {
        try {
            if (!isLoggable(LogLevel.WARN)) {
                return;
            }
            Log.w(formatTag(tag), format(format, args));
        } catch (Exception ignored) {
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        try {
            if (!isLoggable(LogLevel.VERBOSE)) {
                return;
            }
            Log.v(formatTag(tag), format(format, args));
        } catch (Exception ignored) {
        }
    }

    public static void error(String tag, String format, Object... args) {
        try {
            if (!isLoggable(LogLevel.ERROR)) {
                return;
            }
            Log.e(formatTag(tag), format(format, args));
        } catch (Exception ignored) {
        }
    }

    /**
     * Check if SDK logging is enabled.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    private static boolean isLoggable(LogLevel level) {
        // The enabled flag is checked first, so nothing else is evaluated while logging is off.
        return enabled && level.getPriority() >= minLevel.getPriority();
    }

    private static String formatTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            // A null or empty tag becomes the prefix without its trailing dot.
            return "GalraNiaSdk";
        }
        // Tags that already carry the prefix are kept so the prefix never doubles; otherwise
        // "ImageReqBuilder" becomes "GalraNiaSdk.ImageReqBuilder".
        if (tag.startsWith("GalraNiaSdk.")) {
            return tag;
        }
        return "GalraNiaSdk." + tag;
    }

    private static String format(String format, Object... args) {
        try {
            // Uses the default locale. A mismatch between pattern and arguments throws here and is
            // caught below, so the unformatted pattern is logged instead.
            return String.format(format, args);
        } catch (Exception e) {
            // Fail-safe: avoid throwing due to format mismatch.
            return format;
        }
    }
}

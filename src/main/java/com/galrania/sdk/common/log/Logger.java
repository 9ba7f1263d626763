/*
 * Static logging helpers that write to android.util.Log under tags prefixed with GalraNiaSdk, gated
 * by one global switch that starts off. Every level has a plain-message and a format-string
 * overload, and warn and error add a Throwable overload. Each one checks isLoggable first, builds
 * the tag through formatTag and swallows any exception, so logging never fails a caller. redactUrl
 * cuts a URL down to scheme, host and port for printing in logs. Callers elsewhere also test
 * isEnabled before building log arguments such as redacted URLs.
 */
package com.galrania.sdk.common.log;

import android.net.Uri;
import android.util.Log;

/** SDK日志系统
 *
 * <p>默认关闭日志，通过 {@link #setEnabled(boolean)} 开启。
 */
public abstract class Logger {

  // 最低日志级别
  private static final LogLevel minLevel = LogLevel.VERBOSE;

  // 全局日志开关（默认关闭）
  private static volatile boolean enabled = false;

  /** 设置全局日志开关
   *
   * <p>默认为关闭状态
   */
  public static void setEnabled(boolean enabled) {
    // The field is volatile, so a switch flipped on one thread is seen by loggers on other
    // threads.
    Logger.enabled = enabled;
  }

  /** 获取当前日志开关状态 */
  public static boolean isEnabled() {
    return enabled;
  }

  /** URL 脱敏，只保留协议、主机和端口。 */
  public static String redactUrl(String url) {
    // Null, empty and blank input give the same placeholder and never reach Uri.parse.
    if (url == null || url.trim().isEmpty()) {
      return "<empty>";
    }

    try {
      Uri uri = Uri.parse(url.trim());
      String scheme = uri.getScheme();
      // Input without a scheme, such as a bare relative path, is hidden entirely.
      if (scheme == null || scheme.isEmpty()) {
        return "<redacted>";
      }

      String host = uri.getHost();
      if (host == null || host.isEmpty()) {
        // A scheme without a host keeps only the scheme, e.g. "mailto:x" becomes
        // "mailto:<redacted>".
        return scheme + ":<redacted>";
      }

      StringBuilder sb = new StringBuilder()
          .append(scheme)
          .append("://")
          .append(host);

      int port = uri.getPort();
      if (port >= 0) {
        sb.append(':').append(port);
      }

      // Path, query and fragment are always replaced, whether or not the URL had them.
      sb.append("/<redacted>");
      return sb.toString();
    } catch (Exception ignored) {
      return "<redacted>";
    }
  }

  // ==================== VERBOSE ====================

  public static void verbose(String subTag, String message) {
    try {
      if (!isLoggable(LogLevel.VERBOSE)) return;
      Log.v(formatTag(subTag), message != null ? message : "null");
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  public static void verbose(String subTag, String format, Object... args) {
    try {
      if (!isLoggable(LogLevel.VERBOSE)) return;
      Log.v(formatTag(subTag), format(format, args));
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  // ==================== DEBUG ====================

  public static void debug(String subTag, String message) {
    try {
      if (!isLoggable(LogLevel.DEBUG)) return;
      Log.d(formatTag(subTag), message != null ? message : "null");
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  public static void debug(String subTag, String format, Object... args) {
    try {
      if (!isLoggable(LogLevel.DEBUG)) return;
      Log.d(formatTag(subTag), format(format, args));
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  // ==================== INFO ====================

  public static void info(String subTag, String message) {
    try {
      if (!isLoggable(LogLevel.INFO)) return;
      Log.i(formatTag(subTag), message != null ? message : "null");
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  public static void info(String subTag, String format, Object... args) {
    try {
      if (!isLoggable(LogLevel.INFO)) return;
      Log.i(formatTag(subTag), format(format, args));
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  // ==================== WARN ====================

  public static void warn(String subTag, String message) {
    try {
      if (!isLoggable(LogLevel.WARN)) return;
      Log.w(formatTag(subTag), message != null ? message : "null");
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  /**
   * A Throwable passed as the third argument binds to this overload rather than the varargs one,
   * being more specific, so the stack trace is logged instead of being fed to String.format.
   */
  public static void warn(String subTag, String message, Throwable throwable) {
    try {
      if (!isLoggable(LogLevel.WARN)) return;
      Log.w(formatTag(subTag), message != null ? message : "null", throwable);
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  public static void warn(String subTag, String format, Object... args) {
    try {
      if (!isLoggable(LogLevel.WARN)) return;
      Log.w(formatTag(subTag), format(format, args));
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  // ==================== ERROR ====================

  public static void error(String subTag, String message) {
    try {
      if (!isLoggable(LogLevel.ERROR)) return;
      Log.e(formatTag(subTag), message != null ? message : "null");
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  /**
   * Calls such as error(tag, "Error in into()", e) land here for the same reason, so the
   * exception's stack trace reaches Log.e.
   */
  public static void error(String subTag, String message, Throwable throwable) {
    try {
      if (!isLoggable(LogLevel.ERROR)) return;
      Log.e(formatTag(subTag), message != null ? message : "null", throwable);
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  public static void error(String subTag, String format, Object... args) {
    try {
      if (!isLoggable(LogLevel.ERROR)) return;
      Log.e(formatTag(subTag), format(format, args));
    } catch (Exception ignored) {
      // 日志方法不能抛异常
    }
  }

  // ==================== 内部方法 ====================

  /** 判断是否需要记录日志 */
  private static boolean isLoggable(LogLevel level) {
    // 先检查开关，再检查级别
    return enabled && level.getPriority() >= minLevel.getPriority();
  }

  /** 格式化TAG：GalraNiaSdk.SubTag
   *
   * <p>例如：formatTag("Cache") -> "GalraNiaSdk.Cache"，空 subTag 时返回 "GalraNiaSdk"
   */
  private static String formatTag(String subTag) {
    if (subTag == null || subTag.isEmpty()) {
      return "GalraNiaSdk";
    }
    // Without this check a tag already passed as "GalraNiaSdk.Cache" would come out as
    // "GalraNiaSdk.GalraNiaSdk.Cache".
    if (subTag.startsWith("GalraNiaSdk.")) {
      return subTag; // 已经带前缀
    }
    return "GalraNiaSdk." + subTag;
  }

  /** 格式化日志消息（防止格式化异常）
   *
   * <p>如果格式化失败，返回原始格式字符串
   */
  private static String format(String format, Object... args) {
    try {
      // A format that does not match its arguments, e.g. "%d" with a String, throws an
      // IllegalFormatException here and falls back to the unformatted text.
      return String.format(format, args);
    } catch (Exception e) {
      return format;
    }
  }
}

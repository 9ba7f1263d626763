/*
 * Turns a tracking URL template into the URL to send, using plain string replacement in a fixed
 * order: timestamp tokens, the click-source token, the response's macro map, then the progress
 * token. Both public entry points funnel into replaceMacrosInternal. replaceMacros supplies a
 * click source and replaceMacrosWithProgress supplies a percent, never both. The class keeps no
 * state beyond the logging switch. Step logs appear only when both SdkLogger and verboseLogging
 * are on, with URLs redacted and shortened to host and path.
 */
package com.galrania.sdk.core;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 追踪 URL 宏替换工具类。
 * <p>
 * 支持标准宏和动态宏的替换，标准宏由广告响应返回，动态宏在运行时由 SDK 注入。
 * 宏替换后的 URL 可直接用于 TrackReporter 上报。
 */
public abstract class TrackMacroReplacer {
    /**
     * Gates the detailed per-step logs; volatile so every thread calling the static methods reads
     * the current value.
     */
    private static volatile boolean verboseLogging = false;

    /**
     * 替换 URL 中的宏变量。
     *
     * @param url         待替换的追踪 URL
     * @param macros      宏变量映射表（键为宏占位符，值为替换值），为 null 或空时跳过标准宏替换
     * @param clickSource 点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏，其他值不替换
     * @return 替换后的 URL，url 为 null 时返回 null
     */
    public static String replaceMacros(String url, Map<String, String> macros,
                                       String clickSource) {
        // Passes a null progress, so any __PROGRESS__ token stays in the URL unchanged.
        return replaceMacrosInternal(url, macros, null, clickSource);
    }

    private static boolean isUserOrAutoSource(String clickSource) {
        return "user".equals(clickSource) || "auto".equals(clickSource);
    }

    private static String toClickSourceCode(String clickSource) {
        // Only the exact lowercase strings user and auto are mapped, to ur and ao. Anything else,
        // null included, yields null and leaves the token unfilled.
        if ("user".equals(clickSource)) {
            return "ur";
        }
        if ("auto".equals(clickSource)) {
            return "ao";
        }
        return null;
    }

    private static String replaceMacrosInternal(String url, Map<String, String> macros,
                                                Integer progress, String clickSource) {
        // 1. url 为 null → 直接返回 null，记录日志
        if (url == null) {
            if (SdkLogger.isEnabled() && verboseLogging) {
                SdkLogger.debug("TrackMacroReplacer", "Track macro replace skipped: url is null");
            }
            return null;
        }

        // 2. 获取当前时间戳（毫秒），用于 __TS__ / __TIMESTAMP__ 动态宏
        String ts = String.valueOf(System.currentTimeMillis());
        // Counts only usable map entries, for the log only; null keys or values and the reserved
        // click-source key are excluded.
        int standardMacroCount = countMacros(macros);
        if (SdkLogger.isEnabled() && verboseLogging) {
            SdkLogger.debug("TrackMacroReplacer",
                    "Track macro replace start: url=%s, hostPath=%s, macroCount=%d, "
                            + "hasProgress=%s, hasClickSource=%s",
                    SdkLogger.redactUrl(url), hostPathForLog(url), standardMacroCount,
                    progress != null, isUserOrAutoSource(clickSource));
        }

        // 3. 替换 __TS__（等价于 __TIMESTAMP__）
        String result = url.replace("__TS__", ts);
        // Both tokens use the single ts read above, so they match within one URL; anyReplaced
        // compares against the original only after both replacements.
        result = result.replace("__TIMESTAMP__", ts);
        boolean anyReplaced = !url.equals(result);
        if (SdkLogger.isEnabled() && verboseLogging) {
            SdkLogger.debug("TrackMacroReplacer",
                    "Track macro replace step: macro=__TS__/__TIMESTAMP__, replaced=%s, url=%s, hostPath=%s",
                    anyReplaced, SdkLogger.redactUrl(result), hostPathForLog(result));
        }

        // 4. 替换 __CLICK_SOURCE__，确保不会被业务宏覆盖
        if (result.contains("__CLICK_SOURCE__")) {
            // Runs before the map so no map value is ever applied to this token. With an unknown
            // source the token stays as is and only a warning is logged.
            String clickSourceCode = toClickSourceCode(clickSource);
            if (clickSourceCode != null) {
                result = result.replace("__CLICK_SOURCE__", clickSourceCode);
                anyReplaced = true;
                if (SdkLogger.isEnabled() && verboseLogging) {
                    SdkLogger.debug("TrackMacroReplacer",
                            "Track macro replace step: macro=%s, replaced=true, url=%s, hostPath=%s",
                            "__CLICK_SOURCE__", SdkLogger.redactUrl(result), hostPathForLog(result));
                }
            } else if (SdkLogger.isEnabled() && verboseLogging) {
                SdkLogger.warn("TrackMacroReplacer",
                        "Track macro replace unresolved: macro=%s, reason=invalid click source, url=%s, hostPath=%s",
                        "__CLICK_SOURCE__", SdkLogger.redactUrl(result), hostPathForLog(result));
            }
        }

        // 5. 替换标准宏（跳过 SDK 保留的 __CLICK_SOURCE__）
        if (macros != null && !macros.isEmpty()) {
            for (Map.Entry<String, String> entry : macros.entrySet()) {
                // An entry keyed by the reserved token is skipped even if the token is still
                // present, so the SDK's value or the raw token remains.
                if ("__CLICK_SOURCE__".equals(entry.getKey())) {
                    if (SdkLogger.isEnabled() && verboseLogging) {
                        SdkLogger.warn("TrackMacroReplacer",
                                "Track macro replace skipped: macro=%s is reserved by SDK",
                                "__CLICK_SOURCE__");
                    }
                    continue;
                }
                // Each entry replaces every occurrence in the output of the earlier entries, so a
                // value that contains another key can be replaced again, depending on map
                // iteration order.
                if (entry.getKey() != null && entry.getValue() != null) {
                    String replaced = result.replace(entry.getKey(), entry.getValue());
                    boolean replacedStep = !result.equals(replaced);
                    anyReplaced |= replacedStep;
                    result = replaced;
                    if (SdkLogger.isEnabled() && verboseLogging) {
                        SdkLogger.debug("TrackMacroReplacer",
                                "Track macro replace step: macro=%s, replaced=%s, url=%s, hostPath=%s",
                                entry.getKey(),
                                replacedStep, SdkLogger.redactUrl(result), hostPathForLog(result));
                    }
                } else if (SdkLogger.isEnabled() && verboseLogging) {
                    SdkLogger.debug("TrackMacroReplacer",
                            "Track macro replace step skipped: macro key/value is null");
                }
            }
        }

        // 6. 替换动态宏 __PROGRESS__（仅视频进度事件使用，由调用方传入进度百分比）
        if (progress != null) {
            // Runs last, so a __PROGRESS__ token brought in by a map value is filled too; with
            // progress 50, every __PROGRESS__ becomes 50.
            String replaced = result.replace("__PROGRESS__", String.valueOf(progress));
            boolean replacedStep = !result.equals(replaced);
            anyReplaced |= replacedStep;
            result = replaced;
            if (SdkLogger.isEnabled() && verboseLogging) {
                SdkLogger.debug("TrackMacroReplacer",
                        "Track macro replace step: macro=__PROGRESS__, progress=%d, replaced=%s, "
                                + "url=%s, hostPath=%s",
                        progress, replacedStep, SdkLogger.redactUrl(result), hostPathForLog(result));
            }
        }

        // 7. 记录替换结果
        if (SdkLogger.isEnabled() && verboseLogging) {
            SdkLogger.debug("TrackMacroReplacer", "Track macro replace done: replaced=%s, url=%s, hostPath=%s",
                    anyReplaced, SdkLogger.redactUrl(result), hostPathForLog(result));
        }

        // 8. 返回替换后的 URL
        return result;
    }

    /**
     * 替换视频进度宏变量，用于视频播放时上报。
     * <p>
     * 在完成 {@code __TS__}/{@code __TIMESTAMP__} 和标准宏替换后，
     * 额外替换 {@code __PROGRESS__} 动态宏为进度百分比。
     *
     * @param url               待替换的追踪 URL
     * @param progressPercent   进度百分比
     * @param macros            标准宏变量映射表，为 null 时跳过标准宏替换
     * @return 替换后的 URL，url 为 null 时返回 null
     */
    public static String replaceMacrosWithProgress(String url, int progressPercent,
                                                    Map<String, String> macros) {
        return replaceMacrosInternal(url, macros, progressPercent, null);
    }

    private static int countMacros(Map<String, String> macros) {
        // A null or empty map counts as zero, matching the skip of the map step.
        if (macros == null || macros.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, String> entry : macros.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null
                    && !"__CLICK_SOURCE__".equals(entry.getKey())) {
                count++;
            }
        }
        return count;
    }

    private static String hostPathForLog(String url) {
        // Builds a short label for logs that never includes the query. It gives host plus path,
        // host plus a slash when there is no path, and the path alone when there is no host. Blank
        // input gives <empty>, and input with neither host nor path gives <redacted>.
        if (url == null || url.trim().isEmpty()) {
            return "<empty>";
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String host = uri.getHost();
            String path = uri.getPath();
            boolean hasHost = host != null && !host.isEmpty();
            boolean hasPath = path != null && !path.isEmpty();
            if (!hasHost && !hasPath) {
                return "<redacted>";
            }
            if (!hasHost) {
                return path;
            }
            return host + (hasPath ? path : "/");
        } catch (Exception e) {
            // Any parse failure falls back to the placeholder, so building a log line never
            // throws.
            return "<redacted>";
        }
    }
}

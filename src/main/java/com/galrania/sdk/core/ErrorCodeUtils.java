/*
 * Maps numeric server error codes to Chinese messages and decides whether, and how soon, a failed
 * request may be retried. isRetryableError and getRetryDelayMs answer separately: the first names
 * three codes, while the second returns a delay for any code.
 */
package com.galrania.sdk.core;

/**
 * 服务端错误码映射：文案、是否可重试与重试延迟。
 */
public abstract class ErrorCodeUtils {
    /**
     * Only 90107, 90203 and 90302 count as retryable; every other code, 0 included, returns false.
     */
    public static boolean isRetryableError(int code) {
        return code == 90107
                || code == 90203
                || code == 90302;
    }

    /**
     * 返回重试延迟（毫秒），-1 表示不重试。
     */
    public static long getRetryDelayMs(int code) {
        // 90203 and 90302 retry at once, 90205 returns the -1 no-retry marker, and any other code,
        // 90107 among them, waits 300 ms.
        switch (code) {
            case 90203:
            case 90302:
                return 0L;
            case 90205:
                return -1L;
            default:
                return 300L;
        }
    }

    public static boolean isNoAdFill(int code) {
        return code == 90201;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0: return "成功";

            case 90101: return "参数缺失";
            case 90102: return "签名错误";
            case 90103: return "速率限制";
            case 90104: return "App 未注册";
            case 90105: return "App 已禁用";
            case 90106: return "服务端内部错误";
            case 90107: return "服务端超时";

            case 90201: return "无可用广告";
            case 90202: return "广告位不存在";
            case 90203: return "广告过期";
            case 90204: return "广告类型不匹配";
            case 90205: return "频控限制";

            case 90301: return "配置未找到";
            case 90302: return "配置过期";
            case 90110: return "广告协议不匹配";

            case 90401: return "验证失败";
            case 90402: return "奖励已发放";
            case 90403: return "交易不存在";

            // Unknown codes still get a message with the raw code embedded, so the result is never
            // null.
            default: return "未知服务端错误(" + code + ")";
        }
    }
}

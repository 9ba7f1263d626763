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
        return code == AdServerCodes.CODE_SERVER_ERROR_TIMEOUT
                || code == AdServerCodes.CODE_AD_AGED
                || code == AdServerCodes.CODE_CONFIG_AGED;
    }

    /**
     * 返回重试延迟（毫秒），-1 表示不重试。
     */
    public static long getRetryDelayMs(int code) {
        // 90203 and 90302 retry at once, 90205 returns the -1 no-retry marker, and any other code,
        // 90107 among them, waits 300 ms.
        switch (code) {
            case AdServerCodes.CODE_AD_AGED:
            case AdServerCodes.CODE_CONFIG_AGED:
                return 0L;
            case AdServerCodes.CODE_FREQUENCY_LIMITED:
                return -1L;
            default:
                return 300L;
        }
    }

    public static boolean isNoAdFill(int code) {
        return code == AdServerCodes.CODE_NO_FILL;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0: return "成功";

            case AdServerCodes.CODE_BAD_REQUEST: return "参数缺失";
            case AdServerCodes.CODE_INVALID_SIGNATURE: return "签名错误";
            case AdServerCodes.CODE_RATE_LIMIT_EXCEEDED: return "速率限制";
            case AdServerCodes.CODE_APP_NOT_FOUND: return "App 未注册";
            case AdServerCodes.CODE_APP_DISABLED: return "App 已禁用";
            case AdServerCodes.CODE_SERVER_ERROR_INTERNAL: return "服务端内部错误";
            case AdServerCodes.CODE_SERVER_ERROR_TIMEOUT: return "服务端超时";

            case AdServerCodes.CODE_NO_FILL: return "无可用广告";
            case AdServerCodes.CODE_AD_SPACE_NOT_FOUND: return "广告位不存在";
            case AdServerCodes.CODE_AD_AGED: return "广告过期";
            case AdServerCodes.CODE_AD_TYPE_MISMATCH: return "广告类型不匹配";
            case AdServerCodes.CODE_FREQUENCY_LIMITED: return "频控限制";

            case AdServerCodes.CODE_CONFIG_NOT_FOUND: return "配置未找到";
            case AdServerCodes.CODE_CONFIG_AGED: return "配置过期";
            case AdServerCodes.CODE_AD_MISMATCH: return "广告协议不匹配";

            case AdServerCodes.CODE_CALLBACK_VERIFY_FAILED: return "验证失败";
            case AdServerCodes.CODE_CALLBACK_ALREADY_ISSUED: return "奖励已发放";
            case AdServerCodes.CODE_CALLBACK_TRANSACTION_NOT_FOUND: return "交易不存在";

            // Unknown codes still get a message with the raw code embedded, so the result is never
            // null.
            default: return "未知服务端错误(" + code + ")";
        }
    }
}

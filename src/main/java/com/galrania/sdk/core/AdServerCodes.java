/*
 * Maps the integer codes returned in ad responses to retry decisions and Chinese descriptions.
 * Codes are grouped by range: 901xx request validation, 902xx ad space and request, 903xx
 * configuration and 904xx reward callbacks, with 0 as success. isTransientServerError,
 * getRetryDelayMs and isNoFillCode each test exact values and never look at the range. A newly
 * added code therefore gets each method's default treatment until it is listed there.
 */
package com.galrania.sdk.core;

/**
 * Ad-related server status code classification and description factory。
 * <p>
 * 901xx request validation / 902xx ad space / 903xx configuration / 904xx reward。
 */
public abstract class AdServerCodes {

    /**
     * Success。
     */
    public static final int CODE_SUCCESS = 0;

    // ==================== Request validation（901xx） ====================

    /**
     * Parameter missing。
     */
    public static final int CODE_BAD_REQUEST = 90101;

    /**
     * Signature error。
     */
    public static final int CODE_INVALID_SIGNATURE = 90102;

    /**
     * Rate limit exceeded。
     */
    public static final int CODE_RATE_LIMIT_EXCEEDED = 90103;

    /**
     * App not registered。
     */
    public static final int CODE_APP_NOT_FOUND = 90104;

    /**
     * App disabled。
     */
    public static final int CODE_APP_DISABLED = 90105;

    /**
     * Server-side internal error。
     */
    public static final int CODE_SERVER_ERROR_INTERNAL = 90106;

    /**
     * Server-side timeout。
     */
    public static final int CODE_SERVER_ERROR_TIMEOUT = 90107;

    /**
     * Ad protocol mismatch。
     */
    public static final int CODE_AD_MISMATCH = 90110;

    // ==================== Configuration（903xx） ====================

    /**
     * Configuration not found。
     */
    public static final int CODE_CONFIG_NOT_FOUND = 90301;

    /**
     * Configuration expired——retry immediately。
     */
    public static final int CODE_CONFIG_AGED = 90302;

    // ==================== Ad space / ad request（902xx） ====================

    /**
     * No usable ad。
     */
    public static final int CODE_NO_FILL = 90201;

    /**
     * Ad slot does not exist。
     */
    public static final int CODE_AD_SPACE_NOT_FOUND = 90202;

    /**
     * Ad expired——retry immediately。
     */
    public static final int CODE_AD_AGED = 90203;

    /**
     * Ad type mismatch。
     */
    public static final int CODE_AD_TYPE_MISMATCH = 90204;

    /**
     * Ad slot frequency limit。
     */
    public static final int CODE_FREQUENCY_LIMITED = 90205;

    // ==================== Reward（904xx） ====================

    /**
     * Verification failed。
     */
    public static final int CODE_CALLBACK_VERIFY_FAILED = 90401;

    /**
     * Reward already issued。
     */
    public static final int CODE_CALLBACK_ALREADY_ISSUED = 90402;

    /**
     * Transaction does not exist。
     */
    public static final int CODE_CALLBACK_TRANSACTION_NOT_FOUND = 90403;

    /**
     * Negative sentinel, so a single long can mean either a delay or no retry; any value of 0 or
     * more is a wait in milliseconds.
     */
    private static final long NO_RETRY = -1L;

    // ==================== Classification helper methods ====================

    /**
     * Whether it is a retryable error。
     *
     * @param adResponseCode 广告响应内部 code
     */
    public static boolean isTransientServerError(int adResponseCode) {
        // Only the timeout and the two aged codes count. Internal error 90106 and rate limit 90103
        // return false here, even though getRetryDelayMs gives them 300 ms.
        return adResponseCode == CODE_SERVER_ERROR_TIMEOUT
                || adResponseCode == CODE_AD_AGED
                || adResponseCode == CODE_CONFIG_AGED;
    }

    /**
     * Retry delay mapping table：
     * <ul>
     *   <li>Retry immediately: {@link #CODE_AD_AGED}, {@link #CODE_CONFIG_AGED}</li>
     *   <li>Do not retry: {@link #CODE_FREQUENCY_LIMITED}</li>
     *   <li>Retry after 300ms: all other codes</li>
     * </ul>
     *
     * @param adResponseCode 广告响应内部 code
     * @return >=0 Retry delay（milliseconds）；-1 不重试
     */
    public static long getRetryDelayMs(int adResponseCode) {
        // Checked before the frequency case and the fallback; for example, 90203 returns 0 while
        // 90205 returns -1.
        if (adResponseCode == CODE_AD_AGED || adResponseCode == CODE_CONFIG_AGED) {
            return 0L;
        }
        if (adResponseCode == CODE_FREQUENCY_LIMITED) {
            // Frequency limiting is the only code that returns NO_RETRY.
            return NO_RETRY;
        }
        // Every other value falls through to a 300 ms delay, including CODE_SUCCESS, CODE_NO_FILL
        // and unknown codes such as 12345. This method alone therefore does not say whether a code
        // should be retried.
        return 300L;
    }

    /**
     * Whether it is a No Fill signal。
     *
     * @param adResponseCode 广告响应内部 code
     */
    public static boolean isNoFillCode(int adResponseCode) {
        // Exact match on 90201 only; other 902xx codes such as 90202 are not treated as no fill.
        return adResponseCode == CODE_NO_FILL;
    }

    // ==================== Status code description factory ====================

    /**
     * Get status code description text。
     *
     * @param adResponseCode 广告响应内部 code
     * @return Chinese description; retains original code for unknown codes
     */
    public static String describeServerCode(int adResponseCode) {
        // Cases follow the declared constants one to one, so a new constant needs a case here or
        // it falls into the default text.
        switch (adResponseCode) {
            case CODE_SUCCESS:
                return "成功";
            case CODE_BAD_REQUEST:
                return "参数缺失";
            case CODE_INVALID_SIGNATURE:
                return "签名错误";
            case CODE_RATE_LIMIT_EXCEEDED:
                return "速率限制";
            case CODE_APP_NOT_FOUND:
                return "App 未注册";
            case CODE_APP_DISABLED:
                return "App 已禁用";
            case CODE_SERVER_ERROR_INTERNAL:
                return "服务端内部错误";
            case CODE_SERVER_ERROR_TIMEOUT:
                return "服务端超时";
            case CODE_AD_MISMATCH:
                return "广告协议不匹配";
            case CODE_CONFIG_NOT_FOUND:
                return "配置未找到";
            case CODE_CONFIG_AGED:
                return "配置过期";
            case CODE_NO_FILL:
                return "无可用广告";
            case CODE_AD_SPACE_NOT_FOUND:
                return "广告位不存在";
            case CODE_AD_AGED:
                return "广告过期";
            case CODE_AD_TYPE_MISMATCH:
                return "广告类型不匹配";
            case CODE_FREQUENCY_LIMITED:
                return "频控限制";
            case CODE_CALLBACK_VERIFY_FAILED:
                return "验证失败";
            case CODE_CALLBACK_ALREADY_ISSUED:
                return "奖励已发放";
            case CODE_CALLBACK_TRANSACTION_NOT_FOUND:
                return "交易不存在";
            default:
                // Unknown codes keep the number in the text; for example, 12345 yields
                // 未知服务端错误(12345).
                return "未知服务端错误(" + adResponseCode + ")";
        }
    }
}

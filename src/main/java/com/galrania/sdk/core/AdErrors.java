/*
 * Builds every GalraNiaError the ad flow reports, each with a fixed numeric code and a Chinese
 * message, and provides two helpers that classify codes. Factories that take a detail append ":
 * detail" only when the detail is non-null, so createRenderError(null) yields just the base
 * message. isRetryable and isLoadFailure decide from the code alone, using its hundreds digit and
 * a few listed codes.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告相关错误码统一工厂类。
 *
 * <p>Central factory for ad-related errors.</p>
 */
public abstract class AdErrors {

    // ==================== 原始错误 / Raw error ====================

    /**
     * 以错误码 20301 包装原始错误码和原始描述。
     *
     * <p>Wraps a raw code and description under error code 20301.</p>
     *
     * @param rawCode 原始错误码 / Raw error code
     * @param rawDesc 原始错误描述 / Raw error description
     * @return GalraNiaError 实例 / GalraNiaError instance
     */
    public static GalraNiaError createRawError(int rawCode, String rawDesc) {
        // rawCode goes into the message text rather than becoming the error code. For example,
        // createRawError(-1, "x") gives code 20301 with message "-1: x", and a null rawDesc prints
        // as null.
        return new GalraNiaError(20301, rawCode + ": " + rawDesc);
    }

    // ==================== 加载流程类错误 / Load flow errors ====================

    public static GalraNiaError createFrequencyLimitError(String detail) {
        // For example, detail "daily" gives "频控限制: daily", while a null detail gives "频控限制" with
        // no colon.
        return new GalraNiaError(20102,
                "频控限制" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createNoContextError() {
        return new GalraNiaError(10001, "Context为空");
    }

    public static GalraNiaError createEmptySlotIdError() {
        return new GalraNiaError(20003, "广告位ID为空");
    }

    public static GalraNiaError createInvalidParamsError(String detail) {
        return new GalraNiaError(20004,
                "加载参数无效" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createNotInitializedError() {
        return new GalraNiaError(20001, "SDK未初始化");
    }

    public static GalraNiaError createNotStartedError() {
        return new GalraNiaError(20002, "SDK未启动");
    }

    public static GalraNiaError createSlotDisabledError() {
        return new GalraNiaError(20101, "广告位已禁用");
    }

    // ==================== 展示/渲染阶段错误 / Display/render errors ====================

    public static GalraNiaError createRenderError(String detail) {
        // 30101 is also the one code that isRetryable accepts outside the load-failure test.
        return new GalraNiaError(30101,
                "渲染失败" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createDownloadError(String detail) {
        return new GalraNiaError(30301,
                "资源下载失败" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createVideoPlayError(String detail) {
        return new GalraNiaError(30201,
                "视频播放错误" + (detail != null ? ": " + detail : ""));
    }

    /**
     * The timeout is written into the message in milliseconds, so 5000 gives "加载超时(5000ms)".
     */
    public static GalraNiaError createTimeoutError(long timeoutMs) {
        return new GalraNiaError(20402,
                "加载超时(" + timeoutMs + "ms)");
    }

    // ==================== 初始化错误 / Init errors ====================

    public static GalraNiaError createInitError(String detail) {
        return new GalraNiaError(10402,
                "初始化失败" + (detail != null ? ": " + detail : ""));
    }

    // ==================== 其他错误 / Other errors ====================

    public static GalraNiaError createInvalidResponseError(String detail) {
        return new GalraNiaError(20404,
                "广告响应数据无效" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createAlreadyLoadingError(String detail) {
        return new GalraNiaError(20005,
                "广告正在加载" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createNetworkError(String detail) {
        return new GalraNiaError(20201,
                "网络请求失败" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createParseError(String detail) {
        return new GalraNiaError(20403,
                "响应解析失败" + (detail != null ? ": " + detail : ""));
    }

    public static GalraNiaError createNotReadyError(String state) {
        // Unlike the detail factories, this one always appends state, so a null state prints as
        // the text null.
        return new GalraNiaError(30001, "广告未就绪, 当前状态: " + state);
    }

    public static GalraNiaError createNullContainerError() {
        return new GalraNiaError(30003, "容器ViewGroup为空");
    }

    public static GalraNiaError createNoFillError() {
        return new GalraNiaError(20401, "无广告填充");
    }

    public static GalraNiaError createInvalidActivityError() {
        // RewardVideoStrategy reports this error when the host Activity is null, finishing or
        // destroyed.
        return new GalraNiaError(30002, "Activity无效或已销毁");
    }

    // ==================== 错误可重试判断 / Retry judgment ====================

    /**
     * 判断错误是否可重试：加载相关错误或渲染失败（30101）。
     *
     * <p>Checks whether an error is retryable: a load-related error or a render failure (30101).</p>
     *
     * @param errorCode 待判断的错误码 / Error code to check
     * @return true 表示应重试，false 表示不应重试 / true=should retry, false=should not retry
     */
    public static boolean isRetryable(int errorCode) {
        // Render failures (30101) are retryable in addition to load failures. Other display
        // errors, such as 30002, are not.
        return isLoadFailure(errorCode) || errorCode == 30101;
    }

    /**
     * 判断是否为广告加载相关错误：错误码百位为 2，或为 20402、10401。
     *
     * <p>Checks whether the error is load-related: the hundreds digit is 2,
     * or the code is 20402 or 10401.</p>
     *
     * @param errorCode 待判断的错误码 / Error code to check
     * @return true 表示加载相关错误，false 表示否 / true=load-related, false=no
     */
    public static boolean isLoadFailure(int errorCode) {
        // Dividing by 100 drops the last two digits, and % 10 keeps the next one. For example,
        // 20201 / 100 = 202 and 202 % 10 = 2, so it matches. 20402 gives 4, so it is listed
        // separately, while 20401 also gives 4 and does not match.
        return (errorCode / 100) % 10 == 2
                || errorCode == 20402
                ||errorCode == 10401;
    }

}

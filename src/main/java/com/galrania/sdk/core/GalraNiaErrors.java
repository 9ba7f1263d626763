/*
 * Builds the SDK's GalraNiaError values and classifies error codes for retry and recovery. Each
 * factory pairs a fixed numeric code with a Chinese message. The leading digit groups the codes:
 * 1xxxx for initialization, 2xxxx for lifecycle, loading, strategy, network and response problems,
 * and 3xxxx for rendering, video and resources. Factories that take a reason append ": reason"
 * only when the reason is non-null, so a null reason leaves just the base message.
 * isRetryableError and isRecoverableError read only the integer code, so they accept any code,
 * including 10401, which no factory here creates.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaError;

/**
 * SDK error codes and factory methods。
 */
public abstract class GalraNiaErrors {

    // ==================== Initialization errors ====================

    public static GalraNiaError contextNullError() {
        return new GalraNiaError(10001, "Context为空");
    }

    public static GalraNiaError initFailedError(String reason) {
        return new GalraNiaError(10402, "初始化失败" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Lifecycle errors ====================

    public static GalraNiaError sdkNotInitError() {
        return new GalraNiaError(20001, "SDK未初始化");
    }

    public static GalraNiaError sdkNotStartedError() {
        return new GalraNiaError(20002, "SDK未启动");
    }

    // ==================== Ad management errors ====================

    public static GalraNiaError adSlotIdEmptyError() {
        return new GalraNiaError(20003, "广告位ID为空");
    }

    public static GalraNiaError invalidLoadParamsError(String reason) {
        return new GalraNiaError(20004, "加载参数无效" + (reason != null ? ": " + reason : ""));
    }

    public static GalraNiaError adLoadingError(String slotId) {
        return new GalraNiaError(20005, "广告正在加载" + (slotId != null ? ": " + slotId : ""));
    }

    // ==================== Strategy intercept errors ====================

    public static GalraNiaError adDisabledError() {
        return new GalraNiaError(20101, "广告位已禁用");
    }

    public static GalraNiaError frequencyLimitError(String reason) {
        return new GalraNiaError(20102, "频控限制" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Network / server errors ====================

    public static GalraNiaError networkRequestError(String reason) {
        return new GalraNiaError(20201, "网络请求失败" + (reason != null ? ": " + reason : ""));
    }

    /**
     * Unlike the reason-taking factories, this joins the server code and message without a null
     * check. The server's own code appears only in the text; the error code is always 20301.
     */
    public static GalraNiaError serverError(int code, String message) {
        return new GalraNiaError(20301, code + ": " + message);
    }

    public static GalraNiaError noAdFillError() {
        return new GalraNiaError(20401, "无广告填充");
    }

    /**
     * The timeout is embedded in the message, so 3000 yields a message ending in (3000ms).
     */
    public static GalraNiaError loadTimeoutError(long timeoutMs) {
        return new GalraNiaError(20402, "加载超时(" + timeoutMs + "ms)");
    }

    // ==================== Response parsing errors ====================

    public static GalraNiaError responseParseError(String reason) {
        return new GalraNiaError(20403, "响应解析失败" + (reason != null ? ": " + reason : ""));
    }

    public static GalraNiaError adResponseInvalidError(String reason) {
        return new GalraNiaError(20404, "广告响应数据无效" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Rendering errors ====================

    public static GalraNiaError adNotReadyError(String currentState) {
        return new GalraNiaError(30001, "广告未就绪, 当前状态: " + currentState);
    }

    public static GalraNiaError activityInvalidError() {
        return new GalraNiaError(30002, "Activity无效或已销毁");
    }

    public static GalraNiaError containerViewGroupNullError() {
        return new GalraNiaError(30003, "容器ViewGroup为空");
    }

    public static GalraNiaError renderFailedError(String reason) {
        return new GalraNiaError(30101, "渲染失败" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Video playback errors ====================

    public static GalraNiaError videoPlayError(String reason) {
        return new GalraNiaError(30201, "视频播放错误" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Resource errors ====================

    public static GalraNiaError resourceDownloadError(String reason) {
        return new GalraNiaError(30301, "资源下载失败" + (reason != null ? ": " + reason : ""));
    }

    // ==================== Recoverable / retryable classification ====================

    /**
     * Whether the error is retryable: codes whose hundreds digit is 2 (e.g. network request failure),
     * load timeout, and 10401.
     */
    public static boolean isRetryableError(int errorCode) {
        // The hundreds digit picks the category. For 20201, 20201 / 100 = 202 and 202 % 10 = 2, so
        // network failures qualify. 20402 gives 4 and needs its own check. 30201 also yields 2, so
        // it counts as retryable too.
        int category = (errorCode / 100) % 10;
        return category == 2 || errorCode == 20402 || errorCode == 10401;
    }

    /**
     * Whether the error is recoverable: includes retryable errors plus render failure.
     */
    public static boolean isRecoverableError(int errorCode) {
        // Adds only render failure (30101) to the retryable set. For example, 20401 (no fill)
        // gives category 4 and is neither retryable nor recoverable.
        return isRetryableError(errorCode) || errorCode == 30101;
    }
}

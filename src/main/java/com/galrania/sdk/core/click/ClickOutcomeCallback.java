/*
 * Receives the final result of a click: at once for a handler that finishes synchronously, or
 * later from a handler that returned pending (for example after the download confirm dialog).
 */
package com.galrania.sdk.core.click;

/**
 * 点击处理结果回调
 */
public interface ClickOutcomeCallback {

    /**
     * 点击处理完成。
     *
     * @param clickContext 点击上下文
     * @param result       处理结果
     */
    void onClickHandled(ClickContext clickContext, ClickResult result);
}

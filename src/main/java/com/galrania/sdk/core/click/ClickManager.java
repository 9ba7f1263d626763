/*
 * Single entry point for ad clicks. It rejects a null context, applies the per-ad cooldown, tells
 * the ClickCallback about the click, then hands the context to the InteractionHandler chosen by
 * its interaction type. A handler may return PENDING and report later through the outcome
 * callback; every other result, or an exception, is reported here. All work runs on the calling
 * thread.
 */
package com.galrania.sdk.core.click;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.handler.InteractionHandler;
import com.galrania.sdk.core.click.handler.InteractionHandlerFactory;

/**
 * 广告点击统一入口。
 * 各广告位组件在用户点击广告时，统一调用 handleClick(ClickContext) 方法，
 * 由 ClickManager 完成频率防护和分发到对应的 InteractionHandler。
 *
 * 线程模型：点击处理在调用线程上执行。
 */
public class ClickManager {

    private static final String TAG = "ClickManager";

    private final ClickDeduplicator mDeduplicator;

    public ClickManager() {
        mDeduplicator = new ClickDeduplicator();
    }

    /**
     * 销毁管理器，清理资源。
     */
    public void destroy() {
        // Forgets all cooldown records, so the next click on any ad is accepted.
        mDeduplicator.clear();
    }

    /**
     * 统一入口，处理广告点击事件。
     *
     * @param clickContext 点击上下文，包含广告标识、交互类型、区域等信息
     * @param callback     交互回调，可为null
     */
    public void handleClick(ClickContext clickContext, ClickCallback callback) {
        // The result and any later outcome are dropped.
        handleClickWithResult(clickContext, callback, null);
    }

    /**
     * 统一入口，处理广告点击事件并返回最小交互结果。
     *
     * <p>{@link #handleClick(ClickContext, ClickCallback)} 为不需要结果的简化调用；
     * 调用方可传入 {@code outcomeCallback}，Handler 返回非 PENDING 结果
     * 或抛出异常时会通知 outcomeCallback。</p>
     */
    public ClickResult handleClickWithResult(ClickContext clickContext,
                                             ClickCallback callback,
                                             ClickOutcomeCallback outcomeCallback) {
        if (clickContext == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "handleClick: clickContext is null");
            }
            return ClickResult.failure("clickContext is null");
        }

        // 1. 频率检查
        if (!mDeduplicator.canClick(clickContext.getAdId())) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Click rejected: cooling period, adId=%s", clickContext.getAdId());
            }
            return ClickResult.failure("click rejected by cooldown");
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "handleClick: adId=%s, type=%s, area=%s, interaction=%s",
                    clickContext.getAdId(), clickContext.getAdType(),
                    clickContext.getClickArea(), clickContext.getInteractionType());
        }

        // 2. 通知点击事件（通过 ClickCallback）
        if (callback != null) {
            // Runs outside the try block, so an exception from onAdClicked reaches the caller and
            // the handler is not called, while the cooldown is already recorded.
            callback.onAdClicked(clickContext);
        }

        // 3. 根据 InteractionType 创建 handler 并分发
        InteractionHandler handler = InteractionHandlerFactory.create(clickContext.getInteractionType());
        try {
            // The outcome callback is passed on so a handler returning PENDING can report its
            // final result itself; here only non-pending results are reported.
            ClickResult result = handler.handle(clickContext, outcomeCallback);
            if (result == null) {
                result = ClickResult.failure("interaction handler returned null");
            }
            if (!result.isPending() && outcomeCallback != null) {
                outcomeCallback.onClickHandled(clickContext, result);
            }
            return result;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "InteractionHandler.handle() exception", e);
            }
            // The message may be null when the exception has none.
            ClickResult failure = ClickResult.failure(e.getMessage());
            if (outcomeCallback != null) {
                outcomeCallback.onClickHandled(clickContext, failure);
            }
            return failure;
        }
    }

    /**
     * 设置点击冷却时间。
     *
     * @param cooldownMs 冷却时间（毫秒）
     */
    public void setCooldownMs(long cooldownMs) {
        // Delegates to the deduplicator, which clamps negative values to zero.
        mDeduplicator.setCooldownMs(cooldownMs);
    }
}

/*
 * Follows a deeplink click by trying deeplinkUrl, then clickUrl, then fallbackUrl through
 * ClickTargetOpener, and returns the first success. A non-web deeplink opens only when an Activity
 * resolves it, while the later web targets skip that check.
 */
package com.galrania.sdk.core.click.handler;

import android.content.Context;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;

/**
 * Deeplink跳转Handler
 * <p>
 * 处理 deeplink 跳转，支持 deeplinkUrl -> clickUrl -> fallbackUrl 的稳定降级链。
 */
public class DeeplinkHandler implements InteractionHandler {

    private static final String TAG = "DeeplinkHandler";

    @Override
    public ClickResult handle(ClickContext context, ClickOutcomeCallback outcomeCallback) {
        // context must be non-null. A null Android context makes every valid target fail with
        // "context is null".
        Context androidContext = context.getContext();

        ClickResult result = ClickTargetOpener.open(androidContext, context.getDeeplinkUrl(), TAG, "deep_link_url");
        if (result.isSuccess()) {
            return result;
        }

        result = ClickTargetOpener.open(androidContext, context.getClickUrl(), TAG, "click_url");
        if (result.isSuccess()) {
            return result;
        }

        result = ClickTargetOpener.open(androidContext, context.getFallbackUrl(), TAG, "fallback_url");
        if (result.isSuccess()) {
            return result;
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "All deeplink targets exhausted");
        }
        // Reached only after all three targets fail. The earlier failure reasons are dropped, and
        // outcomeCallback is never used.
        return ClickResult.failure("all deeplink targets exhausted");
    }
}

/*
 * Opens an app-store click by trying appStoreUrl, clickUrl and fallbackUrl in that order through
 * ClickTargetOpener, stopping at the first success. Earlier failures are discarded, so the final
 * message never says which target failed or why.
 */
package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;

/**
 * 上架商店Handler
 * <p>
 * 处理应用商店跳转。
 * 按 appStoreUrl -> clickUrl -> fallbackUrl 顺序逐个尝试。
 */
public class AppStoreHandler implements InteractionHandler {

    private static final String TAG = "AppStoreHandler";

    @Override
    public ClickResult handle(ClickContext context, ClickOutcomeCallback outcomeCallback) {
        // Example: a null appStoreUrl fails as "app_store_url is empty or unsupported", and then a
        // valid https clickUrl opens and its success is returned.
        ClickResult result = ClickTargetOpener.open(
            context.getContext(),
            context.getAppStoreUrl(),
            TAG,
            "app_store_url"
        );
        if (result.isSuccess()) {
            return result;
        }

        result = ClickTargetOpener.open(
            context.getContext(),
            context.getClickUrl(),
            TAG,
            "click_url"
        );
        if (result.isSuccess()) {
            return result;
        }

        result = ClickTargetOpener.open(
            context.getContext(),
            context.getFallbackUrl(),
            TAG,
            "fallback_url"
        );
        if (result.isSuccess()) {
            return result;
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "All app_store targets exhausted");
        }
        // Reached only after all three targets fail. outcomeCallback is never used, so this
        // handler always answers synchronously.
        return ClickResult.failure("all app_store targets exhausted");
    }
}

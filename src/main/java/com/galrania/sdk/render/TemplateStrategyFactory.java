/*
 * A process-wide registry that maps an ad type string to the RenderStrategy that renders it. A
 * static block registers six built-in types when the class loads, and a later registration for the
 * same key replaces the earlier one.
 */
package com.galrania.sdk.render;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.render.strategy.EndCardStrategy;
import com.galrania.sdk.render.strategy.InterstitialStrategy;
import com.galrania.sdk.render.strategy.RewardVideoStrategy;
import com.galrania.sdk.render.strategy.SplashTemplateStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TemplateStrategyFactory {

    /**
     * ConcurrentHashMap allows registration and lookup from different threads; it also rejects
     * null keys and values, which the guards below keep out.
     */
    private static final Map<String, RenderStrategy> strategies = new ConcurrentHashMap<>();

    static {
        registerStrategy("reward_video", new RewardVideoStrategy());
        registerStrategy("interstitial", new InterstitialStrategy());
        registerStrategy("endcard", new EndCardStrategy());
        registerStrategy("splash", new SplashTemplateStrategy());
        registerStrategy("native", new com.galrania.sdk.render.strategy.NativeTemplateStrategy());
        registerStrategy("banner", new com.galrania.sdk.render.strategy.BannerStrategy());
    }

    public static void registerStrategy(String adType, RenderStrategy strategy) {
        if (adType == null || strategy == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateStrategyFactory", "register: adType or strategy is null");
            }
            return;
        }
        // put overwrites, so registering an existing type such as "banner" replaces the built-in
        // strategy for all later lookups.
        strategies.put(adType, strategy);
        if (SdkLogger.isEnabled()) SdkLogger.debug("TemplateStrategyFactory", "Registered strategy for adType=%s", adType);
    }

    public static RenderStrategy getStrategy(String adType) {
        if (adType == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateStrategyFactory", "getStrategy: adType is null");
            }
            return null;
        }
        // Keys must match exactly, including case. An unregistered type logs an error and returns
        // null, so callers must check the result.
        RenderStrategy strategy = strategies.get(adType);
        if (strategy == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateStrategyFactory", "No strategy registered for adType=%s", adType);
            }
        }
        return strategy;
    }
}

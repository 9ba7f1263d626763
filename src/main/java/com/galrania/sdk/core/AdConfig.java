/*
 * Holds the display, skip, close, refresh, shake and viewability settings for one ad, and
 * instances come only from create. Construction runs in three steps: client defaults chosen by ad
 * type, then every field the server proto actually carries, then per-type clamping through
 * ConfigValueSanitizer. Which numeric fields get clamped depends on the ad type, and string and
 * boolean fields are never adjusted. The object has no setters, so its values do not change after
 * create returns.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdResponseProto;

/**
 * 广告配置。
 * 存储服务端返回的展示/跳转等配置。
 */
public class AdConfig {
    // 激励视频
    private int skipDelayMs = 5000;
    /**
     * 0 here, but create raises it to 3000 for REWARD_VIDEO before any server value is read.
     */
    private int endCardCloseDelayMs = 0;
    /**
     * Clamped to 0..100 only for REWARD_VIDEO and for types that fall through to applyDefaults; a
     * server value of 150 becomes 100.
     */
    private int rewardConditionPercent = 90;
    private String orientation = "portrait";
    private boolean muted = false;
    /**
     * The field default is true; INTERSTITIAL turns it off and REWARD_VIDEO sets it true again,
     * both before the server can override it.
     */
    private boolean autoEndCard = true;

    // 插屏
    private long closeDelayMs = 0;

    // 开屏
    private int splashDurationMs = 5000;
    /** 是否展示 CTA。 */
    private boolean ctaShow = true;

    // 通用
    private int ctaDelayMs = 0;

    // banner 刷新
    private boolean autoRefreshEnabled = false;
    /**
     * 0 means no refresh; when clamping runs, values from 1 to 14 are raised to 15 seconds.
     */
    private int refreshIntervalSec = 0;

    // 跳过后是否展示尾帧
    private boolean showEndcardOnSkip = false;

    // 全屏可点击
    private boolean fullScreenClickable = false;

    // 摇一摇配置
    private boolean shakeEnabled = false;
    /**
     * Same 15.0f the sanitizer returns for a NaN or infinite threshold, so a bad server float
     * lands back on the field default.
     */
    private float shakeThreshold = 15.0f;
    private int shakeCooldownMs = 1500;

    // 原生模板布局提示
    private String recommendedLayout = "";

    // 关闭按钮是否必须
    private boolean closeButtonRequired = false;

    // 可见性
    private int viewabilityMinDurationMs = 1000;
    /**
     * Clamped to 0..1 for every type whenever a proto is present; NaN or infinity falls back to
     * 0.5, matching this default.
     */
    private float viewabilityMinRatio = 0.5f;

    /**
     * Private so that every instance goes through create, which always applies the type defaults
     * first.
     */
    private AdConfig() {
    }

    /**
     * 从 proto AdConfig 构造，广告类型按 UNSPECIFIED 处理。
     */
    public static AdConfig create(GalraNiaAdResponseProto.AdConfig protoConfig) {
        // Callers without a type take the UNSPECIFIED path, which in the two-argument create
        // clamps every numeric field through applyDefaults.
        return create(protoConfig, AdResponseData.AdType.UNSPECIFIED);
    }

    /**
     * 从 proto AdConfig 构造：先按 adType 设客户端默认值，再用 proto 有值字段覆盖；
     * 最后 {@link #applyAdTypeConfig} 统一做越界钳制。proto 为空时直接返回默认值。
     */
    public static AdConfig create(GalraNiaAdResponseProto.AdConfig protoConfig, AdResponseData.AdType adType) {
        AdConfig cfg = new AdConfig();

        // 1) 根据 adType 给客户端默认开关 / 延迟
        cfg.applyTypeOverrides(adType);

        // 2) 服务端下发覆盖
        if (protoConfig == null) {
            // With no proto the clamping step is skipped; the defaults set above already sit
            // inside every range it enforces.
            return cfg;
        }

        // Each field is copied only when the proto has it, so an absent field keeps its default
        // while an explicit zero or false replaces it.
        if (protoConfig.hasSkipDelayMs()) cfg.skipDelayMs = protoConfig.getSkipDelayMs();
        if (protoConfig.hasEndcardCloseDelayMs()) cfg.endCardCloseDelayMs = protoConfig.getEndcardCloseDelayMs();
        if (protoConfig.hasRewardConditionPercent()) cfg.rewardConditionPercent = protoConfig.getRewardConditionPercent();
        if (protoConfig.hasOrientation()) cfg.orientation = protoConfig.getOrientation();
        if (protoConfig.hasMuted()) cfg.muted = protoConfig.getMuted();
        if (protoConfig.hasAutoEndcard()) cfg.autoEndCard = protoConfig.getAutoEndcard();
        if (protoConfig.hasCloseDelayMs()) cfg.closeDelayMs = protoConfig.getCloseDelayMs();
        if (protoConfig.hasSplashDurationMs()) cfg.splashDurationMs = protoConfig.getSplashDurationMs();
        if (protoConfig.hasCtaShow()) cfg.ctaShow = protoConfig.getCtaShow();
        if (protoConfig.hasCtaDelayMs()) cfg.ctaDelayMs = protoConfig.getCtaDelayMs();
        if (protoConfig.hasAutoRefreshEnabled()) cfg.autoRefreshEnabled = protoConfig.getAutoRefreshEnabled();
        if (protoConfig.hasRefreshIntervalSec()) cfg.refreshIntervalSec = protoConfig.getRefreshIntervalSec();
        if (protoConfig.hasShowEndcardOnSkip()) cfg.showEndcardOnSkip = protoConfig.getShowEndcardOnSkip();
        if (protoConfig.hasFullScreenClickable()) cfg.fullScreenClickable = protoConfig.getFullScreenClickable();
        if (protoConfig.hasShakeEnabled()) cfg.shakeEnabled = protoConfig.getShakeEnabled();
        if (protoConfig.hasShakeThreshold()) cfg.shakeThreshold = protoConfig.getShakeThreshold();
        if (protoConfig.hasShakeCooldownMs()) cfg.shakeCooldownMs = protoConfig.getShakeCooldownMs();
        if (protoConfig.hasRecommendedLayout()) cfg.recommendedLayout = protoConfig.getRecommendedLayout();
        if (protoConfig.hasCloseButtonRequired()) cfg.closeButtonRequired = protoConfig.getCloseButtonRequired();
        if (protoConfig.hasViewabilityMinDurationMs()) cfg.viewabilityMinDurationMs = protoConfig.getViewabilityMinDurationMs();
        if (protoConfig.hasViewabilityMinRatio()) cfg.viewabilityMinRatio = protoConfig.getViewabilityMinRatio();

        // Clamping runs after all copies so it sees the server values; for example a REWARD_VIDEO
        // skip_delay_ms of -200 becomes 0 and a warning is logged.
        cfg.applyAdTypeConfig(adType);
        return cfg;
    }

    /**
     * 根据 adType 给出服务端未下发时的客户端默认行为：
     * <ul>
     *   <li><b>REWARD_VIDEO</b>：尾帧关闭延迟 3s、自动尾帧、跳过后展示尾帧</li>
     *   <li><b>INTERSTITIAL</b>：不自动尾帧、跳过后不展示尾帧</li>
     * </ul>
     */
    private void applyTypeOverrides(AdResponseData.AdType adType) {
        // Only these three fields are set; all others keep their declared defaults.
        if (adType == AdResponseData.AdType.REWARD_VIDEO) {
            endCardCloseDelayMs = 3000;
            autoEndCard = true;
            showEndcardOnSkip = true;
            return;
        }
        // INTERSTITIAL keeps endCardCloseDelayMs at its declared 0.
        if (adType == AdResponseData.AdType.INTERSTITIAL) {
            autoEndCard = false;
            showEndcardOnSkip = false;
        }
    }

    /**
     * 按 adType 对相关数值做钳制；未知类型校正全部通用字段。
     */
    private void applyAdTypeConfig(AdResponseData.AdType adType) {
        // 可见性规则适用所有类型，入口一次处理
        applyViewabilityDefaults();

        // Each type branch returns at once, so only the fields named in its helper are clamped and
        // the rest stay as the server sent them.
        if (adType == AdResponseData.AdType.REWARD_VIDEO) {
            applyRewardVideoDefaults();
            return;
        }
        if (adType == AdResponseData.AdType.INTERSTITIAL) {
            applyInterstitialDefaults();
            return;
        }
        if (adType == AdResponseData.AdType.SPLASH) {
            applySplashDefaults();
            return;
        }
        if (adType == AdResponseData.AdType.BANNER) {
            applyBannerDefaults();
            return;
        }
        if (adType == AdResponseData.AdType.NATIVE_TEMPLATE) {
            applyNativeTemplateDefaults();
            return;
        }
        // 原生自渲染只校正可见性配置
        if (adType != AdResponseData.AdType.NATIVE_SELF_RENDER) {
            applyDefaults();
        }
    }

    private void applySplashDefaults() {
        splashDurationMs = ConfigValueSanitizer.sanitizeInt("splash_duration_ms", splashDurationMs);
        ctaDelayMs = ConfigValueSanitizer.sanitizeInt("cta_delay_ms", ctaDelayMs);
        // A NaN or infinite threshold returns to 15.0f, while a negative one becomes 0.
        shakeThreshold = ConfigValueSanitizer.sanitizeFloat("shake_threshold", shakeThreshold, 15.0f);
        shakeCooldownMs = ConfigValueSanitizer.sanitizeInt("shake_cooldown_ms", shakeCooldownMs);
    }

    private void applyRewardVideoDefaults() {
        skipDelayMs = ConfigValueSanitizer.sanitizeInt("skip_delay_ms", skipDelayMs);
        endCardCloseDelayMs = ConfigValueSanitizer.sanitizeInt("endcard_close_delay_ms", endCardCloseDelayMs);
        rewardConditionPercent = ConfigValueSanitizer.clampPercent("reward_condition_percent", rewardConditionPercent);
        ctaDelayMs = ConfigValueSanitizer.sanitizeInt("cta_delay_ms", ctaDelayMs);
    }

    private void applyInterstitialDefaults() {
        skipDelayMs = ConfigValueSanitizer.sanitizeInt("skip_delay_ms", skipDelayMs);
        closeDelayMs = ConfigValueSanitizer.sanitizeLong("close_delay_ms", closeDelayMs);
        endCardCloseDelayMs = ConfigValueSanitizer.sanitizeInt("endcard_close_delay_ms", endCardCloseDelayMs);
        ctaDelayMs = ConfigValueSanitizer.sanitizeInt("cta_delay_ms", ctaDelayMs);
    }

    /**
     * For example refreshIntervalSec of 8 becomes 15, 0 stays 0 and -3 becomes 0.
     */
    private void applyBannerDefaults() {
        // Banner 仅校正刷新间隔
        refreshIntervalSec = ConfigValueSanitizer.sanitizeRefreshInterval(refreshIntervalSec);
    }

    private void applyNativeTemplateDefaults() {
        ctaDelayMs = ConfigValueSanitizer.sanitizeInt("cta_delay_ms", ctaDelayMs);
        closeDelayMs = ConfigValueSanitizer.sanitizeLong("close_delay_ms", closeDelayMs);
    }

    /**
     * Covers every numeric field except the two viewability values, which applyAdTypeConfig has
     * already clamped before reaching here.
     */
    private void applyDefaults() {
        skipDelayMs = ConfigValueSanitizer.sanitizeInt("skip_delay_ms", skipDelayMs);
        endCardCloseDelayMs = ConfigValueSanitizer.sanitizeInt("endcard_close_delay_ms", endCardCloseDelayMs);
        rewardConditionPercent = ConfigValueSanitizer.clampPercent("reward_condition_percent", rewardConditionPercent);
        closeDelayMs = ConfigValueSanitizer.sanitizeLong("close_delay_ms", closeDelayMs);
        splashDurationMs = ConfigValueSanitizer.sanitizeInt("splash_duration_ms", splashDurationMs);
        ctaDelayMs = ConfigValueSanitizer.sanitizeInt("cta_delay_ms", ctaDelayMs);
        refreshIntervalSec = ConfigValueSanitizer.sanitizeRefreshInterval(refreshIntervalSec);
        shakeThreshold = ConfigValueSanitizer.sanitizeFloat("shake_threshold", shakeThreshold, 15.0f);
        shakeCooldownMs = ConfigValueSanitizer.sanitizeInt("shake_cooldown_ms", shakeCooldownMs);
    }

    private void applyViewabilityDefaults() {
        // A negative duration becomes 0; positive values are kept as sent.
        viewabilityMinDurationMs = ConfigValueSanitizer.sanitizeInt("viewability_min_duration_ms", viewabilityMinDurationMs);
        // 比例钳制在 [0,1] 内，非有限值回落到 0.5
        viewabilityMinRatio = ConfigValueSanitizer.clampRatio("viewability_min_ratio", viewabilityMinRatio);
    }

    // ===== getters =====

    public int getSkipDelayMs() { return skipDelayMs; }
    public int getEndCardCloseDelayMs() { return endCardCloseDelayMs; }
    public int getRewardConditionPercent() { return rewardConditionPercent; }
    public String getOrientation() { return orientation; }
    public boolean isMuted() { return muted; }
    public boolean isAutoEndCard() { return autoEndCard; }
    public long getCloseDelayMs() { return closeDelayMs; }
    public int getSplashDurationMs() { return splashDurationMs; }
    public boolean isCtaShow() { return ctaShow; }
    public int getCtaDelayMs() { return ctaDelayMs; }

    public boolean isShowEndcardOnSkip() { return showEndcardOnSkip; }
    public boolean isFullScreenClickable() { return fullScreenClickable; }
    public boolean isShakeEnabled() { return shakeEnabled; }

    public int getViewabilityMinDurationMs() { return viewabilityMinDurationMs; }
    public float getViewabilityMinRatio() { return viewabilityMinRatio; }

    /**
     * Prints every field, including those without a getter, so it is the only way to see those
     * values from outside.
     */
    @Override
    public String toString() {
        return "AdConfig{" +
                "skipDelayMs=" + skipDelayMs +
                ", endCardCloseDelayMs=" + endCardCloseDelayMs +
                ", rewardConditionPercent=" + rewardConditionPercent +
                ", orientation='" + orientation + '\'' +
                ", muted=" + muted +
                ", autoEndCard=" + autoEndCard +
                ", closeDelayMs=" + closeDelayMs +
                ", splashDurationMs=" + splashDurationMs +
                ", ctaShow=" + ctaShow +
                ", ctaDelayMs=" + ctaDelayMs +
                ", autoRefreshEnabled=" + autoRefreshEnabled +
                ", refreshIntervalSec=" + refreshIntervalSec +
                ", showEndCardOnSkip=" + showEndcardOnSkip +
                ", fullScreenClickable=" + fullScreenClickable +
                ", shakeEnabled=" + shakeEnabled +
                ", shakeThreshold=" + shakeThreshold +
                ", shakeCooldownMs=" + shakeCooldownMs +
                ", recommendedLayout='" + recommendedLayout + '\'' +
                ", closeButtonRequired=" + closeButtonRequired +
                ", viewabilityMinDurationMs=" + viewabilityMinDurationMs +
                ", viewabilityMinRatio=" + viewabilityMinRatio +
                '}';
    }
}

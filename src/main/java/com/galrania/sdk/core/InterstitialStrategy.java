/*
 * Shows one interstitial ad by storing the response and layout settings in AdResponseCache under a
 * loadId/requestId pair. It registers a callback in AdListenerRegistry under the same pair and
 * launches GalraNiaInterstitialActivity with those ids as Intent extras, so the Activity can look
 * both up. showAd first rejects an unusable Activity and, for video responses, inflates the
 * template once to confirm it holds a video player view. The pair is kept in fields so destroy can
 * release the registry entry and cache later, and a failed launch undoes the same state at once.
 */
package com.galrania.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInterstitialActivity;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.render.TemplateEngine;

/**
 * Interstitial ad display strategy.
 */
public class InterstitialStrategy implements AdController {

    /** Display mode handed to the interstitial Activity; defaults to "dialog". */
    private final String displayMode;
    /**
     * Width and height ratios are stored in the cache for the Activity unchanged; no range is
     * checked here.
     */
    private final float widthScale;
    private final float heightScale;
    /**
     * Keys of the state published by the last successful showAd; both null means there is nothing
     * to release.
     */
    private String loadId;
    private String requestId;

    /**
     * Creates an interstitial strategy for one resolved ad slot.
     */
    public InterstitialStrategy(String displayMode, float widthScale, float heightScale) {
        // Only null becomes "dialog"; any other string, including an empty one, is kept as given.
        this.displayMode = displayMode == null ? "dialog" : displayMode;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * Returns the tag of this ad type.
     */
    @Override
    public String getAdId() {
        return "InterstitialAd";
    }

    /**
     * Releases callbacks and cached response state.
     */
    @Override
    public void destroy() {
        // This guard lets destroy be called repeatedly: after one cleanup both ids are null and
        // later calls return early.
        if (loadId == null && requestId == null) {
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("InterstitialAd", "InterstitialStrategy cleanup: loadId=%s, requestId=%s", loadId, requestId);
        }
        // The registry entry and cache are dropped before the ids are nulled, because both calls
        // need the ids as keys.
        AdListenerRegistry.remove(loadId, requestId);
        AdResponseCache.clear(loadId, requestId);
        loadId = null;
        requestId = null;
    }

    /**
     * Returns the interstitial timeout from remote config, 5000 ms by default.
     */
    @Override
    public long getExpireTime() {
        // Read on every call, so a config change applies to the next query.
        return RemoteConfigManager.getInstance().getLong("interstitial_timeout", 5000L);
    }

    /**
     * Validates the cached response and starts the display Activity.
     */
    @Override
    public void showAd(Activity activity, String loadId, String slotId, AdResponseData adData, final AdEventListener listener) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("InterstitialAd", "performShow start: slotId=%s, loadId=%s, requestId=%s, adId=%s, displayMode=%s", slotId, loadId, adData != null ? adData.getRequestId() : null, adData != null ? adData.getAdId() : null, displayMode);
        }
        
        // Checked before anything is stored, so an unusable Activity fails without touching the
        // cache, registry or fields.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("InterstitialAd", "performShow failed: invalid activity, slotId=%s, loadId=%s", slotId, loadId);
            }
            listener.onAdLoadFailed(AdErrors.createInvalidActivityError());
            return;
        }

        // adData must be non-null from here on; its own request id, not a caller value, becomes
        // the second cache key.
        String normalizedRequestId = adData.getRequestId();
        // Template validation also runs before any state is published, so a failure leaves nothing
        // to clean up.
        if (!validateVideoTemplate(activity, adData)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("InterstitialAd", "performShow failed: video template validation failed, slotId=%s, loadId=%s, requestId=%s", slotId, loadId, normalizedRequestId);
            }
            listener.onAdLoadFailed(AdErrors.createRenderError("视频插屏模板缺少播放器组件"));
            return;
        }
        
        // Fields are set before publishing so destroy can release this state even if the Activity
        // never finishes showing.
        this.loadId = loadId;
        this.requestId = normalizedRequestId;
        
        // Store response and settings under the same keys the Activity receives.
        AdResponseCache.putResponse(loadId, normalizedRequestId, adData);
        // The ad config is cached only when present; display mode and both ratios are always
        // stored.
        AdConfig adConfig = adData.getAdConfig();
        if (adConfig != null) {
            AdResponseCache.putListener(loadId, normalizedRequestId, adConfig);
        }
        AdResponseCache.putDisplayMode(loadId, normalizedRequestId, displayMode);
        AdResponseCache.putWidthRatio(loadId, normalizedRequestId, widthScale);
        AdResponseCache.putHeightRatio(loadId, normalizedRequestId, heightScale);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("InterstitialAd", "Interstitial data holder prepared: slotId=%s, loadId=%s, requestId=%s, hasAdConfig=%s, displayMode=%s", slotId, loadId, normalizedRequestId, adConfig != null, displayMode);
        }

        // Registered under the same pair the Activity receives as extras, which is how the
        // Activity's events reach the caller's listener.
        AdListenerRegistry.register(loadId, normalizedRequestId, new AdCallback() {
            @Override public void onAdLoaded() { listener.onAdLoaded(); }
            @Override public void onAdLoadFailed(int code, String error) { listener.onAdFailed(new GalraNiaError(code, error)); }
            @Override public void onAdShowFailed(int code, String error) { listener.onAdLoadFailed(new GalraNiaError(code, error)); }
            @Override public void onRenderFail(int code, String error) { listener.onAdFailed(AdErrors.createVideoPlayError(error)); }
            @Override public void onAdClicked() { listener.onVideoComplete(); }
            @Override public void onAdClosed() { listener.onAdClose(); }
            @Override public void onRenderSuccess() { listener.onAdClick(); }
            @Override public void onVideoPlayComplete() { listener.onAdShow(); }
            @Override public void onVideoPlayStart() { listener.onAdImpression(); }
        });
        
        // Only ids travel in the Intent; the response and settings stay in the cache.
        Intent intent = new Intent(activity, GalraNiaInterstitialActivity.class);
        intent.putExtra("extra_load_id", loadId);
        intent.putExtra("extra_request_id", normalizedRequestId);
        intent.putExtra("extra_slot_id", slotId);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("InterstitialAd", "Starting GalraNiaInterstitialActivity, loadId=%s, requestId=%s, displayMode=%s", loadId, normalizedRequestId, displayMode);
        }
        
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("InterstitialAd", "Failed to start InterstitialActivity: %s", e.getMessage());
            }
            // A failed launch removes everything published above and clears the fields, so a later
            // destroy returns early.
            AdListenerRegistry.remove(loadId, normalizedRequestId);
            AdResponseCache.clear(loadId, normalizedRequestId);
            this.loadId = null;
            this.requestId = null;
            listener.onAdLoadFailed(AdErrors.createRenderError("Cannot start activity: " + e.getMessage()));
        }
    }

    /**
     * Checks the interstitial template only when the response contains video.
     */
    private boolean validateVideoTemplate(Activity activity, AdResponseData adData) {
        // A video response needs a template that contains a video player view.
        if (adData == null || TextUtils.isEmpty(adData.getVideoUrl())) {
            // Non-video responses, and a null adData, pass without inflating anything.
            return true;
        }

        String templateNumber = adData.getTemplateNumber();
        if (TextUtils.isEmpty(templateNumber)) {
            // A missing or empty template number selects the "default" template.
            templateNumber = "default";
        }

        TemplateEngine templateEngine = null;
        try {
            // The portrait interstitial template is inflated only as a probe; nothing from it is
            // shown.
            templateEngine = new TemplateEngine(activity, "interstitial", "portrait", templateNumber);
            // Either a null inflate result or a missing root view counts as a failed template.
            if (templateEngine.inflate() == null || templateEngine.getTemplateRootView() == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("InterstitialAd", "validate video interstitial template failed: inflate returned null, templateNumber=%s", templateNumber);
                }
                return false;
            }

            if (templateEngine.getVideoPlayerView() == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("InterstitialAd", "validate video interstitial template failed: VideoPlayerView missing, templateNumber=%s", templateNumber);
                }
                return false;
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("InterstitialAd", "validate video interstitial template success: templateNumber=%s", templateNumber);
            }
            return true;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("InterstitialAd", "validate video interstitial template failed: %s", e.getMessage());
            }
            return false;
        } finally {
            // The probe engine is destroyed on every path, including the early false returns and
            // exceptions.
            if (templateEngine != null) {
                templateEngine.destroy();
            }
        }
    }
}

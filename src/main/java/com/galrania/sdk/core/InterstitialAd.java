/*
 * Interstitial controller that builds its display strategy from the slot and asks AdLoader for an
 * interstitial. It relays load results from BaseAd and show-time events from AdEventListener to a
 * single GalraNiaInterstitialAdListener. Every relay goes through invokeListener, which posts to
 * mainHandler and wraps the call in SafeCallbackDispatcher under the given callback name. The
 * volatile listener is read only when the posted task runs. Because getShowListener returns this,
 * the same object receives the show events, and setListener(null) or onDestroyed also silences
 * callbacks that are already queued.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInterstitialAdListener;
import com.galrania.sdk.api.GalraNiaInterstitialAdSlot;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.common.volley.Request;

/**
 * Interstitial ad controller.
 * <p>
 * Implements {@link AdEventListener} to receive show-time events for this instance.
 * {@link #onRewardVerify(GalraNiaRewardVerifyResult)} is an interface placeholder which interstitial ignores.
 */
public class InterstitialAd extends BaseAd implements AdEventListener {

    private volatile GalraNiaInterstitialAdListener listener;

    /**
     * Creates an interstitial ad controller.
     *
     * @param context current host context
     * @param slot interstitial slot; null uses the default dialog display strategy
     */
    public InterstitialAd(Context context, GalraNiaInterstitialAdSlot slot) {
        // buildStrategy is static because it must run before super(), when no instance state
        // exists yet.
        super(context, slot, buildStrategy(slot));
    }

    @Override
    protected Request requestAd(Context context, AdLoader.AdLoadCallback callback) {
        return AdLoader.loadInterstitial(context, (GalraNiaInterstitialAdSlot) adSlot, requestId, callback);
    }

    @Override
    protected void onAdLoaded(AdResponseData responseData) {
        invokeListener("GalraNiaInterstitialAdListener.onAdLoaded", l -> l.onAdLoaded());
    }

    @Override
    protected void onLoadFailed(GalraNiaError error) {
        invokeListener("GalraNiaInterstitialAdListener.onAdLoadFailed", l -> l.onAdLoadFailed(error));
    }

    @Override
    protected void onShowFailed(GalraNiaError error) {
        invokeListener("GalraNiaInterstitialAdListener.onAdShowFailed", l -> l.onAdShowFailed(error));
    }

    /**
     * Sets the interstitial listener. Passing null disables listener callbacks.
     */
    public void setListener(GalraNiaInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        // The shown mark is recorded on the calling thread, before the listener callback is even
        // posted.
        RequestContextTracker.getInstance().markAdShown();
        invokeListener("GalraNiaInterstitialAdListener.onAdShow", l -> l.onAdShow());
    }

    @Override
    public void onVideoComplete() {
        invokeListener("GalraNiaInterstitialAdListener.onAdClicked", l -> l.onAdClicked());
    }

    @Override
    public void onAdLoadFailed(GalraNiaError error) {
        invokeListener("GalraNiaInterstitialAdListener.onAdShowFailed", l -> l.onAdShowFailed(error));
    }

    @Override
    protected String getAdType() {
        return "interstitial";
    }

    @Override
    protected AdEventListener getShowListener() {
        return this;
    }

    @Override
    protected void onDestroyed() {
        // Clearing the volatile field makes callbacks that are already posted but not yet run find
        // null and do nothing.
        this.listener = null;
    }

    private static InterstitialStrategy buildStrategy(GalraNiaInterstitialAdSlot slot) {
        // The defaults are dialog mode with a 0.9 width ratio and a 0.8 height ratio, the same
        // fallbacks that AdResponseCache.CachedAd returns.
        if (slot == null) {
            return new InterstitialStrategy(
                    "dialog",
                    0.9F,
                    0.8F);
        }
        return new InterstitialStrategy(
                slot.getDisplayMode(),
                slot.getWidthRatio(),
                slot.getHeightRatio());
    }

    @Override
    public void onAdShow() {
        invokeListener("GalraNiaInterstitialAdListener.onVideoPlayComplete", l -> l.onVideoPlayComplete());
    }

    @Override
    public void onAdClick() {
        invokeListener("GalraNiaInterstitialAdListener.onRenderSuccess", l -> l.onRenderSuccess());
    }

    @Override
    public void onAdClose() {
        // Completion is marked synchronously before the close callback is posted, so it happens
        // even when no listener is set.
        markCompleted();
        invokeListener("GalraNiaInterstitialAdListener.onAdClosed", l -> l.onAdClosed());
    }

    @Override
    public void onAdSkip() {
        invokeListener("GalraNiaInterstitialAdListener.onAdSkipped", l -> l.onAdSkipped());
    }

    @Override
    public void onAdImpression() {
        invokeListener("GalraNiaInterstitialAdListener.onVideoPlayStart", l -> l.onVideoPlayStart());
    }

    @Override
    public void onAdShowFailed(GalraNiaError error) {
        invokeListener("GalraNiaInterstitialAdListener.onRenderFail", l -> l.onRenderFail(error));
    }

    @Override
    public void onRewardVerify(GalraNiaRewardVerifyResult verifyResult) {
        // no-op: interstitial ads don't handle reward verification
    }

    @Override
    public void onAdFailed(GalraNiaError error) {
        invokeListener("GalraNiaInterstitialAdListener.onVideoPlayError", l -> l.onVideoPlayError(error));
    }

    private interface ListenerAction {
        void invoke(GalraNiaInterstitialAdListener l);
    }

    private void invokeListener(String callbackName, ListenerAction action) {
        // Posting keeps every listener call on mainHandler's thread, whichever thread raised the
        // event.
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(callbackName, () -> {
            // The volatile field is read once, so the null check and the call use the same
            // listener even if setListener runs concurrently.
            GalraNiaInterstitialAdListener l = listener;
            if (l != null) action.invoke(l);
        }));
    }
}

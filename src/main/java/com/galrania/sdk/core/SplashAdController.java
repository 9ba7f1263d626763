/*
 * Splash controller behind GalraNiaSplashAd. Loading goes through BaseAd with a SplashStrategy as
 * the AdController. A splash is not shown in an Activity: show claims LOADED to SHOWING itself and
 * hands the container, brand view and response to SplashStrategy.showInContainer with an
 * SplashAdEventListener that turns the strategy's events into GalraNiaSplashAdListener calls. A click
 * is handed to ClickManager, and only an accepted click is tracked and reported. Every listener
 * call is posted to mainHandler through SafeCallbackDispatcher and reads the volatile listener
 * when it runs, so setListener(null) and destroy also silence callbacks already queued.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaSplashAdListener;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.volley.Request;
import com.galrania.sdk.core.click.AdClickContextFactory;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickManager;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;

/**
 * 开屏广告控制器。
 */
public class SplashAdController extends BaseAd {

    private volatile GalraNiaSplashAdListener listener;

    /** Created per show; handles the clicks of the splash on screen. */
    private ClickManager clickManager;

    /** Click, skip and close tracking of the splash on screen; the strategy tracks the impression. */
    private TrackEngine tracker;

    public SplashAdController(Context context, GalraNiaSplashAdSlot adSlot) {
        super(context, adSlot, new SplashStrategy());
    }

    public void setListener(GalraNiaSplashAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return isAdAvailable();
    }

    public void pause() {
        ((SplashStrategy) adDelegate).onPause();
    }

    public void resume() {
        ((SplashStrategy) adDelegate).onResume();
    }

    /**
     * 在容器内展示开屏广告。
     *
     * @param container 开屏容器
     * @param brandView 业务方品牌视图（可为 null）
     */
    public void show(ViewGroup container, View brandView) {
        if (getState() == AdState.DESTROYED) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "show() called on destroyed ad, ignored");
            }
            return;
        }
        if (container == null) {
            onShowFailed(AdErrors.createNullContainerError());
            return;
        }
        // An expired response or a disabled slot counts as not ready, as in isReady.
        if (!isAdAvailable() || !transitionState(AdState.LOADED, AdState.SHOWING)) {
            onShowFailed(AdErrors.createNotReadyError(String.valueOf(getState())));
            return;
        }
        final AdResponseData showData = adResponse;
        final String loadId = getAdMeta().getLoadId();
        final Context viewContext = container.getContext();
        tracker = new TrackEngine(showData, getAdType(), slotId, loadId);
        clickManager = new ClickManager();
        AdEventReporter.reportExposure(getAdType(), slotId, loadId, showData);

        ((SplashStrategy) adDelegate).showInContainer(container, brandView, showData, slotId, loadId,
                new SplashAdEventListener() {
                    // Sent once the exposure check passes and the impression is tracked.
                    @Override
                    public void onAdShow() {
                        RequestContextTracker.getInstance().markAdShown();
                        AdEventReporter.reportShowEvent(getAdType(), slotId, loadId, showData);
                        notifyListener("GalraNiaSplashAdListener.onAdShow", GalraNiaSplashAdListener::onAdShow);
                    }

                    // The countdown reports the seconds left on each tick.
                    @Override
                    public void onAdCountdown(int seconds) {
                        notifyListener("GalraNiaSplashAdListener.onAdCountdown", l -> l.onAdCountdown(seconds));
                    }

                    // The countdown has run out; onAdClosed follows.
                    @Override
                    public void onTimeout() {
                        notifyListener("GalraNiaSplashAdListener.onTimeout", GalraNiaSplashAdListener::onTimeout);
                    }

                    @Override
                    public void onAdClicked() {
                        handleClick(viewContext, showData, loadId);
                    }

                    @Override
                    public void onAdClosed() {
                        markCompleted();
                        if (tracker != null) {
                            tracker.reportAdClose();
                        }
                        notifyListener("GalraNiaSplashAdListener.onAdClosed", GalraNiaSplashAdListener::onAdClosed);
                    }

                    @Override
                    public void onAdSkipped() {
                        if (tracker != null) {
                            tracker.reportSkip();
                        }
                        notifyListener("GalraNiaSplashAdListener.onAdSkipped", GalraNiaSplashAdListener::onAdSkipped);
                    }

                    @Override
                    public void onRenderFail(GalraNiaError error) {
                        int code = error != null ? error.getCode() : 30101;
                        AdEventReporter.reportFailure(getAdType(), slotId, loadId, showData, code,
                                error != null ? error.getMessage() : null);
                        AdFrequencyHelper.unrecordIfEnabled(slotId, getAdType(), loadId, code);
                        notifyListener("GalraNiaSplashAdListener.onRenderFail", l -> l.onRenderFail(error));
                    }

                    @Override
                    public void onRenderSuccess() {
                        notifyListener("GalraNiaSplashAdListener.onRenderSuccess", GalraNiaSplashAdListener::onRenderSuccess);
                    }
                });
    }

    /**
     * Only a click that ClickManager accepts (past its cooldown) is tracked and reported.
     */
    private void handleClick(Context viewContext, AdResponseData showData, String loadId) {
        ClickManager manager = clickManager;
        if (manager == null) {
            return;
        }
        ClickContext clickContext = AdClickContextFactory.fromAdResponse(viewContext, showData, getAdType(),
                slotId, loadId, null, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER,
                DownloadConfirmInterceptorFactory.create(viewContext), null);
        manager.handleClick(clickContext, accepted -> {
            if (tracker != null) {
                tracker.reportClick(accepted.getClickSource());
            }
            notifyListener("GalraNiaSplashAdListener.onAdClicked", GalraNiaSplashAdListener::onAdClicked);
        });
    }

    @Override
    protected Request requestAd(Context context, AdLoader.AdLoadCallback callback) {
        return AdLoader.loadSplash(context, (GalraNiaSplashAdSlot) adSlot, requestId, callback);
    }

    @Override
    protected void onAdLoaded(AdResponseData response) {
        notifyListener("GalraNiaSplashAdListener.onAdLoaded", GalraNiaSplashAdListener::onAdLoaded);
    }

    @Override
    protected void onLoadFailed(GalraNiaError error) {
        notifyListener("GalraNiaSplashAdListener.onAdLoadFailed", l -> l.onAdLoadFailed(error));
    }

    @Override
    protected void onShowFailed(GalraNiaError error) {
        notifyListener("GalraNiaSplashAdListener.onAdShowFailed", l -> l.onAdShowFailed(error));
    }

    /**
     * The splash is never shown through show, so no show listener is needed.
     */
    @Override
    protected AdEventListener getShowListener() {
        return null;
    }

    @Override
    protected String getAdType() {
        return "splash";
    }

    @Override
    protected void onDestroyed() {
        if (clickManager != null) {
            clickManager.destroy();
            clickManager = null;
        }
        tracker = null;
        listener = null;
    }

    private interface ListenerAction {
        void invoke(GalraNiaSplashAdListener l);
    }

    private void notifyListener(String callbackName, ListenerAction action) {
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(callbackName, () -> {
            GalraNiaSplashAdListener l = listener;
            if (l != null) action.invoke(l);
        }));
    }
}

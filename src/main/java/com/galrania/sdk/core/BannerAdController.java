/*
 * Banner controller behind GalraNiaBannerAd, built on NativeAdBase for the load lifecycle. A
 * loaded banner is rendered at once from its banner template into one FrameLayout that getView
 * returns and that stays the same across refreshes, so the app mounts it once. With auto refresh
 * on and a positive interval, the next load is posted on mainHandler an interval after each
 * render or failed refresh; pauseRefresh takes that task off the queue and keeps the time left,
 * and resumeRefresh posts it again with that time. A refresh that fails keeps the banner on
 * screen. Listener calls are posted to mainHandler through SafeCallbackDispatcher and read the
 * listener when they run; destroy ends every pending refresh and callback, then reports
 * onAdDestroyed to the listener it had.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaBannerAd;
import com.galrania.sdk.api.GalraNiaBannerAdListener;
import com.galrania.sdk.api.GalraNiaBannerAdSlot;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.AdClickContextFactory;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickManager;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.TemplateEngine;
import com.galrania.sdk.render.ViewExposureTracker;
import com.galrania.sdk.render.callback.ViewCallback;

import java.util.Collections;
import java.util.List;

/**
 * Banner 广告控制器。
 */
public class BannerAdController extends NativeAdBase {

    private final GalraNiaBannerAdSlot adSlot;
    private final ClickManager clickManager = new ClickManager();
    /** Refresh period in ms; 0 means no auto refresh. */
    private final long refreshIntervalMs;

    private volatile GalraNiaBannerAdListener listener;
    private GalraNiaBannerAd owner;

    /** The view handed to the app; created with the first render. */
    private FrameLayout bannerView;
    private TemplateEngine engine;
    private ViewExposureTracker exposureTracker;
    private TrackEngine tracker;
    private AdResponseData currentAd;
    private boolean showing;

    /** True while the running load is a refresh, so its result is reported as one. */
    private boolean refreshing;
    private boolean refreshPaused;
    /** Uptime at which the posted refresh runs; 0 when none is posted. */
    private long nextRefreshAt;
    /** Time left of a refresh taken off the queue by pauseRefresh; -1 when none. */
    private long pausedRemainingMs = -1;

    private final Runnable refreshTask = () -> {
        nextRefreshAt = 0;
        // A closed, cleared or destroyed banner has nothing to refresh.
        if (getState() != LoadState.LOADED || currentAd == null) {
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("BannerAd", "Banner refresh start, slotId=%s", slotId);
        }
        refreshing = true;
        setState(LoadState.IDLE);
        load();
    };

    public BannerAdController(Context context, GalraNiaBannerAdSlot adSlot) {
        super(context, adSlot != null ? adSlot.getSlotId() : null, 1, SlotValidator.validateSlot(context, adSlot));
        this.adSlot = adSlot;
        int intervalSec = adSlot != null && adSlot.isAutoRefreshEnabled()
                ? ConfigValueSanitizer.sanitizeRefreshInterval(adSlot.getRefreshIntervalSec())
                : 0;
        this.refreshIntervalMs = intervalSec * 1000L;
    }

    public void setOwner(GalraNiaBannerAd owner) {
        this.owner = owner;
    }

    public void setListener(GalraNiaBannerAdListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return bannerView;
    }

    public boolean isReady() {
        AdResponseData ad = currentAd;
        return getState() == LoadState.LOADED && ad != null && !ad.isExpired();
    }

    public boolean isShowing() {
        return showing;
    }

    public GalraNiaAdMeta buildAdMeta() {
        return buildAdMeta(currentAd);
    }

    public void pauseRefresh() {
        if (refreshPaused) {
            return;
        }
        refreshPaused = true;
        if (nextRefreshAt > 0) {
            pausedRemainingMs = Math.max(0, nextRefreshAt - SystemClock.uptimeMillis());
            mainHandler.removeCallbacks(refreshTask);
            nextRefreshAt = 0;
        }
    }

    public void resumeRefresh() {
        if (!refreshPaused) {
            return;
        }
        refreshPaused = false;
        if (pausedRemainingMs >= 0 && getState() == LoadState.LOADED) {
            postRefresh(pausedRemainingMs);
        }
        pausedRemainingMs = -1;
    }

    private void scheduleRefresh() {
        if (refreshIntervalMs <= 0 || getState() != LoadState.LOADED) {
            return;
        }
        if (refreshPaused) {
            pausedRemainingMs = refreshIntervalMs;
            return;
        }
        postRefresh(refreshIntervalMs);
    }

    private void postRefresh(long delayMs) {
        mainHandler.removeCallbacks(refreshTask);
        nextRefreshAt = SystemClock.uptimeMillis() + delayMs;
        mainHandler.postDelayed(refreshTask, delayMs);
    }

    private void cancelRefresh() {
        mainHandler.removeCallbacks(refreshTask);
        nextRefreshAt = 0;
        pausedRemainingMs = -1;
    }

    @Override
    protected void doLoad() {
        final AdLoader.AdLoadListCallback listCallback = createLoadCallback();
        request = AdLoader.loadBanner(context, adSlot, requestId, new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(AdResponseData adData) {
                listCallback.onSuccess(Collections.singletonList(adData));
            }

            @Override
            public void onFailed(int code, String message) {
                listCallback.onFailed(code, message);
            }
        });
    }

    @Override
    protected String getAdType() {
        return "banner";
    }

    @Override
    protected void onLoadSuccess(List<AdResponseData> responses) {
        boolean wasRefresh = refreshing;
        refreshing = false;
        AdResponseData ad = responses != null && !responses.isEmpty() ? responses.get(0) : null;
        if (ad == null || !render(ad)) {
            if (!wasRefresh || currentAd == null) {
                setState(LoadState.IDLE);
            }
            onLoadError(AdErrors.createRenderError("Banner render failed"), wasRefresh);
            return;
        }
        if (wasRefresh) {
            notifyListener("GalraNiaBannerAdListener.onAdRefreshed", l -> l.onAdRefreshed(owner));
        } else {
            notifyListener("GalraNiaBannerAdListener.onAdLoaded", l -> l.onAdLoaded(owner));
        }
        scheduleRefresh();
    }

    @Override
    protected void onLoadError(GalraNiaError error) {
        boolean wasRefresh = refreshing;
        refreshing = false;
        onLoadError(error, wasRefresh);
    }

    /**
     * A failed refresh leaves the banner on screen and LOADED, and tries again an interval later.
     */
    private void onLoadError(GalraNiaError error, boolean wasRefresh) {
        if (wasRefresh && currentAd != null && getState() != LoadState.DESTROYED) {
            setState(LoadState.LOADED);
            notifyListener("GalraNiaBannerAdListener.onAdRefreshFailed", l -> l.onAdRefreshFailed(error));
            scheduleRefresh();
            return;
        }
        notifyListener("GalraNiaBannerAdListener.onAdLoadFailed", l -> l.onAdLoadFailed(error));
    }

    /**
     * Builds the banner template for the ad and swaps it into bannerView; false when no view could
     * be built, in which case the banner on screen stays.
     */
    private boolean render(AdResponseData ad) {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        String templateNumber = TextUtils.isEmpty(ad.getTemplateNumber()) ? "50010" : ad.getTemplateNumber();
        TemplateEngine newEngine = new TemplateEngine(ctx, "banner", "portrait", templateNumber);
        View root = newEngine.inflate() != null ? newEngine.getTemplateRootView() : null;
        if (root == null) {
            newEngine.destroy();
            return false;
        }
        final String adLoadId = loadId;
        newEngine.bindBanner(TemplateConfig.create(templateNumber), ad, new ViewCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onClick() {
                handleClick(ad, adLoadId);
            }

            @Override
            public void onDismiss() {
                closeBanner();
            }
        });

        releaseView();
        engine = newEngine;
        currentAd = ad;
        tracker = new TrackEngine(ad, getAdType(), slotId, adLoadId);
        if (bannerView == null) {
            bannerView = new FrameLayout(ctx);
        }
        bannerView.addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AdConfig adConfig = ad.getAdConfig();
        final TrackEngine adTracker = tracker;
        exposureTracker = ViewExposureTracker.start(root, () -> {
            showing = true;
            adTracker.reportImpression();
            RequestContextTracker.getInstance().markAdShown();
            AdEventReporter.reportExposure(getAdType(), slotId, adLoadId, ad);
            AdEventReporter.reportShowEvent(getAdType(), slotId, adLoadId, ad);
            notifyListener("GalraNiaBannerAdListener.onAdShow", l -> l.onAdShow(owner));
        }, adConfig);
        return true;
    }

    private void handleClick(AdResponseData ad, String adLoadId) {
        Context ctx = bannerView != null ? bannerView.getContext() : context;
        if (ctx == null) {
            return;
        }
        ClickContext clickContext = AdClickContextFactory.fromAdResponse(ctx, ad, getAdType(), slotId,
                adLoadId, null, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER,
                DownloadConfirmInterceptorFactory.create(ctx), null);
        final TrackEngine adTracker = tracker;
        clickManager.handleClick(clickContext, accepted -> {
            if (adTracker != null) {
                adTracker.reportClick(accepted.getClickSource());
            }
            notifyListener("GalraNiaBannerAdListener.onAdClicked", l -> l.onAdClicked(owner));
        });
    }

    /**
     * The close button removes the banner and stops its refresh; a new load() may follow.
     */
    private void closeBanner() {
        if (getState() == LoadState.DESTROYED) {
            return;
        }
        cancelRefresh();
        // A refresh still loading is dropped, so its result neither renders the closed banner nor
        // schedules more refreshes.
        if (refreshing) {
            refreshing = false;
            cancelLoad();
        }
        if (tracker != null) {
            tracker.reportAdClose();
        }
        releaseView();
        currentAd = null;
        if (getState() == LoadState.LOADED) {
            setState(LoadState.IDLE);
        }
        notifyListener("GalraNiaBannerAdListener.onAdClosed", l -> l.onAdClosed(owner));
    }

    private void releaseView() {
        showing = false;
        if (exposureTracker != null) {
            exposureTracker.stopObserving();
            exposureTracker = null;
        }
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (bannerView != null) {
            bannerView.removeAllViews();
        }
        tracker = null;
    }

    @Override
    protected void clearCache() {
        cancelRefresh();
        releaseView();
        currentAd = null;
    }

    @Override
    protected void onDestroy() {
        cancelRefresh();
        releaseView();
        currentAd = null;
        bannerView = null;
        clickManager.destroy();
        // The queue was emptied by destroy, so this is the last call the listener receives.
        final GalraNiaBannerAdListener destroyedListener = listener;
        final GalraNiaBannerAd destroyedOwner = owner;
        listener = null;
        if (destroyedListener != null) {
            mainHandler.post(() -> SafeCallbackDispatcher.dispatch("GalraNiaBannerAdListener.onAdDestroyed",
                    () -> destroyedListener.onAdDestroyed(destroyedOwner)));
        }
    }

    private interface ListenerAction {
        void invoke(GalraNiaBannerAdListener l);
    }

    private void notifyListener(String callbackName, ListenerAction action) {
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(callbackName, () -> {
            GalraNiaBannerAdListener l = listener;
            if (l != null) action.invoke(l);
        }));
    }
}

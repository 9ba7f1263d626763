/*
 * Loads native self-render ads for one slot and hands them to the client listener. doLoad starts
 * the request with the callback from createLoadCallback, and onLoadSuccess or onLoadError receive
 * the outcome. On success each response is wrapped in a GalraNiaNativeSelfRenderAdData, registered
 * in AdInfoRegistry and given a renderer and a render callback, and the list is kept so clearCache
 * can destroy it. Every client callback is posted to mainHandler through SafeCallbackDispatcher
 * and reads adListener when it runs, so clearing the listener silences callbacks that are still
 * queued.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdData;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdListener;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;
import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Native self-render ad loading and listener dispatch.
 */
public class NativeSelfRenderAd extends NativeAdBase implements NativeSelfRenderAdDelegate {

    /**
     * Read when a callback runs rather than when it is posted, so setListener and onDestroy also
     * affect callbacks already queued.
     */
    private GalraNiaNativeSelfRenderAdListener adListener;

    /** Ad objects handed out by the last successful load. */
    private List renderedAds;
    private final GalraNiaNativeSelfRenderAdSlot slot;

    public NativeSelfRenderAd(Context context, GalraNiaNativeSelfRenderAdSlot adSlot) {
        // slotIdOf and adCountOf keep a null adSlot from throwing here, giving a null slot id and
        // a count of 0.
        super(
                context,
                slotIdOf(adSlot),
                adCountOf(adSlot),
                SlotValidator.validateSlot(context, adSlot)
        );
        this.slot = adSlot;
    }

    /** Null-safe slot id extraction for the constructor. */
    private static String slotIdOf(GalraNiaNativeSelfRenderAdSlot slot) {
        return slot != null ? slot.getSlotId() : null;
    }

    @Override
    protected void clearCache() {
        // Destroys every self-render ad handed out by the last load.
        List ads = renderedAds;
        // The list is nulled after its ads are destroyed, so a second clearCache call does
        // nothing.
        if (ads != null) {
            for (GalraNiaNativeSelfRenderAdData ad : (List<GalraNiaNativeSelfRenderAdData>) ads) {
                ad.destroy();
            }
            renderedAds = null;
        }
    }

    @Override
    protected void doLoad() {
        // The request is kept in the inherited field; a null request shows only as
        // requestCreated=false in the log.
        request = AdLoader.loadNativeSelfRender(context, slot, requestId, createLoadCallback());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeSelfRenderAd", "Native self-render load request created: slotId=%s, loadId=%s, requestId=%s, requestCreated=%s", slotId, loadId, requestId, request != null);
        }
    }

    @Override
    protected String getAdType() {
        return "native_self_render";
    }

    @Override
    protected void onDestroy() {
        // Ads from the last load are destroyed before the listener is dropped.
        clearCache();
        adListener = null;
    }

    @Override
    public void setListener(GalraNiaNativeSelfRenderAdListener listener) {
        this.adListener = listener;
    }

    /** Completes a request without creating ad objects. */
    private void notifyLoadFailed(final GalraNiaError error) {
        runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdLoadFailed", () -> {
            GalraNiaNativeSelfRenderAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        });
    }

    /**
     * Wraps each response in an ad object, registers its metadata and notifies
     * the client on the main thread.
     */
    @Override
    protected void onLoadSuccess(List responses) {
        // Each response gets its own ad object, and the list keeps the order of the responses.
        List nativeAdList = new ArrayList();
        for (AdResponseData adResponse : (List<AdResponseData>) responses) {
            GalraNiaAdMeta meta = buildAdMeta(adResponse);
            GalraNiaNativeSelfRenderAdData nativeAdData = new GalraNiaNativeSelfRenderAdData(adResponse, meta);
            AdInfoRegistry.register(nativeAdData, getAdType(), slotId, loadId);
            nativeAdData.setRenderer(new NativeSelfRenderAdRenderer());
            nativeAdData.setRenderCallback(createRenderCallback(nativeAdData));
            nativeAdList.add(nativeAdData);
        }
        // The previous list is replaced here without destroying its ads.
        renderedAds = nativeAdList;
        if (SdkLogger.isEnabled()) {
            SdkLogger.info("NativeSelfRenderAd", "Native self-render ad loaded, count=%d", nativeAdList.size());
        }
        notifyAdLoaded(nativeAdList);
    }

    @Override
    protected void onLoadError(GalraNiaError error) {
        notifyLoadFailed(error);
    }

    private static int adCountOf(GalraNiaNativeSelfRenderAdSlot slot) {
        return slot != null ? slot.getAdCount() : 0;
    }

    /**
     * Returns the loaded ad objects to the client on the main thread.
     */
    private void notifyAdLoaded(final List ads) {
        runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdLoaded", () -> {
            GalraNiaNativeSelfRenderAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded(ads);
            }
        });
    }

    /**
     * Translates renderer callbacks into the client listener. {@code renderData}
     * identifies the ad whose interaction occurred.
     */
    private com.galrania.sdk.core.NativeSelfRenderAdRenderer.SelfRenderAdListener createRenderCallback(
            final GalraNiaNativeSelfRenderAdData nativeAd) {
        return new com.galrania.sdk.core.NativeSelfRenderAdRenderer.SelfRenderAdListener() {
            @Override
            public void onAdClicked(final GalraNiaNativeSelfRenderAdData renderData) {
                runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdClicked", () -> {
                    if (adListener != null) {
                        adListener.onAdClicked(renderData);
                    }
                });
            }

            @Override
            public void onAdCreativeClicked(final GalraNiaNativeSelfRenderAdData renderData) {
                runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdCreativeClicked", () -> {
                    if (adListener != null) {
                        adListener.onAdCreativeClicked(renderData);
                    }
                });
            }

            @Override
            public void onAdShow(final GalraNiaNativeSelfRenderAdData renderData) {
                // The shown state is marked right away, before the client callback is posted.
                RequestContextTracker.getInstance().markAdShown();
                runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdShow", () -> {
                    if (adListener != null) {
                        adListener.onAdShow(renderData);
                    }
                });
            }

            @Override
            public void onAdShowFailed(final GalraNiaNativeSelfRenderAdData renderData, final GalraNiaError error) {
                final AdMeta adInfo = AdInfoRegistry.find(renderData);
                // A null error uses the fixed code 30101 for the frequency unrecord; the client
                // still receives the null error.
                final int moduleCode = error != null ? error.getCode() : 30101;
                // Without a registry entry no frequency record is undone, but the client is still
                // notified.
                if (adInfo != null) {
                    AdFrequencyHelper.unrecordIfEnabled(adInfo.slotId, adInfo.adType, adInfo.loadId, moduleCode);
                }
                runOnMainThread("GalraNiaNativeSelfRenderAdListener.onAdShowFailed", () -> {
                    if (adListener != null) {
                        adListener.onAdShowFailed(renderData, error);
                    }
                });
            }
        };
    }
}

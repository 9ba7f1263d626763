/*
 * Loads template native ads for one slot and hands them to the client listener. doLoad starts the
 * request with the callback from createLoadCallback, and onLoadSuccess or onLoadError receive the
 * outcome. On success each response is wrapped in a GalraNiaNativeTemplateAdData, registered in
 * AdInfoRegistry and given a renderer and a render callback, and the list is kept so clearCache
 * can destroy it. Every client callback is posted to mainHandler through SafeCallbackDispatcher
 * and reads adListener when it runs, so clearing the listener silences callbacks that are still
 * queued.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.view.View;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdData;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdListener;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdSlot;
import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Native template ad loading and listener dispatch.
 */
public class NativeTemplateAd extends NativeAdBase implements NativeTemplateAdDelegate {

    private GalraNiaNativeTemplateAdListener adListener;

    /** Ad objects handed out by the last successful load. */
    private List<GalraNiaNativeTemplateAdData> renderedAds;
    private final GalraNiaNativeTemplateAdSlot slot;

    public NativeTemplateAd(Context context, GalraNiaNativeTemplateAdSlot adSlot) {
        super(
                context,
                adSlot != null ? adSlot.getSlotId() : null,
                adSlot != null ? adSlot.getAdCount() : 0,
                SlotValidator.validateSlot(context, adSlot)
        );
        this.slot = adSlot;
    }

    @Override
    public void setAdListener(GalraNiaNativeTemplateAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void doLoad() {
        request = AdLoader.loadNativeTemplate(context, slot, requestId, createLoadCallback());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeTemplateAd", "Native template load request created: slotId=%s, loadId=%s, requestId=%s, requestCreated=%s", slotId, loadId, requestId, request != null);
        }
    }

    @Override
    protected String getAdType() {
        return "native_template";
    }

    @Override
    protected void onLoadSuccess(List<AdResponseData> responses) {
        List<GalraNiaNativeTemplateAdData> ads = new ArrayList<>();
        for (AdResponseData adResponse : responses) {
            GalraNiaNativeTemplateAdData adData = new GalraNiaNativeTemplateAdData(adResponse, buildAdMeta(adResponse));
            AdInfoRegistry.register(adData, getAdType(), slotId, loadId);
            adData.setRenderer(new NativeTemplateAdRenderer());
            adData.setRenderCallback(createRenderCallback(adData));
            ads.add(adData);
        }
        renderedAds = ads;
        if (SdkLogger.isEnabled()) {
            SdkLogger.info("NativeTemplateAd", "Native template ad loaded, count=%d", ads.size());
        }
        runOnMainThread("GalraNiaNativeTemplateAdListener.onAdLoaded", () -> {
            GalraNiaNativeTemplateAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded(ads);
            }
        });
    }

    @Override
    protected void onLoadError(GalraNiaError error) {
        runOnMainThread("GalraNiaNativeTemplateAdListener.onAdLoadFailed", () -> {
            GalraNiaNativeTemplateAdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        });
    }

    @Override
    protected void clearCache() {
        List<GalraNiaNativeTemplateAdData> ads = renderedAds;
        if (ads != null) {
            for (GalraNiaNativeTemplateAdData ad : ads) {
                ad.destroy();
            }
            renderedAds = null;
        }
    }

    @Override
    protected void onDestroy() {
        clearCache();
        adListener = null;
    }

    /**
     * Translates renderer callbacks into the client listener for the given ad.
     */
    private NativeTemplateAdRenderer.NativeTemplateListener createRenderCallback(final GalraNiaNativeTemplateAdData nativeAd) {
        return new NativeTemplateAdRenderer.NativeTemplateListener() {
            @Override
            public void onRendered(View view) {
                if (view == null) {
                    onRenderFail(AdErrors.createRenderError("Rendered view is null"));
                    return;
                }
                runOnMainThread("GalraNiaNativeTemplateAdListener.onNativeRenderSuccess", () -> {
                    if (adListener != null) {
                        adListener.onNativeRenderSuccess(nativeAd);
                    }
                });
            }

            @Override
            public void onAdClicked(final GalraNiaNativeTemplateAdData adData) {
                runOnMainThread("GalraNiaNativeTemplateAdListener.onAdClicked", () -> {
                    if (adListener != null) {
                        adListener.onAdClicked(adData);
                    }
                });
            }

            @Override
            public void onAdCreativeClicked(final GalraNiaNativeTemplateAdData adData) {
                runOnMainThread("GalraNiaNativeTemplateAdListener.onAdCreativeClicked", () -> {
                    if (adListener != null) {
                        adListener.onAdCreativeClicked(adData);
                    }
                });
            }

            @Override
            public void onAdShow(final GalraNiaNativeTemplateAdData adData) {
                RequestContextTracker.getInstance().markAdShown();
                runOnMainThread("GalraNiaNativeTemplateAdListener.onAdShow", () -> {
                    if (adListener != null) {
                        adListener.onAdShow(adData);
                    }
                });
            }

            @Override
            public void onRenderFail(final GalraNiaError error) {
                runOnMainThread("GalraNiaNativeTemplateAdListener.onNativeRenderFail", () -> {
                    if (adListener != null) {
                        adListener.onNativeRenderFail(nativeAd, error);
                    }
                });
            }
        };
    }
}

/*
 * Loads native self-render ads, building on NativeAdBase for the request lifecycle. A successful
 * load wraps each response in an ad object, registers its metadata, and gives it a renderer and
 * render callback. Every listener notification is posted to mainHandler through postCallback. Each
 * notification reads the listener field only when it runs, so setAdListener and onDestroy affect
 * callbacks already posted. The loaded ads are kept in ads so they can be destroyed later.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdData;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdListener;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;
import com.galrania.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Public entry point for native self-render ad loading.
 * <p>
 * 原生自渲染广告公共入口。
 * <p>
 * This loader delegates request lifecycle handling to {@link NativeAdBase} and
 * focuses only on self-render-specific response transformation, render binding, and
 * render callback dispatch.
 * <p>
 * 该 loader 只负责自渲染广告特有的响应转换、渲染绑定和回调分发，通用生命周期由父类统一处理。
 */
public class NativeSelfRenderAdLoader extends NativeAdBase implements NativeSelfRenderAd {

    private final GalraNiaNativeSelfRenderAdSlot adSlot;

    private GalraNiaNativeSelfRenderAdListener listener;

    /**
     * Holds GalraNiaNativeSelfRenderAdData instances from the latest load; null before a load
     * completes and after clearing.
     */
    private List ads;

    public NativeSelfRenderAdLoader(Context context,
                                    GalraNiaNativeSelfRenderAdSlot adSlot) {
        // Static helpers run before fields exist; a null slot gives a null slot id and a count of
        // 0, and the validation result is handed to the base class.
        super(context, slotIdOf(adSlot), adCountOf(adSlot), AdSlotValidator.validate(context, adSlot));
        this.adSlot = adSlot;
    }

    private static String slotIdOf(GalraNiaNativeSelfRenderAdSlot adSlot) {
        return adSlot != null ? adSlot.getSlotId() : null;
    }

    private static int adCountOf(GalraNiaNativeSelfRenderAdSlot adSlot) {
        return adSlot != null ? adSlot.getAdCount() : 0;
    }

    private NativeSelfRenderAdRenderer.NativeSelfRenderAdListener createRenderCallback(GalraNiaNativeSelfRenderAdData adData) {
        return new NativeSelfRenderAdRenderer.NativeSelfRenderAdListener() {
            @Override
            public void onAdShow(GalraNiaNativeSelfRenderAdData ad) {
                // The shown mark is set right away on the calling thread, before the listener
                // callback is queued.
                RequestContextFactory.getInstance().markAdShown();
                postCallback("GalraNiaNativeSelfRenderAdListener.onAdShow", () -> {
                    if (listener != null) {
                        listener.onAdShow(ad);
                    }
                });
            }

            @Override
            public void onAdShowFailed(GalraNiaNativeSelfRenderAdData ad, GalraNiaError error) {
                AdMeta meta = AdMetaRegistry.find(ad);
                // A missing error falls back to code 30101 for the error handler, which is called
                // only when the ad has registered metadata; the listener still gets the original,
                // possibly null, error.
                int sdkError = error != null ? error.getCode() : 30101;
                if (meta != null) {
                    LoadErrorHandler.handleError(meta.slotId, meta.adType, meta.loadId, sdkError);
                }
                postCallback("GalraNiaNativeSelfRenderAdListener.onAdShowFailed", () -> {
                    if (listener != null) {
                        listener.onAdShowFailed(ad, error);
                    }
                });
            }

            @Override
            public void onAdClicked(GalraNiaNativeSelfRenderAdData ad) {
                postCallback("GalraNiaNativeSelfRenderAdListener.onAdClicked", () -> {
                    if (listener != null) {
                        listener.onAdClicked(ad);
                    }
                });
            }

            @Override
            public void onAdCreativeClicked(GalraNiaNativeSelfRenderAdData ad) {
                postCallback("GalraNiaNativeSelfRenderAdListener.onAdCreativeClicked", () -> {
                    if (listener != null) {
                        listener.onAdCreativeClicked(ad);
                    }
                });
            }
        };
    }

    private GalraNiaAdMeta buildAdMeta(AdResponseData responseData) {
        String metaRequestId = responseData != null ? responseData.getRequestId() : null;
        // The response's request id wins, and the loader's own requestId is used when it is null
        // or empty.
        if (metaRequestId == null || metaRequestId.isEmpty()) {
            metaRequestId = requestId;
        }
        return new GalraNiaAdMeta(
                metaRequestId,
                loadId,
                responseData != null ? responseData.getAdId() : null,
                slotId,
                ecpmOf(responseData)
        );
    }

    /**
     * Any missing level gives 0; otherwise the boxed ECPM is unboxed, so a value of 120 returns
     * 120.
     */
    private static int ecpmOf(AdResponseData responseData) {
        return responseData != null
                && responseData.getBaseInfo() != null
                && responseData.getBaseInfo().getEcpm() != null
                ? responseData.getBaseInfo().getEcpm()
                : 0;
    }

    private void notifyAdsLoaded(List ads) {
        postCallback("GalraNiaNativeSelfRenderAdListener.onAdLoaded", () -> {
            if (listener != null) {
                listener.onAdLoaded(ads);
            }
        });
    }

    private void notifyLoadFailed(GalraNiaError error) {
        postCallback("GalraNiaNativeSelfRenderAdListener.onAdLoadFailed", () -> {
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        });
    }

    private void postCallback(String callbackName, Runnable callback) {
        // Listener code always runs on the handler's thread, in posting order, wrapped by
        // SafeCallbackRunner under the given name.
        mainHandler.post(() -> SafeCallbackRunner.run(callbackName, callback));
    }

    @Override
    public void setAdListener(GalraNiaNativeSelfRenderAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void startLoading() {
        // Uses the base class's load callback, which later leads to onAdLoaded or onLoadFailed;
        // the log records whether a request object was created.
        request = AdLoader.loadNativeSelfRender(context, adSlot, requestId, createLoadCallback());
        if (Logger.isEnabled()) {
            Logger.debug("NativeSelfRenderAd",
                    "Native self-render load request created: slotId=%s, loadId=%s, requestId=%s, requestCreated=%s",
                    slotId, loadId, requestId, request != null);
        }
    }

    @Override
    protected String getAdType() {
        return "native_self_render";
    }

    @Override
    protected void onAdLoaded(List adsData) {
        List loadedAds = new ArrayList<>();
        for (AdResponseData responseData : (List<AdResponseData>) adsData) {
            GalraNiaNativeSelfRenderAdData adData =
                    new GalraNiaNativeSelfRenderAdData(responseData, buildAdMeta(responseData));
            // Registration must happen before the ad reaches the listener, because render failures
            // and AdInteractionHelper look up metadata by this instance.
            AdMetaRegistry.register(adData, getAdType(), slotId, loadId);
            adData.setRenderer(new NativeSelfRenderAdRenderer());
            adData.setRenderCallback(createRenderCallback(adData));
            loadedAds.add(adData);
        }
        // The list is replaced by the new load's ads.
        ads = loadedAds;
        if (Logger.isEnabled()) {
            Logger.info("NativeSelfRenderAd", "Native self-render ad loaded, count=%d", loadedAds.size());
        }
        notifyAdsLoaded(loadedAds);
    }

    @Override
    protected void onLoadFailed(GalraNiaError error) {
        notifyLoadFailed(error);
    }

    @Override
    protected void clearCachedAds() {
        // The null check makes repeated clearing a no-op; each ad is destroyed before the list is
        // dropped.
        if (ads != null) {
            for (GalraNiaNativeSelfRenderAdData adData : (List<GalraNiaNativeSelfRenderAdData>) ads) {
                adData.destroy();
            }
            ads = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks already posted still run afterwards, but with the listener null they do
        // nothing.
        clearCachedAds();
        listener = null;
    }
}

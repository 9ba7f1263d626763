/*
 * Tracks how a native ad is rendered and clicked, and builds its click handling context. It uses
 * the ad's metadata from AdMetaRegistry and caches one TrackEngine per bound ad instance. The
 * handle methods first call bind, then report through that engine, and they silently skip ads
 * without response data. The two report methods go through AdReporter instead, each suppressing
 * repeats for the same loadId.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaBaseNativeAdData;
import com.galrania.sdk.core.click.AdClickContextFactory;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.download.NativeDownloadCallbackAdapter;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptor;

/**
 * Reusable helper for click contexts and ad lifecycle tracking.
 */
final class AdInteractionHelper {

    /**
     * Ad type used when the registry has no metadata for the ad or its metadata has a null type.
     */
    private final String fallbackAdType;

    /**
     * The ad instance the current dataHolder was built for; compared by identity in bind.
     */
    private GalraNiaBaseNativeAdData nativeAdData;
    private TrackEngine dataHolder;
    /**
     * Only the most recent loadId is remembered, so exposure and click reporting are deduplicated
     * separately and only against the previous call.
     */
    private String lastExposureLoadId;
    private String lastClickLoadId;

    AdInteractionHelper(String fallbackAdType) {
        this.fallbackAdType = fallbackAdType;
    }

    private String resolveAdType(AdMeta meta) {
        if (meta != null && meta.adType != null) {
            return meta.adType;
        }
        return fallbackAdType;
    }

    private String resolveSlotId(AdMeta meta) {
        return meta != null ? meta.slotId : null;
    }

    void bind(GalraNiaBaseNativeAdData adData) {
        // Same instance with an engine already built means nothing to do. If the previous bind
        // found no response data, dataHolder is null, so the same ad is bound again.
        if (nativeAdData == adData && dataHolder != null) {
            return;
        }

        nativeAdData = adData;
        AdResponseData responseData = adData != null ? adData.getAdData() : null;
        if (responseData == null) {
            dataHolder = null;
            return;
        }

        // Unregistered ads still get an engine, built with the fallback type and null slotId and
        // loadId.
        AdMeta meta = AdMetaRegistry.find(adData);
        String resolvedAdType = (meta != null && meta.adType != null)
                ? meta.adType
                : fallbackAdType;
        String slotId = meta != null ? meta.slotId : null;
        String loadId = meta != null ? meta.loadId : null;
        dataHolder = new TrackEngine(responseData, resolvedAdType, slotId, loadId);
    }

    void handleRender(GalraNiaBaseNativeAdData adData) {
        bind(adData);
        if (dataHolder != null) {
            dataHolder.reportImpression();
        }
    }

    void handleClick(GalraNiaBaseNativeAdData adData, String clickSource) {
        bind(adData);
        if (dataHolder != null) {
            dataHolder.reportClick(clickSource);
        }
    }

    void handleCreativeClick(GalraNiaBaseNativeAdData adData, String clickSource) {
        bind(adData);
        if (dataHolder != null) {
            dataHolder.reportClickSuccess(clickSource);
        }
    }

    void handleDownloadClick(GalraNiaBaseNativeAdData adData, String clickSource) {
        bind(adData);
        if (dataHolder != null) {
            dataHolder.reportClickFail(clickSource);
        }
    }

    void reportExposure(GalraNiaBaseNativeAdData adData) {
        AdMeta meta = AdMetaRegistry.find(adData);
        String loadId = meta != null ? meta.loadId : null;
        // A null loadId never matches, so ads without metadata are reported on every call.
        // Example: calls for L1, L1, L2, L1 report L1, L2, L1, skipping only the second.
        if (loadId != null && loadId.equals(lastExposureLoadId)) {
            return;
        }

        AdResponseData responseData = adData != null ? adData.getAdData() : null;
        AdReporter.reportAdReady(
                resolveAdType(meta),
                resolveSlotId(meta),
                loadId,
                responseData
        );
        lastExposureLoadId = loadId;
    }

    void reportClickStat(GalraNiaBaseNativeAdData adData) {
        AdMeta meta = AdMetaRegistry.find(adData);
        String loadId = meta != null ? meta.loadId : null;
        // Same dedupe rule as reportExposure, but using its own lastClickLoadId.
        if (loadId != null && loadId.equals(lastClickLoadId)) {
            return;
        }

        AdResponseData responseData = adData != null ? adData.getAdData() : null;
        AdReporter.reportAdShown(
                resolveAdType(meta),
                resolveSlotId(meta),
                loadId,
                responseData
        );
        lastClickLoadId = loadId;
    }

    ClickContext createClickContext(Context context, GalraNiaBaseNativeAdData adData, ClickArea clickArea,
                                    String clickSource, DownloadConfirmInterceptor downloadConfirmInterceptor) {
        AdResponseData responseData = adData != null ? adData.getAdData() : null;
        AdMeta meta = AdMetaRegistry.find(adData);
        // The ad type passed here is always the literal "native", not the resolved type. Slot and
        // load ids come from the registry, and the request id comes from the response.
        return AdClickContextFactory.fromAdResponse(
                context,
                responseData,
                "native",
                meta != null ? meta.slotId : null,
                meta != null ? meta.loadId : null,
                responseData != null ? responseData.getRequestId() : null,
                clickArea,
                clickSource,
                downloadConfirmInterceptor,
                NativeDownloadCallbackAdapter.create(adData)
        );
    }
}

/*
 * Keeps per-holder tracking state for native ads. bindAdData builds a TrackEngine from an ad's
 * response and the metadata AdInfoRegistry holds for that ad object; the event methods bind first
 * and then forward to that engine. reportShow and reportExposure skip the engine and send through
 * AdEventReporter, each remembering the last id it sent so that repeated calls for the same load
 * are dropped. createClickContext builds a new ClickContext on every call from the same registry
 * data. The fields are plain and unsynchronized.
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
 * Internal holder for rendering and reporting events for one native ad instance.
 */
final class NativeAdHolder {

    /** Fallback used when the registry entry supplies no ad type. */
    private final String defaultAdType;
    /** Ad object the current renderer was built for. */
    private GalraNiaBaseNativeAdData adData;
    /** Tracking engine matching the bound ad object. */
    private TrackEngine trackEngine;
    /**
     * Last ids sent by reportExposure and reportShow; deduplication compares only with the most
     * recent one, so the sequence A, B, A reports A twice.
     */
    private String lastExposureLoadId;
    private String lastShowLoadId;

    NativeAdHolder(String defaultAdType) {
        this.defaultAdType = defaultAdType;
    }

    /** Caches renderer state for the supplied native ad object. */
    void bindAdData(GalraNiaBaseNativeAdData nativeAd) {
        // Rebuild renderer state only when the client moves to another ad object.
        if (this.adData == nativeAd && this.trackEngine != null) {
            return;
        }

        // The check above compares by identity, so an equal but distinct ad object still triggers
        // a rebuild. A null ad, or one without response data, leaves trackEngine null, and the
        // event methods then do nothing.
        this.adData = nativeAd;
        AdResponseData adRespData = nativeAd != null ? nativeAd.getAdData() : null;
        if (adRespData == null) {
            this.trackEngine = null;
            return;
        }

        // Missing registry metadata is not an error: adType falls back to defaultAdType and both
        // ids reach the engine as null.
        AdMeta adInfo = AdInfoRegistry.find(nativeAd);
        String adType = adInfo != null && adInfo.adType != null ? adInfo.adType : defaultAdType;
        String slotId = adInfo != null ? adInfo.slotId : null;
        String loadId = adInfo != null ? adInfo.loadId : null;

        this.trackEngine = new TrackEngine(adRespData, adType, slotId, loadId);
    }

    /**
     * Handles native exposure through the renderer cache.
     */
    void onAdExposed(GalraNiaBaseNativeAdData nativeAd) {
        // Binding first means an event for a different ad object rebuilds the engine before
        // anything is reported.
        bindAdData(nativeAd);
        if (trackEngine != null) {
            trackEngine.reportImpression();
        }
    }

    /**
     * Sends the click-fail tracking through the bound engine.
     */
    void reportClickFail(GalraNiaBaseNativeAdData nativeAd, String clickSource) {
        bindAdData(nativeAd);
        if (trackEngine != null) {
            trackEngine.reportClickFail(clickSource);
        }
    }

    /**
     * Sends the click-success tracking through the bound engine.
     */
    void reportClickSuccess(GalraNiaBaseNativeAdData nativeAd, String clickSource) {
        bindAdData(nativeAd);
        if (trackEngine != null) {
            trackEngine.reportClickSuccess(clickSource);
        }
    }

    /**
     * Reports native ad show events once per load id.
     */
    void reportShow(GalraNiaBaseNativeAdData nativeAd) {
        AdMeta adInfo = AdInfoRegistry.find(nativeAd);
        String loadId = adInfo != null ? adInfo.loadId : null;
        // Only a non-null id is deduplicated; ads without a registry entry are reported on every
        // call.
        if (loadId != null && loadId.equals(lastShowLoadId)) {
            return;
        }
        AdResponseData adRespData = nativeAd != null ? nativeAd.getAdData() : null;
        AdEventReporter.reportShowEvent(
            getAdType(adInfo),
            getSlotId(adInfo),
            loadId,
            adRespData
        );
        // Stored after reporting, so a null id clears the dedup state and the next registered id
        // is always reported.
        lastShowLoadId = loadId;
    }

    /**
     * Sends the click tracking through the bound engine.
     */
    void reportClick(GalraNiaBaseNativeAdData nativeAd, String clickSource) {
        bindAdData(nativeAd);
        if (trackEngine != null) {
            trackEngine.reportClick(clickSource);
        }
    }

    /**
     * Reports native ad exposure events once per load id.
     */
    void reportExposure(GalraNiaBaseNativeAdData nativeAd) {
        AdMeta adInfo = AdInfoRegistry.find(nativeAd);
        String loadId = adInfo != null ? adInfo.loadId : null;
        // Same rule as reportShow but with its own lastExposureLoadId, so show and exposure
        // deduplication do not interfere.
        if (loadId != null && loadId.equals(lastExposureLoadId)) {
            return;
        }
        AdResponseData adRespData = nativeAd != null ? nativeAd.getAdData() : null;
        AdEventReporter.reportExposure(
            getAdType(adInfo),
            getSlotId(adInfo),
            loadId,
            adRespData
        );
        lastExposureLoadId = loadId;
    }

    /** Builds click context for the supplied native ad object and area. */
    ClickContext createClickContext(
            Context context,
            GalraNiaBaseNativeAdData nativeAd,
            ClickArea area,
            String sourceView,
            DownloadConfirmInterceptor downloadConfirmInterceptor) {
        // Unlike the event methods, this does not call bindAdData; it reads the response and
        // registry directly on every call.
        AdResponseData adRespData =
            nativeAd != null ? nativeAd.getAdData() : null;
        AdMeta adInfo = AdInfoRegistry.find(nativeAd);
        return AdClickContextFactory.fromAdResponse(
            context,
            adRespData,
            "native",
            adInfo != null ? adInfo.slotId : null,
            adInfo != null ? adInfo.loadId : null,
            adRespData != null ? adRespData.getRequestId() : null,
            area,
            sourceView,
            downloadConfirmInterceptor,
            NativeDownloadCallbackAdapter.create(nativeAd)
        );
    }

    /**
     * Resolves the registered ad type, falling back to the holder default.
     */
    private String getAdType(AdMeta adInfo) {
        // A null adType falls back to defaultAdType, matching the choice bindAdData makes.
        if (adInfo != null && adInfo.adType != null) {
            return adInfo.adType;
        }
        return defaultAdType;
    }

    /**
     * Resolves the registered slot id.
     */
    private String getSlotId(AdMeta adInfo) {
        return adInfo != null ? adInfo.slotId : null;
    }
}

/*
 * Listener for self-render ads: one load reports a list of ads or an error, and each ad then
 * reports show, click, close and show-failure events.
 */
package com.galrania.sdk.api;

import java.util.List;

public interface GalraNiaNativeSelfRenderAdListener {

    void onAdClicked(GalraNiaNativeSelfRenderAdData adData);

    void onAdClosed(GalraNiaNativeSelfRenderAdData adData);

    /**
     * Empty default, so implementers may leave creative clicks unhandled.
     */
    default void onAdCreativeClicked(GalraNiaNativeSelfRenderAdData adData) {

    }

    void onAdLoadFailed(GalraNiaError error);

    void onAdLoaded(List<GalraNiaNativeSelfRenderAdData> adData);

    void onAdShow(GalraNiaNativeSelfRenderAdData adData);

    void onAdShowFailed(GalraNiaNativeSelfRenderAdData adData, GalraNiaError error);
}

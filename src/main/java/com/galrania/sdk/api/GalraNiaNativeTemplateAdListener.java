/*
 * Listener for template ads: it reports the list from a load, per-ad show, click and close events,
 * and whether each ad's template render succeeded or failed.
 */
package com.galrania.sdk.api;

import java.util.List;

public interface GalraNiaNativeTemplateAdListener {

    void onAdClicked(GalraNiaNativeTemplateAdData adData);

    void onAdClosed(GalraNiaNativeTemplateAdData adData);

    /**
     * Empty default, so only creative clicks may be left unimplemented.
     */
    default void onAdCreativeClicked(GalraNiaNativeTemplateAdData adData) {

    }

    void onAdLoadFailed(GalraNiaError error);

    void onAdLoaded(List<GalraNiaNativeTemplateAdData> adDataList);

    void onAdShow(GalraNiaNativeTemplateAdData adData);

    void onAdShowFailed(GalraNiaNativeTemplateAdData adData, GalraNiaError error);

    void onNativeRenderFail(GalraNiaNativeTemplateAdData adData, GalraNiaError error);

    void onNativeRenderSuccess(GalraNiaNativeTemplateAdData adData);
}

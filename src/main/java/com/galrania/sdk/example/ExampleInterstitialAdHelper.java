/*
 * Keeps at most one interstitial ad. load releases the previous ad and requests a new one in
 * dialog mode, sized by ratios. show, isReady and isShowing forward to that ad and do nothing or
 * return false when none is held.
 */
package com.galrania.sdk.example;

import android.app.Activity;
import android.content.Context;

import com.galrania.sdk.api.GalraNiaInterstitialAd;
import com.galrania.sdk.api.GalraNiaInterstitialAdListener;
import com.galrania.sdk.api.GalraNiaInterstitialAdSlot;

final class ExampleInterstitialAdHelper {

    private GalraNiaInterstitialAd mAd;

    void load(Context context, GalraNiaInterstitialAdListener listener) {
        destroy();
        GalraNiaInterstitialAdSlot slot = new GalraNiaInterstitialAdSlot.Builder()
                .setSlotId(ExampleAdIds.INTERSTITIAL_SLOT_ID)
                .setDisplayMode("dialog")
                .setWidthRatio(0.85f)
                .setHeightRatio(0.7f)
                .build();
        mAd = new GalraNiaInterstitialAd(context, slot);
        mAd.setListener(listener);
        mAd.load();
    }

    void show(Activity activity) {
        if (mAd != null) {
            mAd.show(activity);
        }
    }

    boolean isReady() {
        return mAd != null && mAd.isReady();
    }

    boolean isShowing() {
        return mAd != null && mAd.isShowing();
    }

    void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}

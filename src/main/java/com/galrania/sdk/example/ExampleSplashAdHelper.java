/*
 * Holds one splash ad. load replaces any earlier ad with a LOAD-type request for the splash slot
 * with an accepted size of 1080 by 1920. show places the ad into the caller's container together
 * with a brand view, and onPause and onResume pass lifecycle changes on. Every method does nothing
 * or returns false when no ad is held.
 */
package com.galrania.sdk.example;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.api.GalraNiaAdLoadType;
import com.galrania.sdk.api.GalraNiaSplashAd;
import com.galrania.sdk.api.GalraNiaSplashAdListener;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;

final class ExampleSplashAdHelper {

    private GalraNiaSplashAd mAd;

    void load(Context context, GalraNiaSplashAdListener listener) {
        destroy();
        GalraNiaSplashAdSlot slot = new GalraNiaSplashAdSlot.Builder()
                .setSlotId(ExampleAdIds.SPLASH_SLOT_ID)
                .setExpressViewAcceptedSize(1080f, 1920f)
                .setAdLoadType(GalraNiaAdLoadType.LOAD)
                .build();
        mAd = new GalraNiaSplashAd(context, slot);
        mAd.setListener(listener);
        mAd.load();
    }

    void show(ViewGroup container, View brandView) {
        if (mAd != null) {
            mAd.show(container, brandView);
        }
    }

    boolean isReady() {
        return mAd != null && mAd.isReady();
    }

    void onPause() {
        if (mAd != null) {
            mAd.onPause();
        }
    }

    void onResume() {
        if (mAd != null) {
            mAd.onResume();
        }
    }

    void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}

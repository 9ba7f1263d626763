/*
 * Wraps one banner ad at a time. load destroys any previous ad, builds a slot from the banner slot
 * ID with the given size and refresh settings, then creates the ad, sets its listener and loads
 * it. The other methods forward to that ad and do nothing, or return null or false, when none is
 * held.
 */
package com.galrania.sdk.example;

import android.content.Context;
import android.view.View;

import com.galrania.sdk.api.GalraNiaBannerAd;
import com.galrania.sdk.api.GalraNiaBannerAdListener;
import com.galrania.sdk.api.GalraNiaBannerAdSlot;

final class ExampleBannerAdHelper {

    private GalraNiaBannerAd mAd;

    void load(Context context, int width, int height, boolean autoRefresh, int refreshIntervalSec,
              GalraNiaBannerAdListener listener) {
        destroy();
        GalraNiaBannerAdSlot slot = new GalraNiaBannerAdSlot.Builder()
                .setSlotId(ExampleAdIds.BANNER_SLOT_ID)
                .setAdSize(width, height)
                .setAutoRefreshEnabled(autoRefresh)
                .setRefreshIntervalSec(refreshIntervalSec)
                .build();
        mAd = new GalraNiaBannerAd(context, slot);
        mAd.setListener(listener);
        mAd.load();
    }

    View getBannerView() {
        return mAd != null ? mAd.getBannerView() : null;
    }

    boolean isReady() {
        return mAd != null && mAd.isReady();
    }

    void pauseRefresh() {
        if (mAd != null) {
            mAd.pauseRefresh();
        }
    }

    void resumeRefresh() {
        if (mAd != null) {
            mAd.resumeRefresh();
        }
    }

    void destroy() {
        if (mAd != null) {
            mAd.destroy();
            // Nulling the field makes a second destroy call do nothing and makes isReady and
            // getBannerView report false and null.
            mAd = null;
        }
    }
}

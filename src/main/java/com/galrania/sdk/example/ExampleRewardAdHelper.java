/*
 * Holds at most one rewarded video ad. load destroys the old ad and requests a new one with only
 * the slot ID set, leaving every other slot option at the builder's defaults. show and the two
 * state queries forward to that ad and do nothing or return false when none is held.
 */
package com.galrania.sdk.example;

import android.app.Activity;
import android.content.Context;

import com.galrania.sdk.api.GalraNiaRewardVideoAd;
import com.galrania.sdk.api.GalraNiaRewardVideoAdListener;
import com.galrania.sdk.api.GalraNiaRewardVideoAdSlot;

final class ExampleRewardAdHelper {

    private GalraNiaRewardVideoAd mAd;

    void load(Context context, GalraNiaRewardVideoAdListener listener) {
        destroy();
        GalraNiaRewardVideoAdSlot slot = new GalraNiaRewardVideoAdSlot.Builder()
                .setSlotId(ExampleAdIds.REWARD_VIDEO_SLOT_ID)
                .build();
        mAd = new GalraNiaRewardVideoAd(context, slot);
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

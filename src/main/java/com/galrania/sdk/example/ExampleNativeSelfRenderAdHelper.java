/*
 * Manages one self-rendered native ad. load replaces any existing ad with a request for a single
 * ad from the native self-render slot at the given accepted size. register passes the caller's
 * root, clickable and creative views to an ad data object's own register method.
 */
package com.galrania.sdk.example;

import android.content.Context;
import android.view.View;

import com.galrania.sdk.api.GalraNiaAdLoadType;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAd;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdData;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdListener;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;

import java.util.List;

final class ExampleNativeSelfRenderAdHelper {

    private GalraNiaNativeSelfRenderAd mAd;

    void load(Context context, int width, int height, GalraNiaNativeSelfRenderAdListener listener) {
        destroy();
        GalraNiaNativeSelfRenderAdSlot slot = new GalraNiaNativeSelfRenderAdSlot.Builder()
                .setSlotId(ExampleAdIds.NATIVE_SELF_RENDER_SLOT_ID)
                .setAdCount(1)
                .setAdLoadType(GalraNiaAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height)
                .build();
        mAd = new GalraNiaNativeSelfRenderAd(context, slot);
        mAd.setListener(listener);
        mAd.load();
    }

    void register(GalraNiaNativeSelfRenderAdData adData, View adView, List<View> clickableViews,
                  List<View> creativeViews) {
        // A null adData is ignored. This method does not touch mAd, so it works the same whether
        // or not an ad is currently held.
        if (adData != null) {
            adData.register(adView, clickableViews, creativeViews);
        }
    }

    void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}

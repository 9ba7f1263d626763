/*
 * Manages one template native ad. load releases the previous ad and requests one ad from the
 * native template slot with the given express width and height. render asks a delivered ad data
 * object to render itself with a context and template ID.
 */
package com.galrania.sdk.example;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdLoadType;
import com.galrania.sdk.api.GalraNiaNativeTemplateAd;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdData;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdListener;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdSlot;

final class ExampleNativeTemplateAdHelper {

    private GalraNiaNativeTemplateAd mAd;

    void load(Context context, int width, int height, GalraNiaNativeTemplateAdListener listener) {
        destroy();
        GalraNiaNativeTemplateAdSlot slot = new GalraNiaNativeTemplateAdSlot.Builder()
                .setSlotId(ExampleAdIds.NATIVE_TEMPLATE_SLOT_ID)
                .setAdCount(1)
                .setAdLoadType(GalraNiaAdLoadType.LOAD)
                .setExpressWidth(width)
                .setExpressHeight(height)
                .build();
        mAd = new GalraNiaNativeTemplateAd(context, slot);
        mAd.setListener(listener);
        mAd.load();
    }

    void render(Context context, GalraNiaNativeTemplateAdData adData, String templateId) {
        // A null adData is skipped. Like register in the self-render helper, this does not depend
        // on mAd.
        if (adData != null) {
            adData.render(context, templateId);
        }
    }

    void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}

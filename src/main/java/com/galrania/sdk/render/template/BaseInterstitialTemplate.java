/*
 * Inflates the interstitial layout a subclass supplies; a returned id of 0 means no layout fits
 * the orientation, and createView gives null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.View;

public abstract class BaseInterstitialTemplate {
    protected abstract int getLayoutId(Context context, String orientation);

    public View createView(Context context, String orientation) {
        int layoutId = getLayoutId(context, orientation);
        if (layoutId == 0) {
            return null;
        }
        return ViewInflater.inflateLayout(context, layoutId,"BaseInterstitialTemplate");
    }
}

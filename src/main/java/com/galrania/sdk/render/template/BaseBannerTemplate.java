/*
 * Inflates the layout a subclass names for an orientation; a layout id of 0, or any inflation
 * failure in ViewInflater, yields null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.View;

public abstract class BaseBannerTemplate {
    protected abstract int getLayoutId(Context context, String orientation);

    public View createView(Context context, String orientation) {
        int layoutId = getLayoutId(context, orientation);
        if (layoutId == 0) {
            return null;
        }
        return ViewInflater.inflateLayout(context, layoutId,"BaseBannerTemplate");
    }
}

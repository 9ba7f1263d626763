/*
 * Inflates the end-card layout a subclass names for an orientation; an id of 0 or a failed
 * inflation makes createView return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.View;

public abstract class BaseEndCardTemplate {
    protected abstract int getLayoutId(Context context, String orientation);

    public View createView(Context context, String orientation) {
        int layoutId = getLayoutId(context, orientation);
        if (layoutId == 0) {
            return null;
        }
        return ViewInflater.inflateLayout(context, layoutId,"BaseEndCardTemplate");
    }
}

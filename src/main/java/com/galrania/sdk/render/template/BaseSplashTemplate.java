/*
 * Inflates the splash layout a subclass resolves for an orientation; an id of 0 or a failed
 * inflation returns null to SplashTemplateStrategy.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.View;

public abstract class BaseSplashTemplate {
    protected abstract int getLayoutId(Context context, String orientation);

    public View createView(Context context, String orientation) {
        int layoutId = getLayoutId(context, orientation);
        if (layoutId == 0) {
            return null;
        }
        return ViewInflater.inflateLayout(context, layoutId,"BaseSplashTemplate");
    }
}

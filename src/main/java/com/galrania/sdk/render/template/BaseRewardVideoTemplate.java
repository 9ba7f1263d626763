/*
 * Inflates the reward-video layout a subclass picks; subclasses return 0 for an orientation they
 * don't serve, which makes createView return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.View;

public abstract class BaseRewardVideoTemplate {
    protected abstract int getLayoutId(Context context, String orientation);

    public View createView(Context context, String orientation) {
        int layoutId = getLayoutId(context, orientation);
        if (layoutId == 0) {
            return null;
        }
        return ViewInflater.inflateLayout(context, layoutId,"BaseRewardVideoTemplate");
    }
}

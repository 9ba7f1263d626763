/*
 * Picks the splash layout by building its resource name from the orientation, so "portrait" looks
 * up galrania_splash_portrait_30010.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class SplashTemplate extends BaseSplashTemplate {

    @Override
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(
                context,
                "galrania_splash_" + orientation + "_30010"
        );
    }
}

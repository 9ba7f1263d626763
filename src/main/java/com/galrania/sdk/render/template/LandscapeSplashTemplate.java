/*
 * Supplies the landscape splash layout ending _30110 only for orientation exactly "landscape"; any
 * other value returns 0, so createView yields null and the strategy falls back.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class LandscapeSplashTemplate extends BaseSplashTemplate {
    @Override // com.galrania.sdk.render.template.BaseSplashTemplate
    protected int getLayoutId(Context context, String orientation) {
        if (!"landscape".equals(orientation)) {
            return 0;
        }
        return ResourceHelper.getLayoutId(context, "galrania_splash_landscape_30110");
    }
}

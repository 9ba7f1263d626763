/*
 * Supplies the landscape interstitial layout ending _20110 only when orientation is exactly
 * "landscape"; any other value, including null, returns 0, so createView yields null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class LandscapeInterstitialTemplate extends BaseInterstitialTemplate {
    @Override // com.galrania.sdk.render.template.BaseInterstitialTemplate
    protected int getLayoutId(Context context, String orientation) {
        if (!"landscape".equals(orientation)) {
            return 0;
        }
        return ResourceHelper.getLayoutId(context, "galrania_interstitial_landscape_20110");
    }
}

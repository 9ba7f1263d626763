/*
 * Resolves the interstitial layout by name from the orientation plus _20010; a 0 id makes
 * createView return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class DefaultInterstitialTemplate extends BaseInterstitialTemplate {
    @Override // com.galrania.sdk.render.template.BaseInterstitialTemplate
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_interstitial_" + orientation + "_20010");
    }
}

/*
 * Picks the interstitial layout by building its name from the orientation, so "portrait" looks up
 * galrania_interstitial_portrait_20010.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class InterstitialTemplate extends BaseInterstitialTemplate {

    @Override
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_interstitial_" + orientation + "_20010");
    }
}

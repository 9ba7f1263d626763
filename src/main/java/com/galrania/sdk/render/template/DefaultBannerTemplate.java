/*
 * Resolves the banner layout by name from the orientation plus _50010; an id of 0 makes createView
 * return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class DefaultBannerTemplate extends BaseBannerTemplate {
    @Override // com.galrania.sdk.render.template.BaseBannerTemplate
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_banner_" + orientation + "_50010");
    }
}

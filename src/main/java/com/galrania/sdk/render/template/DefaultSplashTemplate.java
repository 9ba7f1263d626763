/*
 * Resolves the splash layout by name from the orientation plus _30010; SplashTemplateStrategy uses
 * it for "30010", for unknown numbers and as the non-landscape fallback.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class DefaultSplashTemplate extends BaseSplashTemplate {
    @Override // com.galrania.sdk.render.template.BaseSplashTemplate
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_splash_" + orientation + "_30010");
    }
}

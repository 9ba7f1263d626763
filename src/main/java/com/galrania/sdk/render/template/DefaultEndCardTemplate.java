/*
 * Resolves the end-card layout by name from the orientation plus _90010; a 0 id makes
 * BaseEndCardTemplate.createView return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class DefaultEndCardTemplate extends BaseEndCardTemplate {
    @Override // com.galrania.sdk.render.template.BaseEndCardTemplate
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_endcard_" + orientation + "_90010");
    }
}

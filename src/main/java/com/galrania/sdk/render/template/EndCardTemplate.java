/*
 * Picks the end card layout by building its resource name from the orientation, so "landscape"
 * looks up galrania_endcard_landscape_90010.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class EndCardTemplate extends BaseEndCardTemplate {

    @Override
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(
                context,
                "galrania_endcard_" + orientation + "_90010"
        );
    }
}

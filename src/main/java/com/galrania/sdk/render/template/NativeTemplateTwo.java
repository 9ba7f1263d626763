/*
 * Picks a native layout from the orientation, so "portrait" looks up galrania_native_portrait_40020.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class NativeTemplateTwo extends BaseNativeTemplate {

    @Override
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_native_" + orientation + "_40020");
    }
}

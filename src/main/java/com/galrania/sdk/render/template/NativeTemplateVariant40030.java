/*
 * Resolves the native layout by name from the orientation plus _40030; a 0 id makes createView
 * return null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.common.helper.ResourceHelper;

public class NativeTemplateVariant40030 extends BaseNativeTemplate {
    @Override // com.galrania.sdk.render.template.BaseNativeTemplate
    protected int getLayoutId(Context context, String orientation) {
        return ResourceHelper.getLayoutId(context, "galrania_native_" + orientation + "_40030");
    }
}

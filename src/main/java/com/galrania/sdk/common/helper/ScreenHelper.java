/*
 * Reads the screen size in pixels and the display density from the context's resources. Any
 * failure gives 0, so a request is still built when the display cannot be read.
 */
package com.galrania.sdk.common.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息工具类
 */
public abstract class ScreenHelper {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm != null ? dm.widthPixels : 0;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm != null ? dm.heightPixels : 0;
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm != null ? dm.density : 0f;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            return context != null ? context.getResources().getDisplayMetrics() : null;
        } catch (Exception e) {
            return null;
        }
    }
}

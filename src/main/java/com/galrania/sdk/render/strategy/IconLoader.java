/*
 * Loads an app icon URL into an ImageView through the shared image loader, with optional corner
 * rounding, or blanks the view when no URL is given.
 */
package com.galrania.sdk.render.strategy;

import android.text.TextUtils;
import android.widget.ImageView;

import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.image.ImageRequestBuilder;

abstract class IconLoader {

    static void loadIcon(ImageView appIcon, String iconUrl, float roundCornerDp) {
        if (appIcon == null) {
            return;
        }
        // A null or empty URL clears the view rather than leaving an earlier icon in place.
        if (TextUtils.isEmpty(iconUrl)) {
            clearIcon(appIcon);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageLoader.with(appIcon.getContext()).load(iconUrl);
        if (roundCornerDp > 0) {
            requestBuilder.roundCorners(roundCornerDp);
        }
        requestBuilder.into(appIcon);
    }

    private static void clearIcon(ImageView appIcon) {
        appIcon.setTag(null);
        appIcon.setImageDrawable(null);
    }
}

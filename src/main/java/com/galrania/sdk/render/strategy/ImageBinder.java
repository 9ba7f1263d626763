/*
 * Loads a URL into an ImageView through ImageLoader, optionally with rounded corners, and blanks
 * the view when the URL is empty so a reused view does not keep an earlier picture.
 */
package com.galrania.sdk.render.strategy;

import android.text.TextUtils;
import android.widget.ImageView;

import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.image.ImageRequestBuilder;

abstract class ImageBinder {
    static void loadImage(ImageView imageView, String url, float cornersDp) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(url)) {
            clearImage(imageView);
            return;
        }
        ImageRequestBuilder load = ImageLoader.with(imageView.getContext()).load(url);
        // Only a positive corner radius rounds the image; zero or a negative value loads it
        // square.
        if (cornersDp > 0) load.roundCorners(cornersDp);
        load.into(imageView);
    }

    private static void clearImage(ImageView imageView) {
        imageView.setTag(null);
        imageView.setImageDrawable(null);
    }
}

/*
 * Static helpers that show an ad image view loaded from a URL, or hide it. The class is abstract,
 * so it is never instantiated.
 */
package com.galrania.sdk.render.strategy;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galrania.sdk.common.image.ImageLoader;

public abstract class ImageHelper {
    public static void loadImage(ImageView mainImage, String imageUrl, String videoCoverUrl) {
        if (mainImage == null) {
            return;
        }
        mainImage.setVisibility(View.VISIBLE);
        mainImage.setBackgroundColor(-14935010);
        // Clearing the tag and drawable stops an earlier image from showing while the new load is
        // pending.
        mainImage.setTag(null);
        mainImage.setImageDrawable(null);
        // The image URL wins over the cover URL. If neither is set, the view stays visible, empty,
        // showing only the background color.
        if (!TextUtils.isEmpty(imageUrl)) {
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.with(mainImage.getContext()).load(imageUrl).into(mainImage);
        } else if (!TextUtils.isEmpty(videoCoverUrl)) {
            mainImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.with(mainImage.getContext()).load(videoCoverUrl).into(mainImage);
        }
    }

    public static void hideImage(ImageView mainImage) {
        if (mainImage != null) {
            mainImage.setVisibility(View.GONE);
        }
    }
}

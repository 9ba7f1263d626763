/*
 * Static helpers that show or hide a cover ImageView and start loading its picture, choosing
 * between a primary URL and a fallback URL. The class is abstract and keeps no state.
 */
package com.galrania.sdk.render.strategy;

import android.text.TextUtils;

/**
 * 封面/视频封面图片绑定工具。
 */
public abstract class CoverImageBinder {

    /**
     * 绑定封面图片
     *
     * <p>处理封面图片的显示与加载逻辑：
     * <ul>
     *   <li>若 {@code imageView} 不为空则显示它</li>
     *   <li>优先加载 {@code primaryUrl}（通常为视频封面图）</li>
     *   <li>若 {@code primaryUrl} 为空，回退加载 {@code fallbackUrl}（通常为应用图标）</li>
     * </ul>
     *
     * @param imageView   封面图 ImageView，为 null 时跳过
     * @param primaryUrl  主图 URL（优先使用，如视频封面图 URL）
     * @param fallbackUrl 回退图 URL（主图为空时使用，如应用图标 URL）
     */
    public static void bindCover(android.widget.ImageView imageView, String primaryUrl, String fallbackUrl) {
        if (imageView == null) {
            return;
        }
        // The tag and drawable are cleared so that a picture loaded earlier is not left showing
        // while the new load runs.
        imageView.setVisibility(android.view.View.VISIBLE);
        imageView.setBackgroundColor(0xFF1C1C1E);
        imageView.setTag(null);
        imageView.setImageDrawable(null);
        // A non-empty primary URL always wins and is fitted centred. Only an empty primary lets
        // the fallback load, and the fallback is scaled down to fit without being enlarged. With
        // both URLs empty, the view stays visible and shows only the background colour.
        if (!TextUtils.isEmpty(primaryUrl)) {
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            com.galrania.sdk.common.image.ImageLoader.with(imageView.getContext()).load(primaryUrl).into(imageView);
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            com.galrania.sdk.common.image.ImageLoader.with(imageView.getContext()).load(fallbackUrl).into(imageView);
        }
    }

    /**
     * 隐藏封面图片
     *
     * <p>将封面图 ImageView 设为 {@link android.view.View#GONE}。
     *
     * @param imageView 封面图 ImageView，为 null 时跳过
     */
    public static void hideCover(android.widget.ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(android.view.View.GONE);
        }
    }
}

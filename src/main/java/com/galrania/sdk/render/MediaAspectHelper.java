/*
 * Resizes a media view so it keeps the source's aspect ratio while fitting fully inside its
 * parent, centered. It works the same way for video from either ad data type or for any view whose
 * dimensions are known. Invalid sizes leave the layout untouched, and if the parent has not been
 * laid out yet, the fit runs once on a later post.
 */
package com.galrania.sdk.render;

import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.galrania.sdk.api.GalraNiaBaseNativeAdData;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdResponseData;

/**
 * 模板媒体区域比例统一工具（仅负责调尺寸，不处理缩放）。
 * <p>
 * 目标：
 * 1. 统一视频/图片在模板里的显示比例计算。
 * 2. 保证容器比例与真实素材比例一致。
 */
public abstract class MediaAspectHelper {

    public static void applyVideoAspect(VideoPlayerView videoView, AdResponseData adData) {
        if (videoView == null || adData == null) {
            return;
        }
        int width = adData.getVideoWidth();
        int height = adData.getVideoHeight();
        if (width <= 0 || height <= 0) {
            return; // 数据未到,保留布局默认尺寸
        }
        // The player receives the source size before its container is resized.
        videoView.setVideoSize(width, height);
        applyAspect(videoView, width, height);
    }

    /**
     * 按素材比例重新计算并应用目标元素（如图片或视频容器）的尺寸
     * @param targetView 目标UI元素（需有父布局容器，按父容器大小等比适配）
     * @param width 真实素材宽
     * @param height 真实素材高
     */
    public static void applyAspectRatio(View targetView, int width, int height) {
        applyAspect(targetView, width, height);
    }

    public static void applyVideoAspect(VideoPlayerView videoView, GalraNiaBaseNativeAdData data) {
        if (videoView == null || data == null) {
            return;
        }
        int width = data.getVideoWidth();
        int height = data.getVideoHeight();
        if (width <= 0 || height <= 0) {
            return; // 数据未到,保留布局默认尺寸
        }
        videoView.setVideoSize(width, height);
        applyAspect(videoView, width, height);
    }

    public static void applyAspect(View targetView, int width, int height) {
        if (targetView == null) return;
        if (width <= 0 || height <= 0) return; // 数据未到,保留模板默认尺寸,待后续数据更新时再调用

        ViewParent parent = targetView.getParent();
        // A view without a View parent, for example one not yet added, is left unchanged.
        if (!(parent instanceof View)) return;
        View parentView = (View) parent;

        // 如果父容器无宽度（通常发生在 View 刚 Inflate 还未 Measure），则投递到下一帧执行
        if (parentView.getWidth() <= 0 || parentView.getHeight() <= 0) {
            // Posted only once; if the parent still has no size when it runs, fitToParent returns
            // and nothing retries.
            parentView.post(() -> fitToParent(targetView, parentView, width, height));
            return;
        }

        // 立即执行计算
        fitToParent(targetView, parentView, width, height);
    }

    private static void fitToParent(View targetView, View parentView, int width, int height) {
        final int availableWidth = parentView.getWidth();
        final int availableHeight = parentView.getHeight();

        if (availableWidth <= 0 || availableHeight <= 0) return;

        float targetRatio = width / (float) height;
        float parentRatio = availableWidth / (float) availableHeight;

        int newWidth;
        int newHeight;

        // A contain-style fit. With a 1080x1920 parent and 1920x1080 video, 1.78 > 0.56, so the
        // width is 1080 and the height is 1080/1.78, truncated to 607. With a 1080x600 parent
        // (ratio 1.8) and the same video, the height is 600 and the width is truncated to 1066.
        if (targetRatio > parentRatio) {
            // 素材更宽，宽度填满，高度计算
            newWidth = availableWidth;
            newHeight = (int) (newWidth / targetRatio);
        } else {
            // 素材更高，高度填满，宽度计算
            newHeight = availableHeight;
            newWidth = (int) (newHeight * targetRatio);
        }

        // Only a target whose layout params are FrameLayout.LayoutParams is resized, since the
        // centering relies on their gravity.
        if (!(targetView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TemplateMediaAspectHelper",
                        "skip aspect apply, parent layout params is not FrameLayout.LayoutParams");
            }
            return;
        }

        FrameLayout.LayoutParams focusParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        focusParams.width = newWidth;
        focusParams.height = newHeight;
        focusParams.gravity = Gravity.CENTER; // 居中显示
        targetView.setLayoutParams(focusParams);
    }
}

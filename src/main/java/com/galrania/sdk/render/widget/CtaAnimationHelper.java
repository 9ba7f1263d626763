/*
 * Runs and stops an endless scale pulse on a call-to-action view. The running AnimatorSet is kept
 * in the view's own tag under galrania_cta_anim_tag, so a later stopPulse can find and cancel it.
 * Starting always stops first, so repeated starts never stack animators.
 */
package com.galrania.sdk.render.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galrania.sdk.R;

/**
 * CTA 按钮呼吸动画工具类。
 *
 * <p>提供缩放呼吸动画的启停控制，自动检测系统动画禁用状态。</p>
 */
public abstract class CtaAnimationHelper {

    /**
     * 启动 CTA 按钮缩放呼吸动画。
     *
     * @param cta 目标 CTA 按钮
     */
    public static void startPulse(final View cta) {
        if (cta == null) {
            return;
        }

        // With the system animator scale at 0 the pulse is skipped entirely, and the view keeps
        // whatever scale it has.
        if (isAnimationDisabled(cta.getContext())) {
            return;
        }

        // Cancels any pulse already stored on this view and resets its scale to 1, so a second
        // start replaces the first instead of layering on it.
        stopPulse(cta);

        // Each axis goes 1.0 to 1.05 and back to 1.0, a 5% swell, so every repeat begins and ends
        // at resting size without a jump.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                cta, View.SCALE_X, 1.0f, 1.05f, 1.0f
        );
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                cta, View.SCALE_Y, 1.0f, 1.05f, 1.0f
        );

        // The repeat is set on the child animators because AnimatorSet has no repeat count of its
        // own. The set therefore runs until cancelled.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // The set's duration overrides each child's, so one swell-and-return cycle lasts 1200 ms.
        // The peak of 1.05 comes at about 600 ms.
        set.setDuration(1200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // The set is stored before it starts so that any later stopPulse on the same view can
        // reach it.
        cta.setTag(R.id.galrania_cta_anim_tag, set);
        set.start();
    }

    /**
     * 停止 CTA 按钮动画并重置缩放为原始值。
     *
     * @param cta 目标 CTA 按钮
     */
    public static void stopPulse(final View cta) {
        if (cta == null) {
            return;
        }

        final Object tag = cta.getTag(R.id.galrania_cta_anim_tag);

        // A tag that is not an Animator is left in place. The scale is still reset below.
        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
            cta.setTag(R.id.galrania_cta_anim_tag, null);
        }

        // Reset even when nothing was running, so a view cancelled mid-swell does not stay
        // slightly enlarged.
        cta.setScaleX(1.0f);
        cta.setScaleY(1.0f);
    }

    // ======================== 内部方法 ========================

    /**
     * 检测系统是否禁用了动画。
     *
     * <p>读取动画缩放值，若为 0 则表示动画已关闭。</p>
     *
     * @param context 上下文
     * @return 动画被禁用返回 true，否则返回 false
     */
    private static boolean isAnimationDisabled(final Context context) {
        // Without a context the setting cannot be read, so the pulse is treated as disabled.
        if (context == null) {
            return true;
        }

        final ContentResolver resolver = context.getContentResolver();
        // Falls back to 1.0 when the setting is absent, so a missing value counts as animations
        // enabled.
        final float scale = Settings.Global.getFloat(
                resolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f
        );

        return scale == 0.0f;
    }
}

/*
 * Gives a view a pressed look without a selector drawable: while a finger is down the view is
 * drawn at reduced alpha, and it returns to full alpha when the touch ends or is cancelled. The
 * touch listener never consumes the event, so the view's click listener still fires.
 * removeClickEffect takes the listener off and restores full alpha.
 */
package com.galrania.sdk.render.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件点击效果工具类。
 */
public abstract class WidgetUtils {

    /** 按下时的透明度 */
    private static final float PRESSED_ALPHA = 0.6f;

    private static final View.OnTouchListener PRESS_EFFECT = (v, event) -> {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // 不消费事件，点击监听照常触发
        return false;
    };

    /**
     * 为控件添加按压变暗效果。
     *
     * @param view 目标控件，为 null 时忽略
     */
    public static void applyClickEffect(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(PRESS_EFFECT);
    }

    /**
     * 移除按压效果并恢复透明度。
     *
     * @param view 目标控件，为 null 时忽略
     */
    public static void removeClickEffect(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(null);
        view.setAlpha(1f);
    }
}

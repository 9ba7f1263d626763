/*
 * Decides when a view counts as exposed: at least a given fraction of its own area must be on
 * screen, continuously, for a given time. Layout, scroll and attach events schedule a check on the
 * main thread. Checks repeat every 200ms while the view stays visible enough, and any drop in
 * visibility resets the timer until the next event. Once the time is met, the listener fires once
 * and every listener is removed. Detaching the view also stops tracking for good, since the attach
 * listener is removed along with the rest.
 */
package com.galrania.sdk.render;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galrania.sdk.core.AdConfig;

/**
 * Native 视图曝光跟踪器。
 * 监听 View 的可见性变化，当满足以下条件时触发曝光回调：
 * - View 可见面积比例达到设定阈值
 * - 持续可见时间达到设定时长
 * 满足后自动停止监听，去除所有监听器。
 */
public class ViewExposureTracker {

    public interface ExposureListener {
        /** 曝光达标事件（可见面积 >= 阈值 且 持续可见 >= 时长） */
        void onExposed();
    }

    /**
     * Used both as the retry period while the view is visible and as the delay after each layout
     * or scroll event.
     */
    private static final long CHECK_INTERVAL_MS = 200; // 检查间隔 200ms

    private final View targetView;
    private final ExposureListener listener;
    private final long durationMs;
    private final float minVisibleRatio;
    /**
     * A main-looper handler, so checks and the listener callback run on the UI thread.
     */
    private final Handler handler;
    private final Runnable checkTask;

    private boolean exposed = false;       // 是否已触发过曝光（只触发一次）
    private boolean tracking = false;       // 是否正在跟踪
    /**
     * Zero means no visible run is in progress; otherwise it holds the wall-clock start of the
     * current run.
     */
    private long visibleSince = 0;          // View 开始可见的时间

    // Listeners (保存引用用于清理)
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private View.OnAttachStateChangeListener attachStateListener;

    private ViewExposureTracker(View view, ExposureListener listener,
                                 long durationMs, float minVisibleRatio) {
        this.targetView = view;
        this.listener = listener;
        this.durationMs = durationMs;
        this.minVisibleRatio = minVisibleRatio;
        this.handler = new Handler(Looper.getMainLooper());
        this.checkTask = this::checkExposure;
    }

    private boolean isViewAttached() {
        return targetView != null && targetView.isAttachedToWindow();
    }

    /**
     * 开始跟踪 View 曝光。
     *
     * @param view            待跟踪的 View
     * @param listener        曝光回调
     * @param durationMs      最小可见时长（毫秒）
     * @param minVisibleRatio 最小可见面积比例（0.0~1.0）
     * @return 跟踪器实例（可用于手动停止）
     */
    public static ViewExposureTracker start(View view, ExposureListener listener,
                                             long durationMs, float minVisibleRatio) {
        ViewExposureTracker tracker = new ViewExposureTracker(view, listener, durationMs, minVisibleRatio);
        // Observation begins immediately; the returned instance is needed only to stop it early.
        tracker.startObserving();
        return tracker;
    }

    /**
     * start with the ad config's viewability thresholds; without a config, 1000 ms at half of the
     * view.
     */
    public static ViewExposureTracker start(View view, ExposureListener listener, AdConfig adConfig) {
        return start(view, listener, adConfig != null ? adConfig.getViewabilityMinDurationMs() : 1000L,
                adConfig != null ? adConfig.getViewabilityMinRatio() : 0.5f);
    }

    private void startObserving() {
        if (tracking || exposed) return;
        tracking = true;

        // 1. ViewTreeObserver - 布局变化
        globalLayoutListener = () -> scheduleCheck();
        scrollChangedListener = () -> scheduleCheck();

        ViewTreeObserver vto = targetView.getViewTreeObserver();
        // Both listeners only schedule a check; frequent scroll events keep pushing that check
        // back, as scheduleCheck shows.
        vto.addOnGlobalLayoutListener(globalLayoutListener);
        vto.addOnScrollChangedListener(scrollChangedListener);

        // 2. Attach/Detach 监听
        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { scheduleCheck(); }
            // Detaching stops tracking permanently: stopObserving removes this listener too, so a
            // later re-attach does not resume.
            @Override public void onViewDetachedFromWindow(View v) { stopObserving(); }
        };
        targetView.addOnAttachStateChangeListener(attachStateListener);

        // 3. 立即检查一次
        handler.post(checkTask);
    }

    /**
     * 停止跟踪并清理所有监听器。
     * 曝光达标后会自动停止，也可手动调用。
     */
    public void stopObserving() {
        // Calling again after a stop does nothing, because tracking is already false.
        if (!tracking) return;
        tracking = false;
        handler.removeCallbacks(checkTask);

        // 清理 ViewTreeObserver
        ViewTreeObserver vto = targetView.getViewTreeObserver();
        // Removing listeners from an observer that is no longer alive throws, so removal is
        // skipped in that case.
        if (vto.isAlive()) {
            if (globalLayoutListener != null) {
                vto.removeOnGlobalLayoutListener(globalLayoutListener);
            }
            if (scrollChangedListener != null) {
                vto.removeOnScrollChangedListener(scrollChangedListener);
            }
        }

        // 清理 attach 监听
        if (targetView != null && attachStateListener != null) {
            targetView.removeOnAttachStateChangeListener(attachStateListener);
            attachStateListener = null;
        }
    }

    /**
     * Each event cancels any pending check and posts a new one 200ms out, so a burst of scrolls
     * yields one check 200ms after the last event. visibleSince is kept, so a visible run already
     * under way still counts.
     */
    private void scheduleCheck() {
        if (exposed || !tracking) return;
        if (!isViewAttached()) {
            // A detached view cannot be visible, so the run is reset and no check stays queued.
            visibleSince = 0;
            handler.removeCallbacks(checkTask);
            return;
        }
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, CHECK_INTERVAL_MS);
    }

    private void checkExposure() {
        if (exposed || !tracking) return;

        if (!isViewAttached()) {
            visibleSince = 0;
            return;
        }

        boolean visibleEnough = isVisibleEnough();

        if (visibleEnough) {
            // The first qualifying check starts the run. With durationMs 1000, visibleSince is set
            // at that check, later checks follow about every 200ms, and the first one at or after
            // 1000ms fires. With durationMs 0, the first qualifying check fires.
            if (visibleSince == 0) {
                visibleSince = System.currentTimeMillis();
            }
            long visibleDuration = System.currentTimeMillis() - visibleSince;
            if (visibleDuration >= durationMs) {
                // ✅ 曝光达标!
                exposed = true;
                if (listener != null) {
                    // The listener runs before cleanup, and exposed is already true, so any event
                    // that arrives meanwhile is ignored.
                    listener.onExposed();
                }
                stopObserving();
                return;
            }
            // 还不够久，继续检查
            handler.postDelayed(checkTask, CHECK_INTERVAL_MS);
        } else {
            // 可见性中断，重置计时器
            visibleSince = 0;
            // 不继续调度检查，等下一次布局/滚动变化重新触发
        }
    }

    private boolean isVisibleEnough() {
        // isShown also rejects a view whose ancestors are hidden, not only the view itself.
        if (!isViewAttached() || !targetView.isShown()) return false;

        int width = targetView.getWidth();
        int height = targetView.getHeight();
        // A zero-size view never counts, which also avoids dividing by zero.
        if (width == 0 || height == 0) return false;

        Rect rect = new Rect();
        // false here means no part of the view is on screen.
        if (!targetView.getGlobalVisibleRect(rect)) return false;

        int totalArea = width * height;
        int visibleArea = rect.width() * rect.height();

        if (totalArea <= 0) return false;
        // Compares the clipped on-screen area with the full size: a 100x200 view showing a 100x100
        // rect has ratio 0.5, which passes a 0.5 threshold.
        float ratio = (float) visibleArea / totalArea;
        return ratio >= minVisibleRatio;
    }
}

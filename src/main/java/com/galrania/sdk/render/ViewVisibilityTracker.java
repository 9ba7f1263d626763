/*
 * Watches one view and invokes a callback once, after the view has stayed on screen with at least
 * a given fraction of its area visible for a given time. Layout, scroll and attach events each
 * schedule a check on the main-thread handler 200 ms later. While the view stays visible enough,
 * each check reposts itself every 200 ms and measures time from the first visible check. Falling
 * below the threshold resets the timer and ends the chain until the next event restarts it. The
 * fired and tracking flags gate every entry point, and stopTracking unhooks every listener after
 * the callback or on detach.
 */
package com.galrania.sdk.render;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 视图可见性追踪器
 * <p>
 * 监听View的可见性变化，在满足条件时回调。
 * 通过 checkRunnable 定期检查可见状态 + OnScrollChangedListener 实时响应滚动。
 * </p>
 *
 * <p>滚动响应机制：Handler每200ms轮询一次作为兜底，同时通过 OnScrollChangedListener
 * 在容器滚动时触发检查。</p>
 *
 * <p>生命周期管理：通过OnAttachStateChangeListener响应View的attach/detach，
 * detached时自动停止追踪。</p>
 */
public class ViewVisibilityTracker {

    /**
     * 可见性变化回调接口
     */
    public interface VisibilityCallback {
        void onVisible();
    }

    private final View view;
    private final VisibilityCallback callback;
    private final Handler handler;
    private final long durationMs;
    private final float visibleRatio;

    /**
     * fired is set just before the callback and is never reset, so a tracker calls onVisible at
     * most once; tracking is true only between startTracking and stopTracking.
     */
    private boolean fired = false;
    private boolean tracking = false;
    /**
     * Wall-clock time of the first check in the current visible streak; 0 means there is no
     * streak, so every reset simply writes 0.
     */
    private long visibleStartMs = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private View.OnAttachStateChangeListener attachListener;

    private ViewVisibilityTracker(View view, VisibilityCallback callback,
                                  long durationMs, float visibleRatio) {
        this.view = view;
        this.callback = callback;
        this.durationMs = durationMs;
        this.visibleRatio = visibleRatio;
        // Bound to the main looper, so all checks run on the UI thread where view geometry may be
        // read, whatever thread create is called from.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 定时检查任务 — 通过循环 handler.postDelayed(checkRunnable, 200) 实现。
     * checkVisibility() 会调度下一次检查，形成持续轮询。
     */
    private final Runnable checkRunnable = this::checkVisibility;

    /**
     * 创建并启动可见性追踪。
     */
    public static ViewVisibilityTracker create(View view, VisibilityCallback callback,
                                               long durationMs, float visibleRatio) {
        // The tracker starts itself before it is returned; the caller keeps the reference only to
        // call stopTracking early.
        ViewVisibilityTracker vt = new ViewVisibilityTracker(view, callback, durationMs, visibleRatio);
        vt.startTracking();
        return vt;
    }

    private void startTracking() {
        // Prevents registering the listeners twice; once fired, a tracker can never be restarted.
        if (tracking || fired) {
            return;
        }
        tracking = true;

        // 注册 ViewTreeObserver 监听器
        layoutListener = this::scheduleCheck;
        // Both observers share one method reference, so a layout pass and a scroll are handled the
        // same way: each one pushes the next check back.
        scrollListener = this::scheduleCheck;  // 滚动时也检查可见性
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);
        observer.addOnScrollChangedListener(scrollListener);

        // 注册生命周期监听，View detach时自动停止追踪
        attachListener = new View.OnAttachStateChangeListener() {
            // Only has an effect when the tracker was created before the view reached a window,
            // because a detach removes this listener.
            @Override
            public void onViewAttachedToWindow(View v) {
                // attach时重新调度检查
                scheduleCheck();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A detach ends tracking for good: stopTracking removes this listener too, so a
                // later re-attach starts nothing.
                stopTracking();
            }
        };
        view.addOnAttachStateChangeListener(attachListener);

        // 初始检查
        handler.post(checkRunnable);
    }

    /**
     * 滚动/布局变化事件到达时，重置检查计时器。
     * 如果延迟内没有新的事件到达，checkRunnable 会通过 postDelayed 触发后续可见性检查。
     */
    private void scheduleCheck() {
        // The listeners stay registered until stopTracking, so events that arrive after firing or
        // stopping must be ignored here.
        if (fired || !tracking) return;

        // 如果 View 已 detached，不再调度下一轮检查
        if (!isAttached()) {
            // 未attach时重置计时器
            visibleStartMs = 0;
            // Off-window, the streak restarts from zero and nothing is queued; the attach listener
            // schedules the next check.
            handler.removeCallbacks(checkRunnable);
            return;
        }

        // Each event cancels the pending check and reposts it, so a burst of scrolls yields one
        // check 200 ms after the last event. visibleStartMs is kept, so a visible streak survives
        // scrolling.
        handler.removeCallbacks(checkRunnable);
        // 等待 200ms 内无后续事件，再检查可见性
        handler.postDelayed(checkRunnable, 200);
    }

    /**
     * 定时检查可见性并决定是否触发回调。
     * 检查逻辑：未attach/不可见/面积不足→重置；可见→累计时长。
     * 累计时长≥目标→触发回调；<目标→继续200ms后下一轮检查。
     */
    private void checkVisibility() {
        // Returns without reposting, so after firing or stopping the polling chain ends.
        if (fired || !tracking) return;

        // 如果 View 已 detached，跳过本次检查
        if (!isAttached()) {
            // Detached: the streak is dropped and no next check is queued.
            visibleStartMs = 0;
            return;
        }

        // When the view is not visible enough, nothing is reposted, and the next check waits for a
        // layout, scroll or attach event.
        if (isVisibleEnough()) {
            // 进入可见状态
            if (visibleStartMs == 0) {
                visibleStartMs = System.currentTimeMillis();
            }

            // Example: with durationMs 1000 and the first visible check at t, visibleStartMs
            // becomes t. Checks at t+200 to t+800 fall short and repost, and the check at about
            // t+1000 fires. With durationMs 0, the first visible check fires at once.
            if (System.currentTimeMillis() - visibleStartMs >= durationMs) {
                // 满足时长条件，触发回调
                fired = true;
                if (callback != null) {
                    callback.onVisible();
                }
                stopTracking();
                return;
            }

            // 继续定时检查，确认累计时长
            handler.postDelayed(checkRunnable, 200);
        } else {
            // 不满足可见条件：重置计时器，但不停止追踪
            visibleStartMs = 0;
        }
    }

    /**
     * 判断 View 可见性是否满足面积占比条件。
     * 检查链：attached → isShown → non-zero size → visible rect ratio ≥ threshold。
     * isShown() 检查View及所有祖先的visibility。
     */
    private boolean isVisibleEnough() {
        // isShown is false if this view or any ancestor is not VISIBLE, so a hidden container
        // fails the test even when the view's own visibility is VISIBLE.
        if (!isAttached() || !view.isShown()) {
            return false;
        }
        // A zero-sized view is rejected before any area is computed, which keeps the ratio below
        // from dividing by zero.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise rect
        // holds the clipped on-screen bounds.
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Example: a 400×300 view clipped to 400×150 on screen gives 60000 / 120000 = 0.5, which
        // passes when visibleRatio is 0.5 or lower.
        int visibleArea = rect.width() * rect.height();
        int totalArea = view.getWidth() * view.getHeight();
        if (totalArea > 0 && (float) visibleArea / totalArea >= visibleRatio) {
            return true;
        }
        return false;
    }

    /**
     * 安全检查 View 是否已 attach（处理 view 为 null 的边界条件）。
     */
    private boolean isAttached() {
        return view != null && view.isAttachedToWindow();
    }

    /**
     * 停止追踪，释放所有监听器和Handler回调。
     * 由 checkVisibility() 完成回调/onViewDetachedFromWindow/外部调用 触发。
     */
    public void stopTracking() {
        if (!tracking) {
            return;
        }
        tracking = false;
        // Removing the queued check stops a pending postDelayed from running after the stop; a
        // check already running is handled by the tracking guard in checkVisibility.
        handler.removeCallbacks(checkRunnable);

        ViewTreeObserver observer = view.getViewTreeObserver();
        // An observer that is no longer alive accepts no removals, so the listeners are removed
        // only from a live one.
        if (observer.isAlive()) {
            if (layoutListener != null) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
            if (scrollListener != null) {
                observer.removeOnScrollChangedListener(scrollListener);
            }
        }

        // 移除 attachListener，防止泄漏
        if (view != null && attachListener != null) {
            view.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
    }
}

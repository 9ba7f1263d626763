/*
 * Runs a countdown in seconds on the main looper and reports the whole seconds left to a listener,
 * with pause and resume. start records an elapsed-realtime start and posts a tick runnable. Each
 * tick recomputes the time left from the clock, calls onTick, and then either reposts itself one
 * second later or, at zero, stops and calls onFinish once. pause saves the remaining milliseconds
 * and removes the next tick; resume shifts the start time back and posts a fresh tick.
 */
package com.galrania.sdk.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 倒计时助手
 * 提供简单可靠的倒计时功能，基于 Runnable + postDelayed，支持暂停/恢复
 */
public final class CountdownHelper {

    private static final String TAG = "CountdownHelper";

    private final Handler handler;
    private Runnable tickRunnable;

    private long durationMs;
    /**
     * Refreshed only by start and pause; ticks compute their own remaining time from startElapsed.
     */
    private long remainingMs;
    private long startElapsed;

    private boolean running = false;
    private boolean paused = false;
    private CountdownListener listener;

    private CountdownHelper() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static CountdownHelper create() {
        return new CountdownHelper();
    }

    public interface CountdownListener {
        void onTick(int remainingSeconds);

        void onFinish();
    }

    /**
     * 启动倒计时
     *
     * @param seconds  倒计时秒数
     * @param listener 监听器
     */
    public void start(int seconds, CountdownListener listener) {
        if (running) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Countdown is already running, stop first");
            }
            // Stopping first removes the old tick runnable, so two tick chains never run at once.
            stop();
        }

        // Widened to long before multiplying so large second counts can't overflow int. A zero or
        // negative count gives a first tick that reports 0 and finishes at once.
        this.durationMs = seconds * 1000L;
        this.remainingMs = this.durationMs;
        this.listener = listener;
        this.running = true;
        this.paused = false;
        this.startElapsed = SystemClock.elapsedRealtime();

        scheduleTick();

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Countdown started: %d seconds", seconds);
        }
    }

    /**
     * 暂停倒计时
     */
    public void pause() {
        if (!running || paused) {
            return;
        }

        paused = true;
        long elapsed = SystemClock.elapsedRealtime() - startElapsed;
        // Clamped at 0 so a pause taken after the deadline doesn't resume with negative time.
        remainingMs = Math.max(0, durationMs - elapsed);

        // 取消下一个定时 tick
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Countdown paused, remaining: %d ms", remainingMs);
        }
    }

    /**
     * 从暂停处恢复倒计时
     */
    public void resume() {
        if (!running || !paused) {
            return;
        }

        paused = false;
        // 重新校准起始时间，使剩余时间保持为 remainingMs
        startElapsed = SystemClock.elapsedRealtime() - (durationMs - remainingMs);
        // Posts immediately, so the listener gets an onTick right after resuming.
        scheduleTick();

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Countdown resumed, remaining: %d ms", remainingMs);
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        running = false;
        paused = false;
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        tickRunnable = null;

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Countdown stopped");
        }
    }

    private void scheduleTick() {
        final Runnable[] self = new Runnable[1];
        tickRunnable = () -> {
            if (!running || paused) {
                return;
            }

            long elapsed = SystemClock.elapsedRealtime() - startElapsed;
            long remainingMsNow = durationMs - elapsed;

            // Integer division truncates, so 2500 ms left reports 2.
            int remainingSeconds = (int) (remainingMsNow / 1000);
            if (remainingSeconds < 0) {
                remainingSeconds = 0;
            }

            if (listener != null) {
                listener.onTick(remainingSeconds);
            }

            if (remainingMsNow <= 0) {
                // running is cleared before onFinish, so the listener can call start again from
                // inside onFinish.
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else if (!paused && tickRunnable == self[0]) {
                // 每 ~1000ms tick 一次；剩余时间按 elapsedRealtime 计算，tick 间隔偏差不会累积
                handler.postDelayed(self[0], 1000L);
            }
        };
        self[0] = tickRunnable;
        handler.post(tickRunnable);
    }

}

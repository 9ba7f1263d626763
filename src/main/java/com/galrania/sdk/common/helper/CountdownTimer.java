/*
 * Runs a seconds-based countdown on a main-looper handler, so onTick and onFinish run on the main
 * thread. Remaining time is recomputed each tick from elapsedRealtime and startTime rather than
 * decremented, so late ticks do not add drift. pause records the remaining milliseconds and
 * removes the pending tick. resume moves startTime back so the same formula continues from that
 * point. Each instance keeps its own handler and state.
 */
package com.galrania.sdk.common.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galrania.sdk.common.log.Logger;

/**
 * 倒计时辅助类
 * 
 * 功能：
 * 1. 可配置倒计时时长（秒）
 * 2. 支持暂停、恢复、停止
 * 3. 使用 SystemClock.elapsedRealtime() 计时（不受系统时间修改影响）
 * 4. 支持回调接口监听倒计时状态
 */
public final class CountdownTimer {

    private Callback callback;
    private Runnable tickRunnable;
    private final Handler handler;

    private long remainingMillis;
    private boolean paused = false;
    private long totalMillis;
    private boolean running = false;
    /**
     * The moment the countdown is treated as having begun; resume moves it so that elapsed time
     * leaves out the paused span.
     */
    private long startTime;

    private CountdownTimer() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 创建新实例（每个实例独立，支持同时运行多个倒计时）
     */
    public static CountdownTimer create() {
        return new CountdownTimer();
    }

    /**
     * 内部方法：调度下一次 tick
     */
    private void scheduleTick() {
        final Runnable[] self = new Runnable[1];
        tickRunnable = () -> {
            if (!running || paused) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            long remaining = totalMillis - elapsed;
            // Integer division truncates, so 4999 ms left reports 4, and a negative remainder is
            // clamped to 0 for the final tick.
            int remainingSeconds = Math.max(0, (int) (remaining / 1000));

            if (callback != null) {
                callback.onTick(remainingSeconds);
            }

            // onTick may have paused the countdown, or restarted or resumed it, which already
            // posted a new tick.
            if (paused || tickRunnable != self[0]) {
                return;
            }

            // The last tick is sent before onFinish, so a listener always sees onTick(0) before
            // the finish call.
            if (remaining > 0) {
                // 继续倒计时（每秒一次）
                handler.postDelayed(tickRunnable, 1000);
            } else {
                // 倒计时结束
                running = false;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        self[0] = tickRunnable;
        handler.post(tickRunnable);
    }

    /**
     * 开始倒计时
     * 
     * @param durationSeconds 倒计时时长（秒）
     * @param callback 回调接口
     */
    public void start(int durationSeconds, Callback callback) {
        // Starting while running stops the old run without calling its onFinish, then reuses this
        // instance for the new run.
        if (running) {
            if (Logger.isEnabled()) {
                Logger.warn("CountdownHelper", "Countdown is already running, stop first");
            }
            stop();
        }

        // Multiplying by 1000L keeps the product in long. A duration of 0 or less produces one
        // onTick(0) followed immediately by onFinish.
        totalMillis = durationSeconds * 1000L;
        remainingMillis = totalMillis;
        this.callback = callback;
        running = true;
        paused = false;
        startTime = SystemClock.elapsedRealtime();

        // 立即触发第一次回调
        scheduleTick();

        if (Logger.isEnabled()) {
            Logger.debug("CountdownHelper", "Countdown started: %d seconds", durationSeconds);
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
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        remainingMillis = Math.max(0, totalMillis - elapsed);

        // 移除待执行的 tick
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }

        if (Logger.isEnabled()) {
            Logger.debug("CountdownHelper", "Countdown paused, remaining: %d ms", remainingMillis);
        }
    }

    /**
     * 恢复倒计时
     */
    public void resume() {
        if (!running || !paused) {
            return;
        }

        paused = false;
        // Example: a 10000 ms countdown paused with 6000 ms left had used 4000 ms, so startTime
        // becomes now minus 4000 and the next tick reports 6 seconds.
        startTime = SystemClock.elapsedRealtime() - (totalMillis - remainingMillis);
        scheduleTick();

        if (Logger.isEnabled()) {
            Logger.debug("CountdownHelper", "Countdown resumed, remaining: %d ms", remainingMillis);
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        // stop never calls onFinish. Clearing tickRunnable means a later pause or stop has nothing
        // to remove, and resume returns early because running is false.
        running = false;
        paused = false;
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        tickRunnable = null;

        if (Logger.isEnabled()) {
            Logger.debug("CountdownHelper", "Countdown stopped");
        }
    }

    /**
     * 倒计时回调接口
     */
    public interface Callback {
        /**
         * 每秒回调一次
         * 
         * @param remainingSeconds 剩余秒数
         */
        void onTick(int remainingSeconds);

        /**
         * 倒计时结束
         */
        void onFinish();
    }
}

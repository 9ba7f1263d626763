/*
 * One-shot countdown on an Android Handler that runs its callback once the required time has
 * passed while running. Pause and resume carry the unspent time forward. The finished flag marks
 * that start has been called, running marks a pending post, and fired and cancelled are terminal.
 * Time is measured with SystemClock.uptimeMillis.
 */
package com.galrania.sdk.api;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Pausable timer that runs a callback once the ad has been visible for the required time.
 */
final class ImpressionTimer {
    private final Handler handler;
    private final Runnable impressionCallback;
    private final Runnable timeoutRunnable = this::fire;

    private long remainingMs;
    private long startedAtMs;
    private boolean finished;
    private boolean fired;
    private boolean running;
    private boolean cancelled;

    ImpressionTimer(Handler handler, long requiredMs, Runnable impressionCallback) {
        if (handler == null) {
            throw new IllegalArgumentException("handler cannot be null");
        }
        if (impressionCallback == null) {
            throw new IllegalArgumentException("impressionCallback cannot be null");
        }
        this.handler = handler;
        // Negative durations are clamped to 0, which makes start run the callback at once.
        this.remainingMs = Math.max(0L, requiredMs);
        this.impressionCallback = impressionCallback;
    }

    void start() {
        if (finished || fired || cancelled) return;
        finished = true;
        // With nothing left, the callback runs synchronously on the caller's thread instead of
        // through the Handler.
        if (remainingMs <= 0L) {
            fire();
            return;
        }
        schedule(remainingMs);
    }

    void pause() {
        if (!finished || fired || cancelled || !running) return;
        // For example, with 1000 ms required and a pause 400 ms after scheduling, 600 ms remains,
        // and resume then posts a fresh 600 ms delay. The clamps keep the remaining time from
        // going negative.
        long elapsedMs = Math.max(0L, SystemClock.uptimeMillis() - startedAtMs);
        remainingMs = Math.max(0L, remainingMs - elapsedMs);
        handler.removeCallbacks(timeoutRunnable);
        running = false;
    }

    void resume() {
        if (!finished || fired || cancelled || running) return;
        if (remainingMs <= 0L) {
            fire();
            return;
        }
        schedule(remainingMs);
    }

    void cancel() {
        // Cancellation is permanent: start, resume and fire all return early once it is set.
        if (cancelled) return;
        cancelled = true;
        handler.removeCallbacks(timeoutRunnable);
        running = false;
    }

    private void schedule(long delayMs) {
        remainingMs = delayMs;
        startedAtMs = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(timeoutRunnable, delayMs);
    }

    private void fire() {
        // Keeps the callback to at most one run.
        if (fired || cancelled) return;
        fired = true;
        running = false;
        remainingMs = 0L;
        impressionCallback.run();
    }
}

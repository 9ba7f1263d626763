/*
 * Wraps one ImpressionTimer at a time. When the timer fires, it runs the show, impression and
 * follow-up callbacks in that order, unless the host reports it is detached. pause and resume
 * forward to the current timer.
 */
package com.galrania.sdk.api;

import android.os.Handler;

/**
 * Runs the show, impression and follow-up callbacks once an impression timer fires.
 */
final class ViewabilityTracker {
    interface HostState {
        boolean isDetached();
    }

    private final Handler handler;
    private final HostState hostState;
    private final Runnable showCallback;
    private final Runnable impressionCallback;
    private final Runnable afterViewableCallback;
    private ImpressionTimer timer;

    ViewabilityTracker(Handler handler,
                       HostState hostState,
                       Runnable showCallback,
                       Runnable impressionCallback,
                       Runnable afterViewableCallback) {
        if (handler == null) {
            throw new IllegalArgumentException("handler cannot be null");
        }
        this.handler = handler;
        this.hostState = hostState;
        this.showCallback = showCallback;
        this.impressionCallback = impressionCallback;
        this.afterViewableCallback = afterViewableCallback;
    }

    void start(long viewabilityDurationMs) {
        // Any existing timer is cancelled first, so a restart never leaves two timers able to
        // fire.
        stop();
        ImpressionTimer newTimer = new ImpressionTimer(handler, viewabilityDurationMs, () -> {
            // Checked when the timer fires, not when it starts. A null hostState counts as
            // attached, and any null callback is skipped.
            if (hostState != null && hostState.isDetached()) return;
            if (showCallback != null) {
                showCallback.run();
            }
            if (impressionCallback != null) {
                impressionCallback.run();
            }
            if (afterViewableCallback != null) {
                afterViewableCallback.run();
            }
        });
        // Assigned before start because a zero duration fires synchronously, so a callback that
        // calls stop then finds and cancels this timer.
        timer = newTimer;
        newTimer.start();
    }

    void pause() {
        if (timer != null) {
            timer.pause();
        }
    }

    void resume() {
        if (timer != null) {
            timer.resume();
        }
    }

    void stop() {
        if (timer != null) {
            // Dropping the reference turns later pause and resume calls into no-ops until start
            // builds a new timer.
            timer.cancel();
            timer = null;
        }
    }
}

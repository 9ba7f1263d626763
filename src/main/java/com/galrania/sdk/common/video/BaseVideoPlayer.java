/*
 * Holds the lifecycle state, the listener, mute bookkeeping and main-thread event dispatch shared
 * by concrete players. Subclasses change the volatile state field on each transition and gate
 * every public operation with checkState. They report events through the notify methods, which
 * post to the main looper so the listener always runs on the UI thread. Mute is tracked here,
 * while the actual level change is delegated to applyVolume.
 */
package com.galrania.sdk.common.video;

import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.Arrays;

/**
 * Abstract base class for video player implementations.
 * Provides common functionality for state validation and callback notification.
 *
 * <p>Subclasses should override {@link #getPlayerName()} to provide a meaningful
 * player name for logging purposes.</p>
 */
public abstract class BaseVideoPlayer implements VideoPlayer {

    private static final String TAG = "VideoPlayer";

    // Use MainLooper for all callbacks to ensure UI thread safety
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read again inside each posted runnable, so a listener replaced or cleared before the post
     * runs is the one, or none, that receives the event.
     */
    protected volatile VideoPlayerListener listener;

    /**
     * Starts at IDLE. It is volatile because subclasses write it from caller threads and it is
     * read from the main thread too.
     */
    protected volatile PlayerState state = PlayerState.IDLE;

    /**
     * Level reported by getVolume while unmuted; volumeBeforeMute keeps the level restored when
     * mute is turned off.
     */
    private float volume = 1.0f;
    private boolean muted = false;
    private float volumeBeforeMute = 1.0f;

    @Override
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Checks if the current state is valid for the requested operation.
     *
     * @param operation the operation name for logging
     * @param allowedStates the states in which this operation is allowed
     * @return true if the operation is allowed, false otherwise
     */
    protected boolean checkState(String operation, PlayerState... allowedStates) {
        // Linear scan over the allowed states; if no states are passed, nothing matches and the
        // call is always rejected. For example, pause allows only PLAYING, so calling it while
        // PAUSED returns false and logs a warning.
        for (PlayerState allowed : allowedStates) {
            if (state == allowed) {
                return true;
            }
        }

        // The warning, including Arrays.toString of the allowed states, is only built when logging
        // is enabled.
        if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "[%s] Invalid state for %s: current=%s, allowed=%s",
                    getPlayerName(), operation, state, Arrays.toString(allowedStates));
        }
        return false;
    }

    /**
     * Notifies the listener of a completion event on the main thread.
     */
    protected void notifyCompletion() {
        // Every notify method follows this pattern. The event is queued on the main thread rather
        // than delivered synchronously. When called from the main thread, it arrives only after
        // the current message finishes.
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onCompletion(this);
            }
        });
    }

    /**
     * Notifies the listener of a prepared event on the main thread.
     */
    protected void notifyPrepared() {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onPrepared(this);
            }
        });
    }

    /**
     * Notifies the listener of an error event on the main thread.
     *
     * @param code the error code
     * @param message the error message
     */
    protected void notifyError(int code, String message) {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onError(this, code, message);
            }
        });
    }

    /**
     * Notifies the listener of an info event on the main thread.
     *
     * @param what the info code
     */
    protected void notifyInfo(int what) {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onBufferingUpdate(this,what);
            }
        });
    }

    /**
     * Notifies the listener of a video size changed event on the main thread.
     *
     * @param width the video width
     * @param height the video height
     */
    protected void notifyVideoSizeChanged(int width, int height) {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onVideoSizeChanged(this, width, height);
            }
        });
    }

    /**
     * Notifies the listener that playback has started on the main thread.
     */
    protected void notifyStarted() {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onPlaybackStarted(this);
            }
        });
    }

    /**
     * Notifies the listener that playback has paused on the main thread.
     */
    protected void notifyPaused() {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onPlaybackPaused(this);
            }
        });
    }

    /**
     * Notifies the listener that the first frame has been rendered on the main thread.
     */
    protected void notifyFirstFrame() {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                current.onFirstFrameRendered(this);
            }
        });
    }

    /**
     * Notifies the listener of playback progress on the main thread.
     *
     * @param currentMs the current playback position in milliseconds
     * @param durationMs the total duration in milliseconds
     */
    protected void notifyProgress(long currentMs, long durationMs) {
        handler.post(() -> {
            VideoPlayerListener current = listener;
            if (current != null) {
                // Position and duration are captured when posted, so the listener sees those
                // values even if playback moves on before the runnable runs.
                current.onProgress(this, currentMs, durationMs);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Reflects only the tracked state, not the backend, so PAUSED, PREPARED and COMPLETED all
        // report false.
        return state == PlayerState.PLAYING;
    }

    @Override
    public void setMuted(boolean mute) {
        try {
            // Acts only on a real change: a second mute keeps the first saved level, and unmuting
            // when not muted does nothing. Example: at volume 1.0, mute saves 1.0 and applies 0,
            // another mute is a no-op, and unmute applies 1.0 again.
            if (mute && !muted) {
                volumeBeforeMute = volume;
                muted = true;
                applyVolume(0f);
            } else if (!mute && muted) {
                muted = false;
                applyVolume(volumeBeforeMute);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "[%s] setMute failed", getPlayerName(), e);
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Gets the effective playback volume.
     * If muted, returns 0.0; otherwise returns the stored volume value.
     *
     * @return the effective playback volume, in the range [0.0, 1.0]
     */
    public float getVolume() {
        return muted ? 0f : volume;
    }

    /**
     * Sets playback volume (internal use).
     * Applies the volume to the underlying backend.
     *
     * @param vol the target volume, in the range [0.0, 1.0]
     */
    protected abstract void applyVolume(float vol);

}

/*
 * Declares the playback contract callers drive. They attach a listener and give a source, then
 * prepare asynchronously, then start, pause, seek or stop, and finally release. Surface binding,
 * mute control and position queries are also declared. The implementations enforce this order with
 * a state machine and reject calls made in the wrong state with a logged warning rather than an
 * exception.
 */
package com.galrania.sdk.common.video;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Unified video playback control interface.
 * Defines the core playback capabilities.
 */
public interface VideoPlayer {

    /**
     * Events reach the listener asynchronously on the main thread. Passing null stops delivery,
     * including events already queued.
     */
    void setListener(VideoPlayerListener listener);

    /**
     * Sets the data source for the video.
     *
     * @param dataSource the video data source
     */
    void setDataSource(VideoSource dataSource);

    /**
     * Starts playback.
     */
    void start();

    /**
     * Stops playback and resets to idle state.
     */
    void stop();

    /**
     * Prepares the player for playback asynchronously.
     */
    void prepareAsync();

    /**
     * Pauses playback.
     */
    void pause();

    /**
     * Seeks to the specified position.
     *
     * @param position position in milliseconds
     */
    void seekTo(long position);

    /**
     * Checks if the player is currently playing.
     *
     * @return true if playing, false otherwise
     */
    boolean isPlaying();

    /**
     * Gets the current playback position.
     *
     * @return current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Gets the total duration of the video.
     *
     * @return duration in milliseconds
     */
    long getDuration();

    /**
     * Sets the surface for video rendering.
     *
     * @param surface the surface to render video on
     */
    void setSurface(Surface surface);

    /**
     * Sets the surface holder for video rendering.
     *
     * @param holder the surface holder to render video on
     */
    void setDisplay(SurfaceHolder holder);

    /**
     * Sets the mute state of the player.
     *
     * @param mute true to mute, false to unmute
     */
    void setMuted(boolean mute);

    /**
     * Releases all resources associated with this player.
     */
    void release();

    /**
     * Gets the name of this player implementation for logging purposes.
     *
     * @return the player name (e.g., "ExoPlayer")
     */
    String getPlayerName();

}

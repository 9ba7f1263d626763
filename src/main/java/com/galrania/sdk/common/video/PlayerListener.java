/*
 * Receives lifecycle, progress, buffering, error and video-size events from a VideoPlayer, and
 * each call passes the player that raised it, so one listener can serve several players.
 */
package com.galrania.sdk.common.video;

public interface PlayerListener {
    void onPrepared(VideoPlayer player);
    void onCompletion(VideoPlayer player);
    void onProgress(VideoPlayer player, long currentPosition, long duration);
    void onStarted(VideoPlayer player);
    void onPaused(VideoPlayer player);
    void onError(VideoPlayer player, int errorCode, String errorMessage);
    void onBuffering(VideoPlayer player, int percent);
    void onFirstFrame(VideoPlayer player);
    void onVideoSizeChanged(VideoPlayer player, int width, int height);
}

/*
 * Playback event callbacks without a player argument, which also report looping changes but have
 * no buffering or frame events.
 */
package com.galrania.sdk.common.video;

public interface PlaybackCallback {
    void onPrepared();
    void onCompletion();
    void onProgress(long currentPosition, long duration);
    void onStarted();
    void onPaused();
    void onLoopingChanged(boolean looping);
    void onError(int errorCode, String errorMessage);
}

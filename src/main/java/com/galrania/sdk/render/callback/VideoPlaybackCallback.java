/*
 * Listener for video playback: view readiness, preparation, countdown ticks, progress with
 * buffering state, resume, pause, skip, finish and error, then a final result with error text and
 * warning or message strings.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface VideoPlaybackCallback {
    void onViewReady(View videoView);
    void onPrepared();
    void onTick(int countdown);
    void onProgress(int currentMs, int totalMs, int bufferPercent, boolean buffering);
    void onResume();
    void onPause();
    void onSkip();
    void onFinish();
    void onError();
    void onResult(AppInfo appInfo, String errorMessage);
    void onWarning(String warning);
    void onMessage(String message);
}

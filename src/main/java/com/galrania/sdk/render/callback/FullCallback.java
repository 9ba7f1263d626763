/*
 * Receives a broad event set: open, show, close, completion, pause and resume, progress as a
 * percentage, size and orientation changes with a full-screen flag, view clicks, tracked events,
 * opened URLs and failures.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface FullCallback {
    void onOpen();
    void onClose();
    void onComplete();
    void onTrack(String eventType);
    void onResume();
    void onPause();
    void onViewClick(View view);
    void onProgress(int percentage);
    void onSizeChange(int width, int height, int orientation, boolean isFullScreen);
    void onUrlOpen(String url);
    void onFailure(AppInfo app, String msg);
    void onShow();
}

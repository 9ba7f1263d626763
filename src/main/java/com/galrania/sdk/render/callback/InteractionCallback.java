/*
 * Receives show, close, click and per-view click events, completion, tracked event types, opened
 * URLs and failures with a message.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface InteractionCallback {
    void onShow();
    void onClose();
    void onClick();
    void onViewClick(View view);
    void onComplete();
    void onTrack(String eventType);
    void onUrlOpen(String url);
    void onFailure(AppInfo app, String msg);
}

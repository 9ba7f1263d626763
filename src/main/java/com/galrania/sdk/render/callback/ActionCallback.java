/*
 * Receives start, show and close events, tracked event types, opened URLs and errors with app
 * info.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface ActionCallback {
    void onShow();
    void onClose();
    void onTrack(String eventType);
    void onUrlOpen(String url);
    void onError(AppInfo app, String msg);
    void onStart();
}

/*
 * Listener for an action's start, end and close, a final result with error text, and warnings or
 * messages.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface AdActionCallback {
    void onStart();
    void onEnd();
    void onResult(AppInfo appInfo, String errorMessage);
    void onClose();
    void onWarning(String warning);
    void onMessage(String message);
}

/*
 * Reports a load's start, success, cancellation, or an error with a message.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface LoadCallback {
    void onStart();
    void onSuccess();
    void onError(AppInfo app, String msg);
    void onCancel();
}

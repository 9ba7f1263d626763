/*
 * Listener marking the start of an operation and its completion with app info.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface AdStateCallback {
    void onStart();
    void onComplete(AppInfo appInfo);
}

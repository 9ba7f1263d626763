/*
 * Listener for load success or failure, clicks, and a final result with error text.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface AdLoadCallback {
    void onLoaded();
    void onFailed();
    void onClicked();
    void onResult(AppInfo appInfo, String errorMessage);
}

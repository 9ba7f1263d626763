/*
 * Listener for an ad's readiness, loading, attached content view, display and close, a final
 * result with error text, and warning or message strings.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface AdInteractionCallback {
    void onReady();
    void onLoaded();
    void onViewAttached(View contentView);
    void onShown();
    void onClosed();
    void onResult(AppInfo appInfo, String errorMessage);
    void onWarning(String warningMessage);
    void onMessage(String message);
}

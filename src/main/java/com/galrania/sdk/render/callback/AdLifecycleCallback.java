/*
 * Listener pair reporting when an ad becomes visible and when it closes.
 */
package com.galrania.sdk.render.callback;

public interface AdLifecycleCallback {
    void onShown();
    void onClosed();
}

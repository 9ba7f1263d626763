/*
 * Notifies a listener when a view is ready, when it is clicked and when it is dismissed.
 */
package com.galrania.sdk.render.callback;

public interface ViewCallback {
    void onReady();
    void onClick();
    void onDismiss();
}

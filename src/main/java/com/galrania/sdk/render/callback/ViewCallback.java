/*
 * Notifies a listener when a view is ready and when it is dismissed.
 */
package com.galrania.sdk.render.callback;

public interface ViewCallback {
    void onReady();
    void onDismiss();
}

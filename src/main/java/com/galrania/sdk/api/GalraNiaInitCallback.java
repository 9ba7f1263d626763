/*
 * Callback with a success path that carries no data and a failure path that receives a
 * GalraNiaError.
 */
package com.galrania.sdk.api;

public interface GalraNiaInitCallback {

    void onSuccess();

    void onFailed(GalraNiaError error);
}

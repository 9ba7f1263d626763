/*
 * Adds splash-only timeout and countdown-seconds callbacks to the common ad listener.
 */
package com.galrania.sdk.api;

public interface GalraNiaSplashAdListener extends GalraNiaAdListener {
    void onTimeout();

    void onAdCountdown(int second);
}

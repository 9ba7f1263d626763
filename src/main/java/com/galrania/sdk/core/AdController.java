/*
 * Contract for a loaded ad: its id, expiry time, showing it in an activity, and release.
 */
package com.galrania.sdk.core;

import android.app.Activity;

public interface AdController {

    String getAdId();

    long getExpireTime();

    void showAd(Activity activity, String placementId, String adTemplate,
                AdResponseData adData, AdEventListener listener);

    void destroy();
}

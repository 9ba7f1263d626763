/*
 * Registered by GalraNiaSdk.start() as the RemoteConfigManager callback; it forwards each fetch
 * start, and each result with its success flag and error code, to SdkMonitor.
 */
package com.galrania.sdk.api;

import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.common.config.RemoteConfigManager;

class ConfigAnalyticsListener implements RemoteConfigManager.RemoteConfigCallback {

    ConfigAnalyticsListener(GalraNiaSdk sdk) {
        this.owner = sdk;
    }

    @Override
    public void onStart() {
        SdkMonitor.getInstance().reportRemoteConfigStart();
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        SdkMonitor.getInstance().reportRemoteConfigResult(success, errorCode);
    }

    final GalraNiaSdk owner;
}

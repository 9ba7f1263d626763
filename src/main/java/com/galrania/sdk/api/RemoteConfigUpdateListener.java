/*
 * Registered by GalraNiaSdk.start() as a config listener, it reapplies debug mode, the version check
 * and log upload settings on each update, in start()'s order; errors do nothing.
 */
package com.galrania.sdk.api;

import com.galrania.sdk.common.config.ConfigListener;

class RemoteConfigUpdateListener implements ConfigListener {

    RemoteConfigUpdateListener(GalraNiaSdk sdk) {
        this.owner = sdk;
    }

    @Override
    public void onComplete() {
        owner.applyDebugMode();
        owner.checkSdkVersion();
        owner.applyLogReporterConfig();
    }

    @Override
    public void onFailure(int code, String message) {
    }

    final GalraNiaSdk owner;
}

/*
 * Registered by each GalraNiaSdk start run. Every completed remote refresh reapplies debug mode, the
 * version check and log upload settings; a failed refresh changes nothing.
 */
package com.galrania.sdk.api;

import com.galrania.sdk.common.config.ConfigListener;

/** 远程配置刷新完成后重新应用 SDK 运行时策略。 */
class RemoteConfigRefreshListener implements ConfigListener {
    final GalraNiaSdk galraNiaSdk;

    RemoteConfigRefreshListener(GalraNiaSdk galraNiaSdk) {
        this.galraNiaSdk = galraNiaSdk;
    }

    @Override
    public void onComplete() {
        galraNiaSdk.applyDebugMode();
        galraNiaSdk.checkSdkVersion();
        galraNiaSdk.applyLogReporterConfig();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // 保留本地默认值即可
    }
}

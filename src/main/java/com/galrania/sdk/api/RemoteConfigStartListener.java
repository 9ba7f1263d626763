/*
 * Forwards the start and the result of each remote config fetch to AnalysisReporter;
 * GalraNiaSdk.start installs a new instance as the RemoteConfigManager callback on every start run.
 */
package com.galrania.sdk.api;

import com.galrania.sdk.analysis.AnalysisReporter;
import com.galrania.sdk.common.config.RemoteConfigManager;

/** 上报 SDK 启动阶段的远程配置拉取。 */
class RemoteConfigStartListener implements RemoteConfigManager.RemoteConfigCallback {
    final GalraNiaSdk galraNiaSdk;

    RemoteConfigStartListener(GalraNiaSdk galraNiaSdk) {
        this.galraNiaSdk = galraNiaSdk;
    }

    @Override
    public void onStart() {
        AnalysisReporter.getInstance().reportRemoteConfigStart();
    }

    @Override
    public void onResult(boolean success, int errorCode) {
        AnalysisReporter.getInstance().reportRemoteConfigResult(success, errorCode);
    }
}

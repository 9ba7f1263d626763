/*
 * On a failed ad load, gives the quota back when frequency control is enabled for the slot and the
 * error code counts as recoverable, by unrecording that load's id.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.config.FrequencyLimit;

/**
 * 加载错误处理器，负责判断是否需要回退频控计数。
 */
abstract class LoadErrorHandler {
    /**
     * 处理加载错误，判断是否需要回退频控计数。
     */
    static void handleError(String slotId, String adType, String loadId, int errorCode) {
        FrequencyLimit freqConfig = RemoteConfigManager.getInstance().getFrequencyControl(slotId);
        if (!freqConfig.releaseOnFailure) return;
        if (GalraNiaErrors.isRecoverableError(errorCode)) {
            AdFrequencyManager.getInstance().unrecordLoad(slotId, adType, loadId);
        }
    }
}

/*
 * On a failed ad load, gives the quota back when frequency control is enabled for the slot and the
 * error code counts as recoverable, by unrecording that load's id.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.config.SlotConfig;

/**
 * 加载错误处理器，负责判断是否需要回退频控计数。
 */
abstract class LoadErrorHandler {
    /**
     * 处理加载错误，判断是否需要回退频控计数。
     */
    static void handleLoadError(String slotId, String adType, String loadId, int errorCode) {
        SlotConfig freqConfig = RemoteConfigManager.getInstance().getFreqControl(slotId);
        if (!freqConfig.enabled) return;
        if (GalraNiaErrors.isRecoverableError(errorCode)) {
            AdFrequencyManager.getInstance().unrecordLoad(slotId, adType, loadId);
        }
    }
}

/*
 * Gives back a recorded load after a failed load, but only when the slot's config enables
 * releaseOnFailure and the error code is retryable.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.config.RemoteConfigManager;

abstract class AdFrequencyHelper {

    static void unrecordIfEnabled(String slotId, String adType, String loadId, int errorCode) {
        if (RemoteConfigManager.getInstance().getFrequencyControl(slotId).releaseOnFailure
                && AdErrors.isRetryable(errorCode)) {
            AdFrequencyManager.getInstance().unrecordLoad(slotId, adType, loadId);
        }
    }
}

/*
 * Decides whether enough hours have passed since the stored first-init timestamp to allow
 * collection, with the hour count taken from remote config.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.storage.SpManager;

abstract class CollectDelayUtils {

    static boolean isDelayElapsed(long firstInitTs, int delayHours, long nowTsMs) {
        if (delayHours == 0) {
            return true;
        }
        // A missing timestamp (stored default -1), or a clock earlier than first init, never
        // counts as elapsed.
        if (firstInitTs <= 0L || nowTsMs < firstInitTs) {
            return false;
        }
        // With the default of 72 hours, the threshold is 72 × 3,600,000 = 259,200,000 ms; the long
        // literal keeps the product out of int overflow.
        return nowTsMs - firstInitTs >= delayHours * 3_600_000L;
    }

    static boolean isCollectDelayElapsed() {
        int delayHours = normalizeDelayHours(RemoteConfigManager.getInstance().getInt(
                "i_a_collect_delay_hours",
                72));
        return isDelayElapsed(
                SpManager.getLong("galrania_sdk_first_init_ts", -1L),
                delayHours,
                System.currentTimeMillis());
    }

    // Negative values fall back to the default delay of 72 hours.
    static int normalizeDelayHours(int delayHours) {
        return delayHours >= 0 ? delayHours : 72;
    }
}

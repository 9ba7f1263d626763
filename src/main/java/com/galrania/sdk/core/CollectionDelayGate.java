/*
 * Decides whether self-collection may start by comparing the stored first-init timestamp with an
 * hour delay from remote config (default 72); negative values fall back to 72 and zero lifts the
 * wait.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.storage.SpManager;

/**
 * 采集延迟闸门：判断首次初始化后是否已过配置的延迟时长。
 */
abstract class CollectionDelayGate {

    static boolean isCollectionDelayElapsed() {
        int delayHours = normalizeDelayHours(RemoteConfigManager.getInstance()
                .getInt("i_a_collect_delay_hours", 72));
        return hasDelayElapsed(SpManager.getLong(
                        "galrania_sdk_first_init_ts",
                        -1L),
                delayHours,
                System.currentTimeMillis());
    }

    static int normalizeDelayHours(int configuredDelayHours) {
        if (configuredDelayHours < 0) {
            return 72;
        }
        return configuredDelayHours;
    }

    static boolean hasDelayElapsed(long firstInitTs, int delayHours, long nowMs) {
        if (delayHours == 0) {
            return true;
        }
        // A missing timestamp (stored default -1) or a clock behind it keeps the gate closed;
        // otherwise 72 hours requires 259,200,000 ms to have passed.
        if (firstInitTs <= 0L || nowMs < firstInitTs) {
            return false;
        }
        return (nowMs - firstInitTs) >= delayHours * 3600L * 1000L;
    }
}

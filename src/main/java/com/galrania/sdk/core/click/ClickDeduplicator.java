/*
 * Suppresses repeat clicks on the same ad id within a cooldown window, keeping the last accepted
 * click time per id in a concurrent map.
 */
package com.galrania.sdk.core.click;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 点击频率防护器。
 * 通过时间窗口去重，防止短时间内对同一广告的重复点击。
 */
public class ClickDeduplicator {

    /** 默认冷却时间（毫秒） */
    private static final long DEFAULT_COOLDOWN_MS = 1000L;

    /** 上次点击时间记录，key为adId */
    private final ConcurrentHashMap<String, Long> mLastClickMap = new ConcurrentHashMap<>();
    private long mCooldownMs = DEFAULT_COOLDOWN_MS;

    /**
     * 判断是否允许点击。
     *
     * @param adId 广告标识
     * @return true表示允许执行点击处理，false表示在冷却时间内已点击过
     */
    public boolean canClick(String adId) {
        // Clicks without an id are never throttled or recorded.
        if (adId == null) {
            return true;
        }
        final long now = System.currentTimeMillis();
        final long cooldown = mCooldownMs;
        final boolean[] result = new boolean[1];
        // compute runs atomically per key, so two simultaneous clicks cannot both pass; the array
        // carries the decision out of the lambda. With 1000 ms, clicks at 5000, 5800 and 6000 give
        // true, false, true.
        mLastClickMap.compute(adId, (key, lastTime) -> {
            if (lastTime == null || now - lastTime >= cooldown) {
                result[0] = true;
                return now;
            }
            result[0] = false;
            return lastTime;
        });
        return result[0];
    }

    /**
     * 清除所有点击记录。
     */
    public void clear() {
        mLastClickMap.clear();
    }

    /**
     * 设置冷却时间。
     *
     * @param cooldownMs 冷却时间（毫秒）
     */
    public void setCooldownMs(long cooldownMs) {
        // Negative values clamp to zero.
        mCooldownMs = Math.max(0, cooldownMs);
    }
}

/*
 * One slot's frequency control from the remote config's ad_slots[].freq_control: independent caps
 * per minute, hour, day, week and month (a value of 0 or less means no cap), a rate window of at
 * most maxPerInterval loads in intervalSeconds, and whether a failed load gives its count back.
 * Immutable; RemoteConfigManager builds it, AdFrequencyManager reads the fields.
 */
package com.galrania.sdk.common.config;

/**
 * 槽位频控配置（-1 表示不限制）
 */
public final class FrequencyLimit {

    /**
     * Returned when the slot has no freq_control: no caps and no rate window, and nothing is given
     * back on failure.
     */
    public static final FrequencyLimit UNLIMITED = new FrequencyLimit(-1, -1, -1, -1, -1, -1, -1, false);

    public final int minuteLimit;
    public final int hourLimit;
    public final int dayLimit;
    public final int weekLimit;
    public final int monthLimit;
    /** 频率限制窗口（秒） */
    public final int intervalSeconds;
    /** 窗口内最大请求次数 */
    public final int maxPerInterval;
    /** 加载失败时是否回退计数 */
    public final boolean releaseOnFailure;

    public FrequencyLimit(int minuteLimit, int hourLimit, int dayLimit, int weekLimit, int monthLimit,
                          int intervalSeconds, int maxPerInterval, boolean releaseOnFailure) {
        this.minuteLimit = minuteLimit;
        this.hourLimit = hourLimit;
        this.dayLimit = dayLimit;
        this.weekLimit = weekLimit;
        this.monthLimit = monthLimit;
        this.intervalSeconds = intervalSeconds;
        this.maxPerInterval = maxPerInterval;
        this.releaseOnFailure = releaseOnFailure;
    }
}

/*
 * Each check returns the corrected value and logs a warning through logInvalidConfig only when it
 * changes something, so valid input passes through silently. The boxed overloads pass null
 * straight through and otherwise delegate to the primitive form. AdConfig calls these from its
 * per-type clamping step.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 对 {@link com.galrania.sdk.core.AdConfig} 中的数值做约束与纠偏：负数归零、百分比钳制到 0..100、
 * 比例钳制到 0..1、banner 刷新间隔不足 15 秒时抬到 15（0 表示不刷新），并在纠偏时记录日志。
 */
abstract class ConfigValueSanitizer {

    static int sanitizeInt(String name, int value) {
        if (value < 0) {
            logInvalidConfig(name, value, 0);
            return 0;
        }
        return value;
    }

    static Integer sanitizeInteger(String name, Integer value) {
        return value == null ? null : sanitizeInt(name, value);
    }

    /**
     * 百分比钳制到 0..100。
     */
    static int clampPercent(String name, int value) {
        // Bounds are inclusive: 0 and 100 are kept, -5 becomes 0 and 101 becomes 100.
        if (value < 0) {
            logInvalidConfig(name, value, 0);
            return 0;
        }
        if (value > 100) {
            logInvalidConfig(name, value, 100);
            return 100;
        }
        return value;
    }

    static Integer clampPercentInteger(String name, Integer value) {
        return value == null ? null : clampPercent(name, value);
    }

    static long sanitizeLong(String name, long value) {
        if (value < 0L) {
            logInvalidConfig(name, value, 0L);
            return 0L;
        }
        return value;
    }

    static Long sanitizeLong(String name, Long value) {
        return value == null ? null : sanitizeLong(name, value.longValue());
    }

    static float sanitizeFloat(String name, float value, float nonNegativeDefaultIfInvalid) {
        // NaN and infinity are tested first because every comparison with NaN is false and would
        // let it slip past the negative check below.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            logInvalidConfig(name, value, nonNegativeDefaultIfInvalid);
            return nonNegativeDefaultIfInvalid;
        }
        // A negative value becomes 0, not the supplied default, so the default is used only for
        // non-finite input.
        if (value < 0f) {
            logInvalidConfig(name, value, 0f);
            return 0f;
        }
        return value;
    }

    static Float sanitizeFloat(String name, Float value, float nonNegativeDefaultIfInvalid) {
        return value == null ? null : sanitizeFloat(name, value.floatValue(), nonNegativeDefaultIfInvalid);
    }

    static float clampRatio(String name, float value) {
        // Non-finite input returns the midpoint 0.5 rather than either bound.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            logInvalidConfig(name, value, 0.5f);
            return 0.5f;
        }
        if (value < 0f) {
            logInvalidConfig(name, value, 0f);
            return 0f;
        }
        if (value > 1f) {
            logInvalidConfig(name, value, 1f);
            return 1f;
        }
        return value;
    }

    static Float clampRatio(String name, Float value) {
        return value == null ? null : clampRatio(name, value.floatValue());
    }

    /**
     * refresh_interval_sec==0 表示不刷新；大于 0 且小于 15 时抬到 15。
     */
    static int sanitizeRefreshInterval(int value) {
        // Negatives are zeroed first, so -3 logs once and ends at 0 (no refresh), while 7 passes
        // that step and is then raised to 15.
        int v = sanitizeInt("refresh_interval_sec", value);
        if (v > 0 && v < 15) {
            logInvalidConfig("refresh_interval_sec", v, 15);
            return 15;
        }
        return v;
    }

    static Integer sanitizeRefreshInterval(Integer value) {
        return value == null ? null : sanitizeRefreshInterval(value.intValue());
    }

    private static void logInvalidConfig(String name, Object raw, Object sanitized) {
        // The logger is called only when enabled; raw and corrected values arrive boxed through
        // the Object parameters.
        if (SdkLogger.isEnabled()) {
            SdkLogger.warn("AdConfigBounds", "Invalid ad config %s=%s, sanitized to %s", name, raw, sanitized);
        }
    }
}

/*
 * Sanitizes numeric ad configuration values that may arrive negative, NaN, infinite or out of
 * range. Each bad value is replaced with a fixed fallback and a warning is logged. Each primitive
 * clamp returns the input unchanged when it is valid. Each Boxed variant passes null through
 * untouched and otherwise delegates, so an absent value stays absent. AdConfig calls the primitive
 * versions after merging server values.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.log.Logger;

/**
 * 广告配置字段边界保护工具。
 *
 * <p>服务端 AdConfig 可能返回负数、NaN 或无穷大。此处将非法值替换为安全值并记录日志。</p>
 */
abstract class AdConfigBounds {

    static int clampNonNegativeInt(String name, int value) {
        if (value < 0) {
            logInvalidConfig(name, value, 0);
            return 0;
        }
        return value;
    }

    static Integer clampNonNegativeInteger(String name, Integer value) {
        return value == null ? null : clampNonNegativeInt(name, value);
    }

    static long clampNonNegativeLong(String name, long value) {
        if (value < 0L) {
            logInvalidConfig(name, value, 0L);
            return 0L;
        }
        return value;
    }

    static Long clampNonNegativeLongBoxed(String name, Long value) {
        return value == null ? null : clampNonNegativeLong(name, value);
    }

    static float clampFiniteFloat(String name, float value, float defaultValue) {
        // NaN must be tested first because NaN < 0f is false, so NaN would slip past the negative
        // check. Negative infinity also lands here and returns defaultValue rather than 0.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            logInvalidConfig(name, value, defaultValue);
            return defaultValue;
        }
        if (value < 0f) {
            logInvalidConfig(name, value, 0f);
            return 0f;
        }
        return value;
    }

    static Float clampFiniteFloatBoxed(String name, Float value, float defaultValue) {
        return value == null ? null : clampFiniteFloat(name, value, defaultValue);
    }

    static int clampPercent(String name, int value) {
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

    static Integer clampPercentBoxed(String name, Integer value) {
        return value == null ? null : clampPercent(name, value);
    }

    static float clampUnitFloat(String name, float value) {
        // Same order as clampFiniteFloat, but the fallback is fixed at 0.5. For example, NaN gives
        // 0.5, -0.2 gives 0 and 1.7 gives 1.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            float defaultValue = 0.5f;
            logInvalidConfig(name, value, defaultValue);
            return defaultValue;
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

    static Float clampUnitFloatBoxed(String name, Float value) {
        return value == null ? null : clampUnitFloat(name, value);
    }

    /**
     * 刷新间隔特殊校验：>0 且 <15 时拉回到 15，
     * 0 保持"不自动刷新"语义，负数按通用规则回退到 0。
     */
    static int clampRefreshIntervalSec(int value) {
        // Negative input is reset and logged here first, so -5 ends at 0 and never reaches the
        // 15-second floor.
        int normalized = clampNonNegativeInt("refresh_interval_sec", value);
        if (normalized > 0 && normalized < 15) {
            logInvalidConfig("refresh_interval_sec", normalized, 15);
            return 15;
        }
        return normalized;
    }

    static Integer clampRefreshIntervalSecBoxed(Integer value) {
        return value == null ? null : clampRefreshIntervalSec(value);
    }

    /**
     * Taking Object lets int, long and float values share one logger through autoboxing; nothing
     * is formatted unless logging is enabled.
     */
    private static void logInvalidConfig(String name, Object value, Object clampedTo) {
        if (Logger.isEnabled()) {
            Logger.warn("AdConfigBounds", "Invalid ad config %s=%s, sanitized to %s", name, value, clampedTo);
        }
    }
}

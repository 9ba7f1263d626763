package com.galrania.sdk.common.log;

import android.util.Log;

/**
 * Log levels of the SDK loggers, ordered by the android.util.Log priority each one maps to; a
 * message is written only when its level's priority is at least the logger's minimum.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}

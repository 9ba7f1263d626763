/*
 * Ad load type with an int code from getValue: UNKNOWN 0, PRELOAD 1, LOAD 2.
 */
package com.galrania.sdk.api;

/**
 * 广告加载类型。
 * PRELOAD = 1 预加载, LOAD = 2 实际加载。
 */
public enum GalraNiaAdLoadType {

    UNKNOWN(0),
    PRELOAD(1),
    LOAD(2);

    private final int value;

    GalraNiaAdLoadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

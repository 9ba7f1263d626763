/*
 * Marks whether device info collection is set up: DeviceInfoCollector sets it when its instance
 * is created and clears it on reset, also when there was no instance.
 */
package com.galrania.sdk.core;

final class DeviceInfoState {

    private static volatile boolean initialized;

    private DeviceInfoState() {
    }

    static void init() {
        initialized = true;
    }

    static void reset() {
        initialized = false;
    }
}

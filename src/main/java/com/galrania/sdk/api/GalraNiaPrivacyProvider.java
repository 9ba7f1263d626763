/*
 * Holds the switches and values that govern device data collection. The class is abstract but
 * declares no abstract methods, so a subclass overrides only what it needs. Every canCollect
 * method defaults to true and every value getter defaults to null.
 */
package com.galrania.sdk.api;

import java.util.List;

public abstract class GalraNiaPrivacyProvider {

    /**
     * Treats null and the empty string alike.
     */
    private static boolean isNonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public boolean canCollectAndroidId() {
        return true;
    }

    public boolean canCollectDeviceId() {
        return true;
    }

    public boolean canCollectDiskSpace() {
        return true;
    }

    public boolean canCollectInstalledApps() {
        return true;
    }

    public boolean canCollectLocation() {
        return true;
    }

    public boolean canCollectOaid() {
        return true;
    }

    public boolean canCollectSensorData() {
        return true;
    }

    public boolean canCollectWifiInfo() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public List<String> getInstalledApps() {
        return null;
    }

    public GalraNiaLocation getLocation() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    @Override
    public String toString() {
        // Reports switches, never collected values: each entry prints ON or OFF from its
        // canCollect method.
        StringBuilder sb = new StringBuilder("PrivacyProvider{");
        sb.append("oaid=").append(canCollectOaid() ? "ON" : "OFF");
        sb.append(", androidId=").append(canCollectAndroidId() ? "ON" : "OFF");
        // The one entry with three states: OFF when collection is disabled, otherwise PROVIDED for
        // a non-empty getDeviceId result and EMPTY for null or empty. getDeviceId is called only
        // when collection is enabled.
        sb.append(", deviceId=").append(canCollectDeviceId() ? isNonEmpty(getDeviceId()) ? "PROVIDED" : "EMPTY" : "OFF");
        sb.append(", location=").append(canCollectLocation() ? "ON" : "OFF");
        sb.append(", installedApps=").append(canCollectInstalledApps() ? "ON" : "OFF");
        sb.append(", wifiInfo=").append(canCollectWifiInfo() ? "ON" : "OFF");
        sb.append(", sensorData=").append(canCollectSensorData() ? "ON" : "OFF");
        sb.append(", diskSpace=").append(canCollectDiskSpace() ? "ON" : "OFF");
        sb.append('}');
        return sb.toString();
    }
}

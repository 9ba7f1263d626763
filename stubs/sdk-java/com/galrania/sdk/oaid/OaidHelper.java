/*
 * Stand-in for the OAID module. That module is not packaged in this build
 * (BuildConfig.GALRANIA_PACK_OAID is false) and a device-identifier service is not rebuilt, so
 * this helper finds no OAID: init and release do nothing and getOaid never calls back.
 * DeviceInfoCollector then uses the privacy provider's value or its persisted one.
 */
package com.galrania.sdk.oaid;

import android.content.Context;

public final class OaidHelper {

    private OaidHelper() {
    }

    public static OaidHelper create() {
        return new OaidHelper();
    }

    public void init(Context context) {
    }

    /**
     * No identifier service is present, so no OAID is ever delivered to the callback.
     */
    public void getOaid(Context context, OaidCallback callback) {
    }

    public void release() {
    }

    public interface OaidCallback {
    }
}

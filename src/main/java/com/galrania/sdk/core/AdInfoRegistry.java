/*
 * Associates caller metadata with each SDK ad object in one process-wide map: NativeSelfRenderAd
 * registers entries when ads load, and NativeAdHolder and the render callbacks look them up by ad
 * object.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaBaseNativeAdData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stores caller metadata for one returned SDK ad object.
 */
abstract class AdInfoRegistry {

    /** Weak keys let ad data be collected without an explicit unregister call. */
    private static final Map<GalraNiaBaseNativeAdData, AdMeta> registry = Collections.synchronizedMap(
        new WeakHashMap<GalraNiaBaseNativeAdData, AdMeta>()
    );

    /** Stores caller metadata without interpreting the ids. */
    static void register(GalraNiaBaseNativeAdData adData, String adType, String slotId, String loadId) {
        // Null ad objects are ignored; registering the same object again replaces its earlier
        // entry.
        if (adData == null) {
            return;
        }
        registry.put(adData, new AdMeta(adType, slotId, loadId));
    }

    /** Resolves caller metadata for one returned SDK ad object. */
    static AdMeta find(GalraNiaBaseNativeAdData adData) {
        // Returns null for a null ad, for an ad that was never registered, or for one whose entry
        // has been collected.
        if (adData == null) {
            return null;
        }
        return registry.get(adData);
    }
}

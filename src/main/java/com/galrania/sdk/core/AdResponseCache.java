/*
 * Keeps per-ad state in five static concurrent maps that share one key built from the ad id and
 * request id, so each part can be stored on its own and in any order. take() drains all five
 * entries for that key and bundles them into a CachedAd, returning null only when none was
 * present. clear() drops the entries without returning them. Entries stay until taken or cleared,
 * so each key's data is read at most once.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request-scoped in-process cache that carries ad response, config and display
 * parameters, keyed by ad id and request id.
 */
public abstract class AdResponseCache {

    private static final Map<String, AdResponseData> responses = new ConcurrentHashMap<>();
    private static final Map<String, AdConfig> listeners = new ConcurrentHashMap<>();
    private static final Map<String, String> displayModes = new ConcurrentHashMap<>();
    private static final Map<String, Float> widthRatios = new ConcurrentHashMap<>();
    private static final Map<String, Float> heightRatios = new ConcurrentHashMap<>();

    /**
     * The key follows the same scheme as AdListenerRegistry: null becomes "" and ids are joined
     * with "_", so ("a_b", "c") and ("a", "b_c") both give "a_b_c".
     */
    private static String key(String adId, String requestId) {
        String safeAdId = adId == null ? "" : adId;
        String safeRequestId = requestId == null ? "" : requestId;
        return safeAdId + "_" + safeRequestId;
    }

    public static void putResponse(String adId, String requestId, AdResponseData session) {
        if (session == null) {
            // A null value is skipped, which leaves any earlier entry for the key untouched.
            return;
        }
        responses.put(key(adId, requestId), session);
    }

    public static void putListener(String adId, String requestId, AdConfig listener) {
        if (listener == null) {
            return;
        }
        listeners.put(key(adId, requestId), listener);
    }

    public static void putDisplayMode(String adId, String requestId, String displayMode) {
        if (displayMode == null) {
            return;
        }
        displayModes.put(key(adId, requestId), displayMode);
    }

    public static void putWidthRatio(String adId, String requestId, float widthRatio) {
        // The float is boxed and always stored, including 0.
        widthRatios.put(key(adId, requestId), widthRatio);
    }

    public static void putHeightRatio(String adId, String requestId, float heightRatio) {
        heightRatios.put(key(adId, requestId), heightRatio);
    }

    public static CachedAd take(String adId, String requestId) {
        String key = key(adId, requestId);
        // Each removal is a separate map operation. A put from another thread during take() can
        // therefore land after its part was read and survive until the next take.
        AdResponseData session = responses.remove(key);
        AdConfig listener = listeners.remove(key);
        String displayMode = displayModes.remove(key);
        Float widthRatio = widthRatios.remove(key);
        Float heightRatio = heightRatios.remove(key);

        // The returned CachedAd may still hold null for any part that was never stored, so callers
        // check each getter separately.
        if (session == null && listener == null && displayMode == null
                && widthRatio == null && heightRatio == null) {
            return null;
        }
        return new CachedAd(session, listener, displayMode, widthRatio, heightRatio);
    }

    public static void clear(String adId, String requestId) {
        String key = key(adId, requestId);
        responses.remove(key);
        listeners.remove(key);
        displayModes.remove(key);
        widthRatios.remove(key);
        heightRatios.remove(key);
    }

    public static class CachedAd {
        private final AdResponseData response;
        private final AdConfig listener;
        private final String displayMode;
        private final Float widthRatio;
        private final Float heightRatio;

        private CachedAd(AdResponseData response, AdConfig listener,
                         String displayMode, Float widthRatio, Float heightRatio) {
            this.response = response;
            this.listener = listener;
            this.displayMode = displayMode;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }

        public AdResponseData getResponse() {
            return response;
        }

        public AdConfig getListener() {
            return listener;
        }

        public String getDisplayMode() {
            return displayMode;
        }

        public float getWidthRatio() {
            // An unset ratio falls back to 0.9 for width and 0.8 for height, while a stored 0 is
            // returned as 0.
            return widthRatio != null ? widthRatio : 0.9f;
        }

        public float getHeightRatio() {
            return heightRatio != null ? heightRatio : 0.8f;
        }
    }
}

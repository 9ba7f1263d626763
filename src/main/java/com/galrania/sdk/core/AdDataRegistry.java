/*
 * Keeps ad response data and ad config in two separate static concurrent maps under one shared
 * composite key. A producer stores the two values independently, and a consumer elsewhere claims
 * both together with take. remove discards both values without returning them. A null value is
 * never stored, so the maps hold only real entries.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for ad-related data (AdResponseData and AdConfig) keyed by loadId + requestId.
 */
public abstract class AdDataRegistry {

    private static final Map<String, AdResponseData> adDataMap =
        new ConcurrentHashMap<>();
    private static final Map<String, AdConfig> adConfigMap =
        new ConcurrentHashMap<>();

    /**
     * Same key format as the callback registry: each null id becomes an empty string, and the two
     * ids are joined by an underscore.
     */
    private static String buildKey(String loadId, String requestId) {
        return (loadId != null ? loadId : "") + "_" + (requestId != null ? requestId : "");
    }

    public static void putAdData(String loadId, String requestId, AdResponseData adData) {
        if (adData == null) return;
        adDataMap.put(buildKey(loadId, requestId), adData);
    }

    public static void putAdConfig(String loadId, String requestId, AdConfig adConfig) {
        if (adConfig == null) return;
        adConfigMap.put(buildKey(loadId, requestId), adConfig);
    }

    /**
     * Both maps are emptied for this key before the null check, so a second take with the same ids
     * returns null. A pair comes back when either value was present, and the missing half is null.
     * For example, if only data was put, getAdConfig returns null.
     */
    public static AdDataPair take(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        AdResponseData adData = adDataMap.remove(key);
        AdConfig adConfig = adConfigMap.remove(key);
        if (adData == null && adConfig == null) return null;
        return new AdDataPair(adData, adConfig);
    }

    public static void remove(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        adDataMap.remove(key);
        adConfigMap.remove(key);
    }

    public static class AdDataPair {
        private final AdResponseData adData;
        private final AdConfig adConfig;
        /**
         * The constructor is private, so pairs come only from take and always reflect what was
         * removed at that moment.
         */
        private AdDataPair(AdResponseData adData, AdConfig adConfig) {
            this.adData = adData;
            this.adConfig = adConfig;
        }
        public AdResponseData getAdData() { return adData; }
        public AdConfig getAdConfig() { return adConfig; }
    }
}

/*
 * Stores an ad's response and config in two process-wide ConcurrentHashMaps under the same
 * loadId_requestId key, so a component that receives only those ids can retrieve the data later.
 * The two halves are stored independently, and either one may be missing. takeCachedData removes
 * both at once and wraps whatever it found, while removeCachedData discards both without returning
 * them. Null values are never stored.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告数据线程安全缓存。
 *
 * <p>Thread-safe ad data cache.</p>
 *
 * <p>以 (loadId, requestId) 为 key 缓存广告数据（AdResponseData + AdConfig）。
 * 使用 ConcurrentHashMap 保证线程安全。</p>
 *
 * <p>Caches ad data (AdResponseData + AdConfig) keyed by (loadId, requestId).
 * Uses ConcurrentHashMap for thread safety.</p>
 *
 */
public abstract class AdDataCache {

    /**
     * 缓存的广告数据（响应 + 配置）。
     *
     * <p>Cached ad data (response + config).</p>
     */
    public static class CachedAdData {
        /** 广告响应数据 / Ad response data */
        private final AdResponseData data;

        /** 广告配置 / Ad config */
        private final AdConfig adConfig;

        /**
         * The constructor is private, so instances come only from takeCachedData. Either field may
         * be null, but never both.
         */
        private CachedAdData(AdResponseData data, AdConfig adConfig) {
            this.data = data;
            this.adConfig =adConfig;
        }

        public AdConfig getAdConfig() {
            return adConfig;
        }

        public AdResponseData getData() {
            return data;
        }
    }

    /** loadId+requestId 到 AdResponseData 的映射 / loadId+requestId to AdResponseData map */
    private static final Map<String, AdResponseData> responseCache = new ConcurrentHashMap<>();

    /** loadId+requestId 到 AdConfig 的映射 / loadId+requestId to AdConfig map */
    private static final Map<String, AdConfig> adConfigCache = new ConcurrentHashMap<>();

    /**
     * 缓存广告响应数据（跳过 null）。
     *
     * <p>Caches ad response data (skipping null).</p>
     *
     * @param loadId       加载 ID / Load ID
     * @param requestId    请求 ID / Request ID
     * @param responseData 广告响应数据 / Ad response data
     */
    public static void putResponse(String loadId, String requestId, AdResponseData responseData) {
        // A null response is skipped because ConcurrentHashMap rejects null values. Any entry
        // already cached under the key stays in place.
        if (responseData == null) {
            return;
        }
        String key = buildKey(loadId, requestId);
        responseCache.put(key, responseData);
    }

    /**
     * 缓存广告配置（跳过 null）。
     *
     * <p>Caches ad config (skipping null).</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     * @param adConfig  广告配置 / Ad config
     */
    public static void putAdConfig(String loadId, String requestId, AdConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        String key = buildKey(loadId, requestId);
        adConfigCache.put(key, adConfig);
    }

    /**
     * 取出（并移除）对应广告的缓存数据。
     *
     * <p>取出 AdResponseData 和 AdConfig 两部分数据，并从缓存中移除。
     * 如果只有一部分数据存在，另一部分为 null。</p>
     *
     * <p>Takes AdResponseData and AdConfig parts and removes them from the cache.
     * If only one part exists, the other is null.</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     * @return 缓存数据，双部分均不存在时返回null / Cached data; null if both parts absent
     */
    public static CachedAdData takeCachedData(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        // Both maps are cleared for the key whether or not the other half exists, so a second take
        // for the same ids returns null.
        AdResponseData data = responseCache.remove(key);
        AdConfig adConfig = adConfigCache.remove(key);

        // For example, a response cached without a config yields a CachedAdData whose
        // getAdConfig() returns null. If nothing is cached under the key, the result is null
        // rather than an empty holder.
        if (data == null && adConfig == null) {
            return null;
        }

        return new CachedAdData(data, adConfig);
    }

    /**
     * 移除对应广告的缓存数据（不返回）。
     *
     * <p>Removes cached data for the corresponding ad (does not return).</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     */
    public static void removeCachedData(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        responseCache.remove(key);
        adConfigCache.remove(key);
    }

    /**
     * Uses the same scheme as CallbackRegistry: ("L1", "R9") becomes "L1_R9", and a null id
     * becomes an empty segment.
     */
    private static String buildKey(String loadId, String requestId) {
        String l = loadId != null ? loadId : "";
        String r = requestId != null ? requestId : "";
        return l + "_" + r;
    }
}

/*
 * Cache of raw responses keyed by Request.getCacheKey(). The cache dispatcher calls initialize()
 * once on its own thread before reading, serves fresh entries, forwards expired ones to the
 * network with their validators, and the network dispatcher stores what a cacheable request
 * parsed into a cache entry.
 */
package com.galrania.sdk.common.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 响应缓存接口。
 */
public interface Cache {

    /**
     * Retrieves an entry from the cache.
     *
     * @return An {@link Entry} or null in the event of a cache miss
     */
    public Entry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     */
    public void put(String key, Entry entry);

    /**
     * Performs any potentially long-running actions needed to initialize the cache; will be
     * called from a worker thread.
     */
    public void initialize();

    /**
     * Data and metadata for an entry returned by the cache.
     */
    public static class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherency. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** The last modified date for the requested object. */
        public long lastModified;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Response headers as received from server; must be non-null. */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /** True if the entry is expired. */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source. */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}

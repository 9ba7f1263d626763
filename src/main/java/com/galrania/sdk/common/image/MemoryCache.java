/*
 * Holds decoded bitmaps in an android.util.LruCache sized at one eighth of the VM heap limit and
 * weighed by each bitmap's byte count. Once their total passes that limit, the least recently used
 * images are evicted. get and put ignore null or empty keys, and put also ignores null or recycled
 * bitmaps. Every operation catches and logs its own exceptions, so callers never see one.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 内存缓存封装
 * <p>
 * 对 LruCache 的封装，提供与 Bitmap 类型适配的存取操作。
 * 最大内存为可用堆内存的 1/8。
 */
public class MemoryCache {

    private final LruCache cache;

    public MemoryCache() {
        // 计算最大内存为可用堆内存的 1/8
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 268435456-byte (256 MB) heap limit gives 33554432 bytes of cache.
        int cacheSize = maxMemory / 8;

        cache = createLruCache(cacheSize);

        if (SdkLogger.isEnabled()) SdkLogger.debug("ImageMemCache", "Memory cache created, max size: %d bytes", cacheSize);
    }

    /**
     * 创建 LruCache，按 byteCount 计算大小
     */
    private LruCache createLruCache(int maxSize) {
        return new LruCache(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                // The raw LruCache calls this Object overload, which forwards to the typed one.
                // The cast holds because put only ever stores Bitmaps under String keys.
                return sizeOf((String) key, (Bitmap) value);
            }

            protected int sizeOf(String key, Bitmap bitmap) {
                // The size is in bytes to match the byte budget; a 100×100 ARGB_8888 bitmap weighs
                // 40000.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * 获取缓存的 Bitmap
     *
     * @param key 缓存 key
     * @return Bitmap 对象，未命中返回 null
     */
    public Bitmap get(String key) {
        try {
            if (key == null || key.isEmpty()) {
                return null;
            }
            // A hit also marks the entry as most recently used, pushing it to the back of the
            // eviction order.
            Bitmap bitmap = (Bitmap) cache.get(key);
            if (bitmap != null) {
                if (SdkLogger.isEnabled()) SdkLogger.verbose("ImageMemCache", "Memory cache hit: %s", key);
            }
            return bitmap;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageMemCache", "Error getting from memory cache", e);
            return null;
        }
    }

    /**
     * 存入 Bitmap 到缓存
     *
     * @param key    缓存 key
     * @param bitmap 待缓存的 Bitmap 对象
     */
    public void put(String key, Bitmap bitmap) {
        try {
            // Recycled bitmaps are kept out, but one can still be recycled after caching, which is
            // why ImageLoader re-checks isRecycled on every hit.
            if (key == null || key.isEmpty() || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            cache.put(key, bitmap);
            if (SdkLogger.isEnabled()) SdkLogger.verbose("ImageMemCache", "Memory cache put: %s (%d bytes)", key,
                    bitmap.getByteCount());
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageMemCache", "Error putting to memory cache", e);
        }
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        try {
            // Drops every entry; the bitmaps themselves are not recycled here.
            cache.evictAll();
            if (SdkLogger.isEnabled()) SdkLogger.debug("ImageMemCache", "Memory cache cleared");
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageMemCache", "Error clearing memory cache", e);
        }
    }
}

/*
 * Holds immutable buffering and network timing values, built through BufferConfigBuilder and
 * shared as a lazily created process-wide instance that setInstance can replace.
 */
package com.galrania.sdk.common.video;

public class BufferConfig {
    /**
     * volatile, so a thread reading it outside the lock sees a fully built object.
     */
    private static volatile BufferConfig instance;
    private final long minBufferMs;
    private final long progressIntervalMs;
    private final long preloadBytes;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final long cacheSizeMb;

    private BufferConfig(BufferConfigBuilder b) {
        this.progressIntervalMs = b.progressIntervalMs;
        this.minBufferMs = b.minBufferMs;
        this.preloadBytes = b.preloadBytes;
        this.connectTimeoutMs = b.connectTimeoutMs;
        this.readTimeoutMs = b.readTimeoutMs;
        this.cacheSizeMb = b.cacheSizeMb;
    }

    /**
     * Double-checked locking builds the builder defaults once; after setInstance(null), the next
     * call builds the defaults again.
     */
    public static BufferConfig getInstance() {
        if (instance == null) {
            synchronized (BufferConfig.class) {
                if (instance == null) {
                    instance = new BufferConfigBuilder().build();
                }
            }
        }
        return instance;
    }

    public static void setInstance(BufferConfig instance) {
        BufferConfig.instance = instance;
    }

    // 进度上报间隔不低于 500ms
    public long getProgressIntervalMs() {
        // The builder default of 250 comes out as 500 here, while a stored 800 would stay 800.
        return Math.max(500L, progressIntervalMs);
    }

    public long getPreloadBytes() {
        return preloadBytes;
    }

    public long getMinBufferMs() {
        return minBufferMs;
    }
    /**
     * Upper bound of the shared video disk cache, in megabytes.
     */
    public long getCacheSizeMb() {
        return cacheSizeMb;
    }

    /**
     * Only the two timeouts have setters; the interval, minimum buffer, preload size and cache size
     * keep the defaults below.
     */
    public static class BufferConfigBuilder {
        private long progressIntervalMs = 250L;
        private long minBufferMs = 100L;
        private long preloadBytes = 51200L;
        private int connectTimeoutMs = 10000;
        private int readTimeoutMs = 15000;
        private long cacheSizeMb = 100L;

        public BufferConfig build() {
            return new BufferConfig(this);
        }

        public BufferConfigBuilder setConnectTimeoutMs(int timeout) {
            this.connectTimeoutMs = timeout;
            return this;
        }
        public BufferConfigBuilder setReadTimeoutMs(int timeout) {
            this.readTimeoutMs = timeout;
            return this;
        }
    }
}

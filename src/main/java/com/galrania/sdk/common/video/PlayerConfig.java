/*
 * Holds one process-wide set of playback settings, built lazily from Builder defaults on the first
 * getInstance call and replaceable through setInstance. Readers such as the progress loop fetch
 * the instance each time they need it, so a replacement takes effect at their next read.
 */
package com.galrania.sdk.common.video;

/**
 * Global playback configuration.
 */
public class PlayerConfig {
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile PlayerConfig instance;

    private final long progressIntervalMs;
    private final long bufferMs;
    private final long bufferSizeBytes;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    private PlayerConfig(Builder builder) {
        this.progressIntervalMs = builder.progressIntervalMs;
        this.bufferMs = builder.bufferMs;
        this.bufferSizeBytes = builder.bufferSizeBytes;
        this.connectTimeoutMs = builder.connectTimeoutMs;
        this.readTimeoutMs = builder.readTimeoutMs;
    }

    public static PlayerConfig getInstance() {
        if (instance == null) {
            synchronized (PlayerConfig.class) {
                if (instance == null) {
                    instance = new Builder().build();
                }
            }
        }
        return instance;
    }

    /**
     * A replacement affects later readers only; passing null makes the next getInstance build
     * defaults again.
     */
    public static void setInstance(PlayerConfig config) {
        instance = config;
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    /** Progress update interval in milliseconds. Minimum 500ms regardless of config value. */
    public long getProgressIntervalMs() {
        // With the builder default of 250 this returns 500; a configured 1000 stays 1000.
        return Math.max(500L, progressIntervalMs);
    }

    /**
     * Buffer duration in milliseconds.
     */
    public long getBufferMs() {
        return bufferMs;
    }

    /**
     * Buffer size in bytes.
     */
    public long getBufferSizeBytes() {
        return bufferSizeBytes;
    }

    // ── Builder ──────────────────────────────────────────────────────────────

    public static class Builder {
        /**
         * Only the two timeouts have setters, so the interval, buffer duration and buffer size
         * always keep these defaults.
         */
        private long progressIntervalMs = 250;
        private long bufferMs = 100;
        /**
         * 50 * 1024 is 51,200 bytes.
         */
        private long bufferSizeBytes = 50 * 1024;
        private int connectTimeoutMs = 10000;
        private int readTimeoutMs = 15000;

        public Builder setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Builder setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}

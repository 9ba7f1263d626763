/*
 * Keeps one process-wide NetworkConfig that any thread can read through getConfig and replace
 * through setConfig or resetConfig. The volatile field makes a swap visible to later readers
 * without locking. NetworkConfig is immutable, and its constructor clamps both timeouts, so every
 * config handed out already holds a usable connect and read timeout.
 */
package com.galrania.sdk.common.config;

/**
 * Holds the current network configuration shared across the SDK.
 */
public abstract class ConfigManager {

    private static volatile NetworkConfig current = NetworkConfig.defaultConfig();

    public static void setConfig(NetworkConfig config) {
        // A null argument falls back to a fresh default instead of being stored, so getConfig
        // never returns null.
        current = config == null ? NetworkConfig.defaultConfig() : config;
    }

    public static void resetConfig() {
        current = NetworkConfig.defaultConfig();
    }

    public static NetworkConfig getConfig() {
        return current;
    }

    public static final class NetworkConfig {

        private static final int DEFAULT_TIMEOUT = 5000;
        private static final int MAX_TIMEOUT = 60000;

        private final int connectTimeout;
        private final int readTimeout;
        private final boolean reportEnabled;
        private final boolean enabled;

        public NetworkConfig(int connectTimeout, int readTimeout, boolean reportEnabled, boolean enabled) {
            this.connectTimeout = clampTimeout(connectTimeout, DEFAULT_TIMEOUT);
            this.readTimeout = clampTimeout(readTimeout, DEFAULT_TIMEOUT);
            this.reportEnabled = reportEnabled;
            this.enabled = enabled;
        }

        private static NetworkConfig defaultConfig() {
            return new NetworkConfig(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, true, true);
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public boolean isReportEnabled() {
            return reportEnabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Non-positive values take the default and large ones are capped: -1 gives 5000, 30000
         * stays 30000, and 90000 gives 60000.
         */
        private static int clampTimeout(int value, int defaultValue) {
            if (value <= 0) {
                return defaultValue;
            }
            return Math.min(value, MAX_TIMEOUT);
        }
    }
}

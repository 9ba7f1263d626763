/*
 * Holds one process-wide, immutable Settings2 snapshot with two network timeouts and two feature
 * flags. Callers replace the whole snapshot through setSettings or resetSettings, and readers get
 * it through getSettings. The volatile field makes each replacement visible to other threads at
 * once. Timeouts are normalized when a Settings2 is built, so every stored snapshot has positive
 * timeouts of at most 60000 ms.
 */
package com.galrania.sdk.common.config;

public abstract class SdkConfig {

    private static volatile Settings2 settings = Settings2.defaults();

    public static void setSettings(Settings2 settings) {
        // Passing null restores the defaults instead of storing null, so getSettings never returns
        // null.
        SdkConfig.settings = settings == null ? Settings2.defaults() : settings;
    }

    public static Settings2 getSettings() {
        return settings;
    }

    /**
     * 重置配置到默认状态
     */
    public static void resetSettings() {
        settings = Settings2.defaults();
    }
    public static final class Settings2 {
        private final int connectTimeoutMs;
        private final int readTimeoutMs;
        private final boolean useSensor;
        private final boolean allowShowNotify;

        public Settings2(int connectTimeoutMs, int readTimeoutMs, boolean useSensor, boolean allowShowNotify) {
            this.connectTimeoutMs = clampTimeout(connectTimeoutMs, 5000);
            this.readTimeoutMs = clampTimeout(readTimeoutMs, 5000);
            this.useSensor = useSensor;
            this.allowShowNotify = allowShowNotify;
        }

        private static Settings2 defaults() {
            return new Settings2(5000, 5000, true, true);
        }

        /**
         * Non-positive values take the fallback and large ones are capped: 0 becomes 5000, 90000
         * becomes 60000, and 3000 stays 3000.
         */
        private static int clampTimeout(int value, int fallback) {
            if (value <= 0) return fallback;
            return Math.min(value, 60000);
        }

        public int getConnectTimeoutMs() {
            return connectTimeoutMs;
        }

        public int getReadTimeoutMs() {
            return readTimeoutMs;
        }

        public boolean isUseSensor() {
            return useSensor;
        }

        public boolean isAllowShowNotify() {
            return allowShowNotify;
        }
    }

}

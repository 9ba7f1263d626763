/*
 * Banner slot config that adds a pixel size, an auto-refresh flag and a refresh interval in
 * seconds to the base slot; build refuses a missing or non-positive size.
 */
package com.galrania.sdk.api;

/**
 * Banner 广告位配置
 */
public class GalraNiaBannerAdSlot extends GalraNiaAdSlot {
    private final int widthPx;
    private final int heightPx;
    private final boolean autoRefreshEnabled;
    private final int refreshIntervalSec;

    /**
     * Private, so instances come only from Builder.build after the size check; the base
     * constructor trims the slot ID.
     */
    private GalraNiaBannerAdSlot(Builder builder) {
        super(builder);
        this.widthPx = builder.widthPx;
        this.heightPx = builder.heightPx;
        this.autoRefreshEnabled = builder.autoRefreshEnabled;
        this.refreshIntervalSec = builder.refreshIntervalSec;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public int getRefreshIntervalSec() {
        return refreshIntervalSec;
    }

    public static class Builder extends GalraNiaAdSlot.Builder<Builder> {
        private int widthPx;
        private int heightPx;
        /**
         * Defaults: auto-refresh on and an interval of 0 unless set; the interval is not
         * range-checked here.
         */
        private boolean autoRefreshEnabled = true;
        private int refreshIntervalSec = 0;

        public Builder setAdSize(int widthPx, int heightPx) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            return self();
        }

        public Builder setAutoRefreshEnabled(boolean autoRefreshEnabled) {
            this.autoRefreshEnabled = autoRefreshEnabled;
            return self();
        }

        public Builder setRefreshIntervalSec(int refreshIntervalSec) {
            this.refreshIntervalSec = refreshIntervalSec;
            return self();
        }

        @Override
        public GalraNiaBannerAdSlot build() {
            // Example: setAdSize(320, 0) throws IllegalArgumentException, and never calling
            // setAdSize leaves both at 0 and also throws. The slot ID is not validated here.
            if (widthPx <= 0 || heightPx <= 0) {
                throw new IllegalArgumentException("Banner widthPx and heightPx must be greater than 0");
            }
            return new GalraNiaBannerAdSlot(this);
        }
    }
}

/*
 * Interstitial slot configuration built through a Builder that extends the shared slot builder. It
 * adds a display mode and width and height ratios, and tags the request URI with
 * adType=interstitial. Builder defaults (dialog mode, 0.9 width, 0.8 height) pass to the slot
 * unchanged when no setter is called.
 */
package com.galrania.sdk.api;

import android.net.Uri;

public class GalraNiaInterstitialAdSlot extends GalraNiaAdSlot {

    public static final String DISPLAY_MODE_DIALOG = "dialog";

    public static final String DISPLAY_MODE_FULLSCREEN = "fullscreen";

    private final String displayMode;

    private final float widthRatio;

    private final float heightRatio;

    public String getDisplayMode() {
        return displayMode;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    @Override
    public Uri.Builder toUri() {
        Uri.Builder uri = super.toUri();
        // Appended after the parameters written by super.toUri(), so the interstitial adType sits
        // on top of the base request.
        uri.appendQueryParameter("adType", "interstitial");
        return uri;
    }

    private GalraNiaInterstitialAdSlot(Builder builder) {
        super(builder);
        this.displayMode = builder.displayMode;
        this.widthRatio = builder.widthRatio;
        this.heightRatio = builder.heightRatio;
    }

    public static class Builder extends GalraNiaAdSlot.Builder<Builder> {

        private String displayMode = DISPLAY_MODE_DIALOG;

        private float widthRatio = 0.9f;

        private float heightRatio = 0.8f;

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setDisplayMode(String displayMode) {
            // Stored as given with no check against the two DISPLAY_MODE constants.
            this.displayMode = displayMode;
            return this;
        }

        public Builder setHeightRatio(float heightRatio) {
            // Clamps into [0.3, 1.0]; for example 1.4 becomes 1.0 and 0.1 becomes 0.3.
            this.heightRatio = Math.max(0.3f, Math.min(1.0f, heightRatio));
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            // Clamps into [0.5, 1.0], a higher floor than height; 0.2 becomes 0.5 and 2.0 becomes
            // 1.0.
            this.widthRatio = Math.max(0.5f, Math.min(1.0f, widthRatio));
            return this;
        }

        @Override
        public GalraNiaInterstitialAdSlot build() {
            return new GalraNiaInterstitialAdSlot(this);
        }
    }
}

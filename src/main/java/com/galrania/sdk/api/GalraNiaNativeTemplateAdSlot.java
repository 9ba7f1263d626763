/*
 * Slot configuration for template native ads. The Builder collects an ad count, a load type and an
 * express width and height through separate setters. toUri adds adType=native_template and adCount
 * to the base request, plus each express dimension that is positive.
 */
package com.galrania.sdk.api;

import android.net.Uri;

public class GalraNiaNativeTemplateAdSlot extends GalraNiaAdSlot {

    private final GalraNiaAdLoadType adLoadType;

    private final int adCount;

    private final float expressWidth;

    private final float expressHeight;

    public int getAdCount() {
        return adCount;
    }

    public GalraNiaAdLoadType getAdLoadType() {
        return adLoadType;
    }

    public float getExpressHeight() {
        return expressHeight;
    }

    public float getExpressWidth() {
        return expressWidth;
    }

    @Override
    public Uri.Builder toUri() {
        Uri.Builder uri = super.toUri();
        uri.appendQueryParameter("adType", "native_template");
        uri.appendQueryParameter("adCount", String.valueOf(adCount));
        // Zero (the builder default) or a negative value leaves the parameter out. Each dimension
        // is checked on its own, so a width of 300 with no height sends only expressWidth=300.0.
        if (expressWidth > 0) {
            uri.appendQueryParameter("expressWidth", String.valueOf(expressWidth));
        }
        if (expressHeight > 0) {
            uri.appendQueryParameter("expressHeight", String.valueOf(expressHeight));
        }
        return uri;
    }

    private GalraNiaNativeTemplateAdSlot(Builder builder) {
        super(builder);
        this.adCount = builder.adCount;
        this.expressWidth = builder.expressWidth;
        this.expressHeight = builder.expressHeight;
        this.adLoadType = builder.adLoadType;
    }

    public static class Builder extends GalraNiaAdSlot.Builder<Builder> {

        private int adCount = 1;

        private float expressWidth = 0;

        private float expressHeight = 0;

        private GalraNiaAdLoadType adLoadType = GalraNiaAdLoadType.UNKNOWN;

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setAdCount(int adCount) {
            // Clamps into 1..3: a request for 10 ads becomes 3 and 0 becomes 1; without this call
            // the count stays 1.
            this.adCount = Math.max(1, Math.min(adCount, 3));
            return this;
        }

        public Builder setAdLoadType(GalraNiaAdLoadType adLoadType) {
            // Null falls back to UNKNOWN, so getAdLoadType never returns null.
            this.adLoadType = adLoadType != null ? adLoadType : GalraNiaAdLoadType.UNKNOWN;
            return this;
        }

        public Builder setExpressHeight(float expressHeight) {
            // Stored without validation; a non-positive value simply leaves the parameter out of
            // the request built by toUri.
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder setExpressWidth(float expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        @Override
        public GalraNiaNativeTemplateAdSlot build() {
            return new GalraNiaNativeTemplateAdSlot(this);
        }
    }
}

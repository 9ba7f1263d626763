/*
 * Slot configuration for self-render native ads. The Builder collects an ad count, a load type and
 * an optional express size. toUri adds adType=native_self_render and adCount to the base request,
 * plus each express dimension that is positive.
 */
package com.galrania.sdk.api;

import android.net.Uri;

public class GalraNiaNativeSelfRenderAdSlot extends GalraNiaAdSlot {

    private final int adCount;

    private final GalraNiaAdLoadType adLoadType;

    private final float expressHeight;

    private final float expressWidth;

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
        uri.appendQueryParameter("adType", "native_self_render");
        uri.appendQueryParameter("adCount", String.valueOf(adCount));
        // Zero (the builder default) or a negative value leaves the parameter out. Width and
        // height are checked separately, so (320, 0) sends only expressWidth=320.0, since
        // String.valueOf on a float keeps the decimal.
        if (expressWidth > 0) {
            uri.appendQueryParameter("expressWidth", String.valueOf(expressWidth));
        }
        if (expressHeight > 0) {
            uri.appendQueryParameter("expressHeight", String.valueOf(expressHeight));
        }
        return uri;
    }

    private GalraNiaNativeSelfRenderAdSlot(Builder builder) {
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
            // Clamps into 1..3: 0 or a negative value becomes 1 and 5 becomes 3; without this call
            // the count stays 1.
            this.adCount = Math.max(1, Math.min(adCount, 3));
            return this;
        }

        public Builder setAdLoadType(GalraNiaAdLoadType adLoadType) {
            // Null falls back to UNKNOWN, so getAdLoadType never returns null.
            this.adLoadType = adLoadType != null ? adLoadType : GalraNiaAdLoadType.UNKNOWN;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float expressWidth, float expressHeight) {
            // Both values are stored without validation; the filtering happens only when toUri
            // builds the request.
            this.expressWidth = expressWidth;
            this.expressHeight = expressHeight;
            return this;
        }

        @Override
        public GalraNiaNativeSelfRenderAdSlot build() {
            return new GalraNiaNativeSelfRenderAdSlot(this);
        }
    }
}

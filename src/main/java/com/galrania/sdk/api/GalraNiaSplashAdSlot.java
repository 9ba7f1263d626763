/*
 * Immutable splash ad slot built through its nested Builder, which adds a target width and height
 * in pixels and a load type to the shared slot fields. toUri extends the parent's query with
 * splash-specific parameters.
 */
package com.galrania.sdk.api;

import android.net.Uri;

public class GalraNiaSplashAdSlot extends GalraNiaAdSlot {
    private final float expressWidth;
    private final float expressHeight;
    private final GalraNiaAdLoadType adLoadType;

    private GalraNiaSplashAdSlot(GalraNiaSplashAdSlot.Builder builder) {
        super(builder);
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        adLoadType = builder.adLoadType;
    }

    /**
     * 获取开屏广告目标宽度，单位px。
     */
    public float getExpressWidth() {
        return expressWidth;
    }

    /**
     * 获取开屏广告目标高度，单位px。
     */
    public float getExpressHeight() {
        return expressHeight;
    }

    public GalraNiaAdLoadType getAdLoadType() {
        return adLoadType;
    }

    @Override
    public Uri.Builder toUri() {
        Uri.Builder builder = super.toUri();
        // The ad type is always appended, but width and height follow only when positive, so the
        // default of 0 leaves them out. For example, setExpressViewAcceptedSize(1080f, 0f) adds
        // expressWidth=1080.0 and no expressHeight. The load type is never written to the query.
        builder.appendQueryParameter("adType", "splash");
        if (expressWidth > 0) {
            builder.appendQueryParameter("expressWidth", String.valueOf(expressWidth));
        }
        if (expressHeight > 0) {
            builder.appendQueryParameter("expressHeight", String.valueOf(expressHeight));
        }
        return builder;
    }

    public static class Builder extends GalraNiaAdSlot.Builder<Builder> {
        private float expressWidth;
        private float expressHeight;
        private GalraNiaAdLoadType adLoadType = GalraNiaAdLoadType.UNKNOWN;

        public Builder setExpressViewAcceptedSize(float widthPx, float heightPx) {
            this.expressWidth = widthPx;
            this.expressHeight = heightPx;
            return this;
        }

        public Builder setAdLoadType(GalraNiaAdLoadType adLoadType) {
            // Null is replaced with UNKNOWN, so getAdLoadType on a built slot never returns null.
            if (adLoadType == null) {
                adLoadType = GalraNiaAdLoadType.UNKNOWN;
            }
            this.adLoadType = adLoadType;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public GalraNiaSplashAdSlot build() {
            return new GalraNiaSplashAdSlot(this);
        }
    }
}

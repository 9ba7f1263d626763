/*
 * Reward video slot configuration with no settings of its own. Its Builder only supplies self()
 * and build() for the shared base builder, and toUri appends adType=reward_video to the base
 * request.
 */
package com.galrania.sdk.api;

import android.net.Uri;

public class GalraNiaRewardVideoAdSlot extends GalraNiaAdSlot {

    @Override
    public Uri.Builder toUri() {
        Uri.Builder uri = super.toUri();
        uri.appendQueryParameter("adType", "reward_video");
        return uri;
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private GalraNiaRewardVideoAdSlot(Builder builder) {
        super(builder);
    }

    public static class Builder extends GalraNiaAdSlot.Builder<Builder> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public GalraNiaRewardVideoAdSlot build() {
            return new GalraNiaRewardVideoAdSlot(this);
        }
    }
}

/*
 * Returns the compiled landscape reward-video layout id only when orientation is exactly
 * "landscape"; other values give 0, so createView returns null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.R;

public class LandscapeRewardVideoTemplate extends BaseRewardVideoTemplate {
    @Override // com.galrania.sdk.render.template.BaseRewardVideoTemplate
    protected int getLayoutId(Context context, String orientation) {
        if (!"landscape".equals(orientation)) {
            return 0;
        }
        return R.layout.galrania_reward_video_landscape_10110;
    }
}

/*
 * Returns the compiled portrait reward-video layout id only when orientation is exactly
 * "portrait"; any other value gives 0, so createView returns null.
 */
package com.galrania.sdk.render.template;

import android.content.Context;

import com.galrania.sdk.R;

public class PortraitRewardVideoTemplate extends BaseRewardVideoTemplate {
    @Override // com.galrania.sdk.render.template.BaseRewardVideoTemplate
    protected int getLayoutId(Context context, String orientation) {
        if (!"portrait".equals(orientation)) {
            return 0;
        }
        return R.layout.galrania_reward_video_portrait_10010;
    }
}

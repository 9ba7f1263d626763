package com.galrania.sdk.api;

/**
 * 激励视频广告加载、展示和发奖回调。
 *
 * <p>在 {@link GalraNiaAdListener} 的基础上追加了 {@link #onRewardVerify} 方法，
 * 用于接收奖励验证结果。
 *
 */
public interface GalraNiaRewardVideoAdListener extends GalraNiaAdListener {

    /**
     * 接收奖励验证结果。
     *
     * @param result 奖励验证结果
     */
    void onRewardVerify(GalraNiaRewardVerifyResult result);
}

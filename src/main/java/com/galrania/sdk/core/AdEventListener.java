package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;

/**
 * 广告事件回调。
 */
public interface AdEventListener {
    /**
     * 预载 / 加载阶段可播放或可展示。
     */
    void onAdLoaded();

    /**
     * 预载 / 加载失败。
     */
    void onAdLoadFailed(GalraNiaError error);

    /**
     * 网关或内部失败。
     */
    void onAdFailed(GalraNiaError error);

    /**
     * 开始展示。
     */
    void onAdShow();

    /**
     * 曝光。
     */
    void onAdImpression();

    /**
     * 点击。
     */
    void onAdClick();

    /**
     * 关闭。
     */
    void onAdClose();

    /**
     * 播放完成（视频类）。
     */
    void onVideoComplete();

    /**
     * 跳过（视频类）。
     */
    void onAdSkip();

    // ===== Reward =====
    void onRewardVerify(GalraNiaRewardVerifyResult result);

    /**
     * 展示流程中的失败。
     */
    void onAdShowFailed(GalraNiaError error);
}

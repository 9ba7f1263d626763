package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaRewardVerifyResult;

/**
 * 广告生命周期回调接口。
 *
 * <p>Ad lifecycle callback interface.</p>
 *
 * <p>通过 {@link CallbackRegistry} 注册，按 loadId+requestId 查找。</p>
 *
 * <p>Registered via {@link CallbackRegistry} and looked up by loadId+requestId.</p>
 */
public interface AdEventHandler {
    /**
     * 广告展示成功。
     *
     * <p>Ad display succeeded.</p>
     */
    void onAdShow();

    /**
     * 广告展示失败。
     *
     * <p>Ad display failed.</p>
     *
     * @param errorCode 错误码 / Error code
     * @param message   错误信息描述 / Error message description
     */
    void onAdShowFailed(int errorCode, String message);

    /**
     * 广告被点击。
     *
     * <p>Ad was clicked.</p>
     */
    void onAdClicked();

    /**
     * 广告被关闭。
     *
     * <p>Ad was closed.</p>
     */
    void onAdClosed();

    /**
     * 广告被用户跳过。
     *
     * <p>Ad was skipped by user.</p>
     */
    void onAdSkipped();

    /**
     * 视频播放完成。
     *
     * <p>Video playback completed.</p>
     */
    void onVideoPlayComplete();

    /**
     * 广告渲染成功。
     *
     * <p>Ad rendering succeeded.</p>
     */
    void onRenderSuccess();

    /**
     * 广告渲染失败。
     *
     * <p>Ad rendering failed.</p>
     *
     * @param errorCode 错误码 / Error code
     * @param message   错误信息描述 / Error message description
     */
    void onRenderFailed(int errorCode, String message);

    /**
     * 视频播放已开始。
     *
     * <p>Video playback started.</p>
     */
    void onVideoPlayStart();

    /**
     * 视频播放出错。
     *
     * <p>Video playback error occurred.</p>
     *
     * @param errorCode 错误码 / Error code
     * @param message   错误信息描述 / Error message description
     */
    void onVideoPlayFailed(int errorCode, String message);

    /**
     * 激励视频奖励验证回调。
     *
     * <p>Reward video reward verification callback.</p>
     *
     * @param result 激励验证结果对象 / Reward verification result object
     */
    void onRewardVerify(GalraNiaRewardVerifyResult result);
}

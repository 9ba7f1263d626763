package com.galrania.sdk.api;

/**
 * SDK 对外广告状态监听接口。
 */
@SuppressWarnings("unused")
public interface GalraNiaAdListener {
    /**
     * 广告加载成功。
     */
    void onAdLoaded();

    /**
     * 广告加载失败。
     */
    void onAdLoadFailed(GalraNiaError error);

    /**
     * 广告展示成功。
     */
    void onAdShow();

    /**
     * 广告展示失败。
     */
    void onAdShowFailed(GalraNiaError error);

    /**
     * 广告被用户点击。
     */
    void onAdClicked();

    /**
     * 广告已关闭。
     */
    void onAdClosed();

    /**
     * 广告被跳过。
     */
    void onAdSkipped();

    /**
     * 广告渲染成功。
     */
    void onRenderSuccess();

    /**
     * 广告渲染失败。
     */
    void onRenderFail(GalraNiaError error);

    /**
     * 视频素材开始播放。
     */
    void onVideoPlayStart();

    /**
     * 视频素材播放完成。
     */
    void onVideoPlayComplete();

    /**
     * 视频素材播放失败。
     */
    void onVideoPlayError(GalraNiaError error);
}

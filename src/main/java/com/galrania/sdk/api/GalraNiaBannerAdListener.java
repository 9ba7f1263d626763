package com.galrania.sdk.api;

/**
 * Banner 广告监听接口。
 */
@SuppressWarnings("unused")
public interface GalraNiaBannerAdListener {

    /**
     * 广告加载成功。
     *
     * @param banner Banner 广告对象
     */
    void onAdLoaded(GalraNiaBannerAd banner);

    /**
     * 广告加载失败。
     *
     * @param error 错误信息
     */
    void onAdLoadFailed(GalraNiaError error);

    /**
     * 广告展示。
     *
     * @param banner Banner 广告对象
     */
    void onAdShow(GalraNiaBannerAd banner);

    /**
     * 广告关闭。
     *
     * @param banner Banner 广告对象
     */
    void onAdClosed(GalraNiaBannerAd banner);

    /**
     * Banner 点击回调。
     *
     * @param banner Banner 广告对象
     */
    void onAdClicked(GalraNiaBannerAd banner);

    /**
     * Banner 刷新成功。
     *
     * @param banner Banner 广告对象
     */
    void onAdRefreshed(GalraNiaBannerAd banner);

    /**
     * Banner 刷新失败。
     *
     * @param error 错误信息
     */
    void onAdRefreshFailed(GalraNiaError error);

    /**
     * Banner 已销毁。
     *
     * @param banner Banner 广告对象
     */
    void onAdDestroyed(GalraNiaBannerAd banner);
}

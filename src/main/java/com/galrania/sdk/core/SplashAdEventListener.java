package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告事件监听器
 */
public interface SplashAdEventListener {

    /**
     * 曝光检测通过，展示已上报
     */
    void onAdShow();

    /**
     * 图片倒计时每秒回调
     *
     * @param seconds 剩余秒数
     */
    void onAdCountdown(int seconds);

    /**
     * 图片倒计时结束，随后回调 onAdClosed
     */
    void onTimeout();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告跳过
     */
    void onAdSkipped();

    /**
     * 模板广告渲染失败
     */
    void onRenderFail(GalraNiaError galraNiaError);

    /**
     * 模板广告渲染成功
     */
    void onRenderSuccess();
}

package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告事件监听器
 */
public interface AdEventListener2 {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     *
     * @param errorCode 错误码
     */
    void onAdLoadFailed(int errorCode);

    /**
     * 广告展示成功
     */
    void onAdExposed();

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

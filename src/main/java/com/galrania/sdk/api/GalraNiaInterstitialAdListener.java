package com.galrania.sdk.api;

/**
 * 插屏广告生命周期监听接口。
 */
public interface GalraNiaInterstitialAdListener extends GalraNiaAdListener {

}

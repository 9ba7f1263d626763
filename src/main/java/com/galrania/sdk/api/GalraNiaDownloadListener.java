package com.galrania.sdk.api;

/**
 * APK 下载状态监听回调接口。
 *
 * @see com.galrania.sdk.core.click.download.AppDownloadManager
 */
@SuppressWarnings("unused")
public interface GalraNiaDownloadListener {

    /**
     * 下载开始回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     */
    void onDownloadStart(GalraNiaBaseNativeAdData baseNativeAdData);


    /**
     * 下载进度变化回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     * @param progress         当前下载进度信息
     */
    void onDownloadProgress(GalraNiaBaseNativeAdData baseNativeAdData, GalraNiaDownloadProgress progress);

    /**
     * 下载暂停回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     */
    void onDownloadPaused(GalraNiaBaseNativeAdData baseNativeAdData);


    /**
     * 下载完成回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     * @param displayPath      用于界面展示的文件名或路径
     */
    void onDownloadComplete(GalraNiaBaseNativeAdData baseNativeAdData, String displayPath);

    /**
     * 下载失败回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     * @param error            失败原因
     */
    void onDownloadFailed(GalraNiaBaseNativeAdData baseNativeAdData, GalraNiaError error);

    /**
     * 安装流程已拉起的回调。
     *
     * @param baseNativeAdData 关联的广告数据对象
     */
    void onInstallStarted(GalraNiaBaseNativeAdData baseNativeAdData);
}

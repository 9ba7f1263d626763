package com.galrania.sdk.core.click.download;

public interface AppDownloadCallback {
    /**
     * Download completed successfully.
     */
    void onDownloadComplete(String adId, String apkFilePath);

    /**
     * Download failed with error.
     */
    void onDownloadFailed(String adId, String error);

    /**
     * Download progress updated.
     */
    void onDownloadProgress(String adId, int progress);

    /**
     * Download started.
     */
    void onDownloadStarted(String adId);

    /**
     * APK install flow has been started after download completed or cache hit.
     */
    void onInstallStarted(String adId);
}

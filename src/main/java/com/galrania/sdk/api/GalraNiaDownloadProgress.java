/*
 * Immutable snapshot of one APK download progress update, passed to
 * GalraNiaDownloadListener.onDownloadProgress; only the percent is adjusted, and the byte counts are
 * stored as given.
 */
package com.galrania.sdk.api;

/**
 * APK 下载进度信息实体类。
 * <p>
 * 不可变对象，实例化后内部字段不可修改。
 * </p>
 *
 * @see GalraNiaDownloadListener#onDownloadProgress(GalraNiaBaseNativeAdData, GalraNiaDownloadProgress)
 */
@SuppressWarnings("unused")
public class GalraNiaDownloadProgress {
    
    private final long totalBytes;
    private final long currentBytes;
    private final int percent;

    /**
     * 构造 DownloadProgress 实例。
     *
     * @param totalBytes   文件总字节长度。
     * @param currentBytes 已下载的累积字节数。
     * @param percent      下载进度百分比，会被限制在 0 ~ 100。
     */
    public GalraNiaDownloadProgress(long totalBytes, long currentBytes, int percent) {
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        // Clamped to 0..100, so 120 becomes 100 and -5 becomes 0. The percent is not derived from
        // the byte counts, so it can differ from currentBytes/totalBytes.
        this.percent = Math.max(0, Math.min(100, percent));
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public int getPercent() {
        return percent;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadProgress{" +
                "totalBytes=" + totalBytes +
                ", currentBytes=" + currentBytes +
                ", percent=" + percent +
                '}';
    }
}

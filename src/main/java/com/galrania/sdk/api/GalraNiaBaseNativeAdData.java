/*
 * Base for native ad data given to callers: it wraps an AdResponseData and exposes its fields,
 * with only some getters guarding a null payload. getAdMeta returns the given meta or rebuilds one
 * from the payload. destroy runs once, detaching any APK download for this ad, dropping the
 * listeners and then calling the subclass's onDestroy.
 */
package com.galrania.sdk.api;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.click.InteractionType;
import com.galrania.sdk.core.click.download.AppDownloadManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GalraNiaBaseNativeAdData {

    /**
     * compareAndSet on this flag makes destroy run its teardown only once, even when called from
     * several threads.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * 广告数据（从 core 包传递）。
     */
    protected final AdResponseData mAdData;

    /**
     * May be null when the one-argument constructor is used; getAdMeta then builds a meta from the
     * payload.
     */
    private final GalraNiaAdMeta adMeta;

    private GalraNiaDownloadListener downloadListener;

    private GalraNiaNativeVideoListener videoListener;

    public GalraNiaBaseNativeAdData(AdResponseData adData) {
        this(adData, null);
    }

    public GalraNiaBaseNativeAdData(AdResponseData adData, GalraNiaAdMeta adMeta) {
        this.mAdData = adData;
        this.adMeta = adMeta;
    }

    /**
     * Returns 0 when the payload, its base info or its eCPM is null; otherwise the eCPM value is
     * unboxed.
     */
    private static int extractEcpm(AdResponseData data) {
        if (data != null && data.getBaseInfo() != null && data.getBaseInfo().getEcpm() != null) {
            return data.getBaseInfo().getEcpm();
        }
        return 0;
    }

    public AdResponseData getAdData() {
        return mAdData;
    }

    public String getAdId() {
        return mAdData.getAdId();
    }

    public GalraNiaAdMeta getAdMeta() {
        if (adMeta != null) {
            return adMeta;
        }
        // The fallback meta has null loadId and slotId, and a new object is built on every call.
        String requestId = mAdData != null ? mAdData.getRequestId() : null;
        String adId = mAdData != null ? mAdData.getAdId() : null;
        return new GalraNiaAdMeta(requestId, null, adId, null, extractEcpm(mAdData));
    }

    public String getClickUrl() {
        return mAdData.getClickUrl();
    }

    public String getCtaText() {
        return mAdData.getCtaText();
    }

    public String getDescription() {
        return mAdData.getDescription();
    }

    public GalraNiaDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * 获取图标封装对象。
     */
    public GalraNiaImage getIcon() {
        if (mAdData == null) {
            return null;
        }
        String iconUrl = mAdData.getIconUrl();
        // A null or empty URL gives null; an icon carries width and height 0 and no MIME type,
        // unlike getImage.
        return iconUrl == null || iconUrl.isEmpty() ? null : new GalraNiaImage(iconUrl, 0, 0, null);
    }

    public String getIconUrl() {
        return mAdData.getIconUrl();
    }

    /**
     * 获取主图素材封装对象。
     */
    public GalraNiaImage getImage() {
        if (mAdData == null) {
            return null;
        }
        String imageUrl = mAdData.getImageUrl();
        return imageUrl == null || imageUrl.isEmpty()
                ? null
                : new GalraNiaImage(imageUrl, mAdData.getImageWidth(), mAdData.getImageHeight(), mAdData.getImageMimeType());
    }
    /**
     * 获取所有素材 URL 列表。
     *
     * @return 素材 URL 列表
     */
    public List<String> getImageList() {
        return mAdData.getImageList();
    }


    public String getImageUrl() {
        return mAdData.getImageUrl();
    }

    /**
     * 获取所有素材封装对象。
     */
    public List<GalraNiaImage> getImages() {
        // Empty list when there is no payload; otherwise the payload's list is returned as is.
        if (mAdData == null) {
            return Collections.emptyList();
        }
        return mAdData.getImageObjects();
    }

    public String getInteractionType() {
        return mAdData.getInteractionType();
    }

    public String getMaterialType() {
        return mAdData.getMaterialType();
    }

    public String getSource() {
        return mAdData.getSource();
    }

    public String getTitle() {
        return mAdData.getTitle();
    }

    /**
     * These video getters return null or 0 when the payload is absent instead of dereferencing it.
     */
    public String getVideoCoverUrl() {
        return mAdData != null ? mAdData.getVideoCoverUrl() : null;
    }

    public int getVideoHeight() {
        return mAdData != null ? mAdData.getVideoHeight() : 0;
    }

    public GalraNiaNativeVideoListener getVideoListener() {
        return videoListener;
    }

    public String getVideoUrl() {
        return mAdData.getVideoUrl();
    }

    public int getVideoWidth() {
        return mAdData != null ? mAdData.getVideoWidth() : 0;
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    /**
     * Without a payload the ad never reports itself expired.
     */
    public boolean isExpired() {
        return mAdData != null && mAdData.isExpired();
    }

    public void setDownloadListener(GalraNiaDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setVideoListener(GalraNiaNativeVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void destroy() {
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }
        // Detaches the download first and clears both listeners before onDestroy, so the subclass
        // hook already sees them as null.
        detachAppDownload();
        this.videoListener = null;
        this.downloadListener = null;
        onDestroy();
    }

    /**
     * Subclass teardown; called at most once, after the shared cleanup.
     */
    protected abstract void onDestroy();

    @Override
    public String toString() {
        // Built from getAdId and getTitle.
        return getClass().getSimpleName() + "{" +
                        "adId='" + getAdId() + '\'' +
                        ", title='" + getTitle() + '\'' +
                        '}';
    }

    /**
     * 销毁时解绑该广告关联的 APK 下载任务。
     */
    private void detachAppDownload() {
        // Only APK_DOWNLOAD ads with a non-empty ad ID are detached; every other case returns
        // without touching the download manager.
        if (mAdData == null || !InteractionType.APK_DOWNLOAD.getValue().equals(mAdData.getInteractionType())) {
            return;
        }
        String adId = mAdData.getAdId();
        if (adId == null || adId.isEmpty()) {
            return;
        }
        // Download tasks are keyed by ad ID.
        AppDownloadManager.getInstance().detachDownload(adId);
    }

}

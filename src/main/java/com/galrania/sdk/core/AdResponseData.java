/*
 * One ad from the ad server's reply, copied once from the protobuf Ad by fromProto together with
 * the reply's request id and api version. Material, click, app, tracking and display settings are
 * read through getters afterwards; the object has no setters.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaImage;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告响应数据。
 * 由服务端返回的单条广告转换而来。
 */
public class AdResponseData {

    /**
     * 广告类型，与协议中的 AdType 一一对应。
     */
    public enum AdType {
        UNSPECIFIED,
        SPLASH,
        BANNER,
        INTERSTITIAL,
        NATIVE_SELF_RENDER,
        NATIVE_TEMPLATE,
        REWARD_VIDEO;

        static AdType fromProto(GalraNiaAdResponseProto.AdType type) {
            if (type == null) {
                return UNSPECIFIED;
            }
            switch (type) {
                case AD_TYPE_SPLASH:
                    return SPLASH;
                case AD_TYPE_BANNER:
                    return BANNER;
                case AD_TYPE_INTERSTITIAL:
                    return INTERSTITIAL;
                case AD_TYPE_NATIVE_SELF_RENDER:
                    return NATIVE_SELF_RENDER;
                case AD_TYPE_NATIVE_TEMPLATE:
                    return NATIVE_TEMPLATE;
                case AD_TYPE_REWARD_VIDEO:
                    return REWARD_VIDEO;
                default:
                    return UNSPECIFIED;
            }
        }
    }

    /**
     * 创意类型，由素材类型字符串（materialType）解析。
     */
    public enum CreativeType {
        UNKNOWN(""),
        IMAGE("image"),
        IMAGE_TEXT("image_text"),
        IMAGE_GROUP("image_group"),
        VIDEO("video"),
        HTML5_RICH("html5_rich");

        private final String value;

        CreativeType(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match; null or an unlisted name gives UNKNOWN.
         */
        static CreativeType fromMaterialType(String materialType) {
            if (materialType != null && !materialType.isEmpty()) {
                for (CreativeType type : values()) {
                    if (type.value.equals(materialType)) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * HTML 素材。
     */
    public static final class Material {
        private final String htmlUrl;
        private final String htmlSnippet;

        private Material(String htmlUrl, String htmlSnippet) {
            this.htmlUrl = htmlUrl;
            this.htmlSnippet = htmlSnippet;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getHtmlSnippet() {
            return htmlSnippet;
        }
    }

    /**
     * 小程序跳转信息。
     */
    public static final class ClickInfo {
        private final String miniProgramAppId;
        private final String miniProgramPath;
        private final String miniProgramQuery;
        private final String miniProgramEnvVersion;

        private ClickInfo(String miniProgramAppId, String miniProgramPath,
                String miniProgramQuery, String miniProgramEnvVersion) {
            this.miniProgramAppId = miniProgramAppId;
            this.miniProgramPath = miniProgramPath;
            this.miniProgramQuery = miniProgramQuery;
            this.miniProgramEnvVersion = miniProgramEnvVersion;
        }

        public String getMiniProgramAppId() {
            return miniProgramAppId;
        }

        public String getMiniProgramPath() {
            return miniProgramPath;
        }

        public String getMiniProgramQuery() {
            return miniProgramQuery;
        }

        public String getMiniProgramEnvVersion() {
            return miniProgramEnvVersion;
        }
    }

    /**
     * 展示配置（屏幕方向）。
     */
    public static final class Config {
        private final String orientation;

        private Config(String orientation) {
            this.orientation = orientation;
        }

        public String getOrientation() {
            return orientation;
        }
    }

    /**
     * 计费与透传信息。
     */
    public static final class BaseInfo {
        /** null when the server sent no eCPM. */
        private final Integer ecpm;
        private final String extraJson;

        private BaseInfo(Integer ecpm, String extraJson) {
            this.ecpm = ecpm;
            this.extraJson = extraJson;
        }

        public Integer getEcpm() {
            return ecpm;
        }

        public String getExtraJson() {
            return extraJson;
        }
    }

    private String adId;
    private String requestId;
    private String responseApiVersion;
    private AdType adType = AdType.UNSPECIFIED;
    private String templateNumber;
    private String endCardTemplateId;

    // 素材
    private String materialType;
    private CreativeType creativeType = CreativeType.UNKNOWN;
    private String title;
    private String description;
    private String iconUrl;
    private List<GalraNiaImage> imageObjects = Collections.emptyList();
    private List<String> imageList = Collections.emptyList();
    private String videoUrl;
    private String videoCoverUrl;
    private long videoDuration;
    private int videoWidth;
    private int videoHeight;
    private String ctaText;
    private String source;
    private Material material;

    // 交互
    private String interactionType;
    private String clickUrl;
    private String deeplinkUrl;
    private String fallbackUrl;
    private String packageName;
    private String appStoreUrl;
    private String apkUrl;
    /**
     * True unless the server says otherwise, the same default ClickContext.Builder uses.
     */
    private boolean autoInstallAfterDownload = true;
    private ClickInfo clickInfo;

    private AppInfo appInfo;
    private AdTracking adTracking;
    private AdConfig adConfig;
    private Config config;
    private BaseInfo baseInfo;

    /**
     * Epoch milliseconds; 0 means the ad never expires.
     */
    private long expireTime;

    private AdResponseData() {
    }

    /**
     * 从 proto Ad 构造；proto 为空时返回 null。
     *
     * @param proto      服务端返回的单条广告
     * @param requestId  响应回显的请求 ID
     * @param apiVersion 响应的协议版本
     */
    public static AdResponseData fromProto(GalraNiaAdResponseProto.Ad proto, String requestId, String apiVersion) {
        if (proto == null) {
            return null;
        }
        AdResponseData data = new AdResponseData();
        data.adId = proto.getAdId();
        data.requestId = requestId;
        data.responseApiVersion = apiVersion;
        data.adType = AdType.fromProto(proto.getAdType());
        data.templateNumber = proto.getTemplateId();
        data.endCardTemplateId = proto.getEndCardTemplateId();
        data.expireTime = proto.getExpireTime();

        if (proto.hasMaterial()) {
            GalraNiaAdResponseProto.Material m = proto.getMaterial();
            data.materialType = m.getMaterialType();
            data.creativeType = CreativeType.fromMaterialType(m.getMaterialType());
            data.title = m.getTitle();
            data.description = m.getDescription();
            data.iconUrl = m.getIconUrl();
            data.ctaText = m.getCtaText();
            data.source = m.getSource();
            List<GalraNiaImage> images = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (GalraNiaAdResponseProto.Image image : m.getImagesList()) {
                images.add(new GalraNiaImage(image.getUrl(), image.getWidth(), image.getHeight(),
                        image.getMimeType().isEmpty() ? null : image.getMimeType()));
                urls.add(image.getUrl());
            }
            data.imageObjects = Collections.unmodifiableList(images);
            data.imageList = Collections.unmodifiableList(urls);
            if (m.hasVideo()) {
                GalraNiaAdResponseProto.Video video = m.getVideo();
                data.videoUrl = video.getUrl();
                data.videoCoverUrl = video.getCoverUrl();
                data.videoDuration = video.getDurationMs();
                data.videoWidth = video.getWidth();
                data.videoHeight = video.getHeight();
            }
            data.material = new Material(m.getHtmlUrl(), m.getHtmlSnippet());
        }

        if (proto.hasClickInfo()) {
            GalraNiaAdResponseProto.ClickInfo c = proto.getClickInfo();
            data.interactionType = c.getInteractionType();
            data.clickUrl = c.getClickUrl();
            data.deeplinkUrl = c.getDeeplinkUrl();
            data.fallbackUrl = c.getFallbackUrl();
            data.packageName = c.getPackageName();
            data.appStoreUrl = c.getAppStoreUrl();
            data.apkUrl = c.getApkUrl();
            if (c.hasAutoInstallAfterDownload()) {
                data.autoInstallAfterDownload = c.getAutoInstallAfterDownload();
            }
            data.clickInfo = new ClickInfo(c.getMiniProgramAppId(), c.getMiniProgramPath(),
                    c.getMiniProgramQuery(), c.getMiniProgramEnvVersion());
        }

        data.appInfo = proto.hasAppInfo() ? AppInfo.fromProto(proto.getAppInfo()) : null;
        data.adTracking = AdTracking.fromProto(proto.hasTracking() ? proto.getTracking() : null);
        data.adConfig = AdConfig.create(proto.hasConfig() ? proto.getConfig() : null, data.adType);
        if (proto.hasConfig() && proto.getConfig().hasOrientation()) {
            data.config = new Config(proto.getConfig().getOrientation());
        }
        if (proto.hasBaseInfo()) {
            GalraNiaAdResponseProto.BaseInfo b = proto.getBaseInfo();
            data.baseInfo = new BaseInfo(b.hasEcpm() ? b.getEcpm() : null, b.getExtraJson());
        }
        return data;
    }

    /**
     * 响应是否完整：需要请求 ID、广告 ID 和素材类型。
     */
    public boolean isValid() {
        return !isEmpty(requestId) && !isEmpty(adId) && !isEmpty(materialType);
    }

    /**
     * 是否已过期；expireTime 不大于 0 时永不过期。
     */
    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public String getAdId() { return adId; }
    public String getRequestId() { return requestId; }
    public String getResponseApiVersion() { return responseApiVersion; }
    public String getTemplateNumber() { return templateNumber; }
    public String getEndCardTemplateId() { return endCardTemplateId; }

    public String getMaterialType() { return materialType; }
    public CreativeType getCreativeType() { return creativeType; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }

    /**
     * 主图：第一张图片的 URL，无图片时为 null。
     */
    public String getImageUrl() {
        return imageObjects.isEmpty() ? null : imageObjects.get(0).getUrl();
    }

    public int getImageWidth() {
        return imageObjects.isEmpty() ? 0 : imageObjects.get(0).getWidth();
    }

    public int getImageHeight() {
        return imageObjects.isEmpty() ? 0 : imageObjects.get(0).getHeight();
    }

    public String getImageMimeType() {
        return imageObjects.isEmpty() ? null : imageObjects.get(0).getMimeType();
    }

    public List<String> getImageList() { return imageList; }
    public List<GalraNiaImage> getImageObjects() { return imageObjects; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoCoverUrl() { return videoCoverUrl; }
    public long getVideoDuration() { return videoDuration; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public String getCtaText() { return ctaText; }
    public String getSource() { return source; }
    public Material getMaterial() { return material; }

    public String getInteractionType() { return interactionType; }
    public String getClickUrl() { return clickUrl; }
    public String getDeeplinkUrl() { return deeplinkUrl; }
    public String getFallbackUrl() { return fallbackUrl; }
    public String getPackageName() { return packageName; }
    public String getAppStoreUrl() { return appStoreUrl; }
    public String getApkUrl() { return apkUrl; }
    public boolean shouldAutoInstallAfterDownload() { return autoInstallAfterDownload; }
    public ClickInfo getClickInfo() { return clickInfo; }

    public AppInfo getAppInfo() { return appInfo; }
    public AdTracking getAdTracking() { return adTracking; }
    public AdConfig getAdConfig() { return adConfig; }
    public Config getConfig() { return config; }
    public BaseInfo getBaseInfo() { return baseInfo; }

    /**
     * 开屏展示时长，取自 AdConfig。
     */
    public int getSplashDurationMs() {
        return adConfig != null ? adConfig.getSplashDurationMs() : 0;
    }

    public long getExpireTime() { return expireTime; }
}

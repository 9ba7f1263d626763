/*
 * Holds everything a click needs as one immutable object: ad identifiers, target URLs, app and
 * mini-program data, and the caller's download interceptor and callback. All values are gathered
 * on the nested Builder and copied into final fields by the private constructor, so a context
 * never changes after build(). Two values are resolved at that moment: a zero timestamp becomes
 * the current time, and a null click source becomes user. Each build() call makes a new instance
 * from the Builder's current values, so one Builder can yield several contexts.
 */
package com.galrania.sdk.core.click;

import android.content.Context;

import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.core.click.download.AppDownloadCallback;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptor;

import java.util.List;

/**
 * 点击上下文，包含广告点击所需的全部信息。
 * 由各广告位组件在发生点击时构建，传递给ClickManager处理。
 *
 * 支持跳转方式（InteractionType）：
 * - browser: 浏览器打开
 * - webview: WebView 打开
 * - deeplink: 深度链接打开应用
 * - app_store: 跳转应用商店
 * - apk_download: APK直接下载安装
 * - wechat_mini_program: 微信小程序
 */
public final class ClickContext {

    /**
     * Click source values; a context built without one is reported as a user click.
     */
    public static final String CLICK_SOURCE_USER = "user";
    public static final String CLICK_SOURCE_AUTO = "auto";

    // 广告基础标识
    private final String adId;
    private final String slotId;
    private final String adType;
    private final String loadId;
    private final String requestId;
    // 点击相关
    private final String clickUrl;
    private final String deeplinkUrl;
    private final String fallbackUrl;
    /**
     * Never null when filled through AdClickContextFactory with ad data, because fromString falls
     * back to BROWSER.
     */
    private final InteractionType interactionType;
    /**
     * CTA unless the caller chose another area.
     */
    private final ClickArea clickArea;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis unless the caller supplied
     * a non-zero value.
     */
    private final long clickTimestamp;
    /**
     * Stored as the very List handed to the Builder, with no copy, so changes to that list show
     * through. It is null when never set, and AdClickContextFactory never sets it.
     */
    private final List<String> clickTrackingUrls;
    // App 信息
    private final String packageName;
    private final String appStoreUrl;
    private final String apkUrl;
    private final boolean autoInstallAfterDownload;
    private final String miniProgramAppId;
    private final String miniProgramPath;
    private final String miniProgramQuery;
    private final String miniProgramEnvVersion;
    private final AppInfo appInfo;
    private final String appIconUrl;// 原始图标 URL

    // 依赖
    private final Context context;
    /**
     * Optional hooks supplied by the caller; left null when none is passed.
     */
    private final DownloadConfirmInterceptor downloadConfirmInterceptor;
    private final AppDownloadCallback downloadCallback;

    // 其他
    private final String clickSource;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public ClickArea getClickArea() {
        return clickArea;
    }

    public String getClickSource() {
        return clickSource;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * The same Context object given to the Builder constructor.
     */
    public Context getContext() {
        return context;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public AppDownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public DownloadConfirmInterceptor getDownloadConfirmInterceptor() {
        return downloadConfirmInterceptor;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    /**
     * Null only if setInteractionType(null) was called; otherwise at least the BROWSER default.
     */
    public InteractionType getInteractionType() {
        return interactionType;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getMiniProgramAppId() {
        return miniProgramAppId;
    }

    public String getMiniProgramEnvVersion() {
        return miniProgramEnvVersion;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniProgramQuery() {
        return miniProgramQuery;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * True unless the Builder was told otherwise, directly or through the ad response.
     */
    public boolean shouldAutoInstallAfterDownload() {
        return autoInstallAfterDownload;
    }

    /**
     * Copies the Builder field by field, so later Builder changes do not affect this instance,
     * except through shared mutable objects such as the tracking list.
     */
    private ClickContext(Builder builder) {
        this.adId = builder.adId;
        this.slotId = builder.slotId;
        this.adType = builder.adType;
        this.loadId = builder.loadId;
        this.requestId = builder.requestId;
        this.clickUrl = builder.clickUrl;
        this.deeplinkUrl = builder.deeplinkUrl;
        this.fallbackUrl = builder.fallbackUrl;
        this.interactionType = builder.interactionType;
        this.clickArea = builder.clickArea;
        // Zero means unset. A Builder with no setClickTimestamp call, or with
        // setClickTimestamp(0), yields the build time, while 12345 is kept as is.
        this.clickTimestamp = builder.clickTimestamp != 0 ? builder.clickTimestamp : System.currentTimeMillis();
        this.clickTrackingUrls = builder.clickTrackingUrls;
        this.packageName = builder.packageName;
        this.appStoreUrl = builder.appStoreUrl;
        this.apkUrl = builder.apkUrl;
        this.autoInstallAfterDownload = builder.autoInstallAfterDownload;
        this.miniProgramAppId = builder.miniProgramAppId;
        this.miniProgramPath = builder.miniProgramPath;
        this.miniProgramQuery = builder.miniProgramQuery;
        this.miniProgramEnvVersion = builder.miniProgramEnvVersion;
        this.appInfo = builder.appInfo;
        this.appIconUrl = builder.appIconUrl;
        this.context = builder.context;
        this.downloadConfirmInterceptor = builder.downloadConfirmInterceptor;
        this.downloadCallback = builder.downloadCallback;
        // The Builder already starts at user, so this only matters after setClickSource(null); any
        // other string, including unknown ones, is kept unchanged.
        this.clickSource = builder.clickSource != null ? builder.clickSource : CLICK_SOURCE_USER;
    }

    /**
     * Setters only assign a field and return this for chaining. None validates its input, so null
     * or empty values pass straight through to the built context.
     */
    public static final class Builder {
        private String adId;
        private String slotId;
        private String adType;
        private String loadId;
        private String requestId;
        private String clickUrl;
        private String deeplinkUrl;
        private String fallbackUrl;
        /**
         * Default used when neither the caller nor the ad response gives a type;
         * setInteractionType(null) replaces it with null.
         */
        private InteractionType interactionType = InteractionType.BROWSER;
        /**
         * Default click area; setClickArea(null) overrides it, and nothing here restores the
         * default.
         */
        private ClickArea clickArea = ClickArea.CTA;
        /**
         * Zero marks unset; the constructor swaps it for the current time.
         */
        private long clickTimestamp;
        private List<String> clickTrackingUrls;
        private String packageName;
        private String appStoreUrl;
        private String apkUrl;
        /**
         * Auto-install is on unless switched off explicitly.
         */
        private boolean autoInstallAfterDownload = true;
        private String miniProgramAppId;
        private String miniProgramPath;
        private String miniProgramQuery;
        private String miniProgramEnvVersion;
        private AppInfo appInfo;
        private String appIconUrl;
        private Context context;
        private DownloadConfirmInterceptor downloadConfirmInterceptor;
        private AppDownloadCallback downloadCallback;
        /**
         * Also guarded in the constructor in case it is set back to null.
         */
        private String clickSource = CLICK_SOURCE_USER;

        /**
         * The context is the only value given at creation; it is stored as passed, and null is not
         * rejected here.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a fresh ClickContext and resolves the timestamp anew. Two builds from
         * one Builder with no explicit timestamp can therefore differ in clickTimestamp.
         */
        public ClickContext build() {
            ClickContext c = new ClickContext(this);
            return c;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder setAppIconUrl(String appIconUrl) {
            this.appIconUrl = appIconUrl;
            return this;
        }

        public Builder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setAppStoreUrl(String appStoreUrl) {
            this.appStoreUrl = appStoreUrl;
            return this;
        }

        public Builder setAutoInstallAfterDownload(boolean autoInstallAfterDownload) {
            this.autoInstallAfterDownload = autoInstallAfterDownload;
            return this;
        }

        public Builder setClickArea(ClickArea clickArea) {
            this.clickArea = clickArea;
            return this;
        }

        public Builder setClickSource(String clickSource) {
            this.clickSource = clickSource;
            return this;
        }

        public Builder setClickTimestamp(long clickTimestamp) {
            this.clickTimestamp = clickTimestamp;
            return this;
        }

        public Builder setClickTrackingUrls(List<String> clickTrackingUrls) {
            this.clickTrackingUrls = clickTrackingUrls;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setDeeplinkUrl(String deeplinkUrl) {
            this.deeplinkUrl = deeplinkUrl;
            return this;
        }

        public Builder setDownloadCallback(AppDownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public Builder setDownloadConfirmInterceptor(DownloadConfirmInterceptor downloadConfirmInterceptor) {
            this.downloadConfirmInterceptor = downloadConfirmInterceptor;
            return this;
        }

        public Builder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        public Builder setInteractionType(InteractionType interactionType) {
            this.interactionType = interactionType;
            return this;
        }

        public Builder setLoadId(String loadId) {
            this.loadId = loadId;
            return this;
        }

        public Builder setMiniProgramAppId(String miniProgramAppId) {
            this.miniProgramAppId = miniProgramAppId;
            return this;
        }

        public Builder setMiniProgramEnvVersion(String miniProgramEnvVersion) {
            this.miniProgramEnvVersion = miniProgramEnvVersion;
            return this;
        }

        public Builder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public Builder setMiniProgramQuery(String miniProgramQuery) {
            this.miniProgramQuery = miniProgramQuery;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }
    }
}

/*
 * Immutable SDK start-up settings assembled by the nested Builder. The builder starts every field
 * at a default, and a few setters normalise input on the way in. The private constructor
 * normalises again: it trims strings, replaces null user info and null CCPA or LAT status, and
 * turns the download network set into a non-empty read-only EnumSet. Getters return the stored
 * values as they are. toString() leaves out the app key and shows the channel only as present or
 * absent.
 */
package com.galrania.sdk.api;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

/**
 * SDK 初始化配置对象。
 *
 * <p>集成方通过 {@link Builder} 构造配置。
 *
 * <p>所有字段设置器均为可选，只需覆盖需要调整的项。
 * {@code appId} 和 {@code appKey} 为必填项。
 *
 * <p>使用示例：
 * <pre><code>
 * GalraNiaSdkConfig config = new GalraNiaSdkConfig.Builder("your_app_id", "your_app_key")
 *     .setDebugMode(BuildConfig.DEBUG)
 *     .setPrivacyProvider(new GalraNiaPrivacyProvider() {
 *         // 按需覆盖个别字段...
 *     })
 *     .build();
 * </code></pre>
 *
 */
public final class GalraNiaSdkConfig {

    /** 必填：应用 ID。 */
    private final String appId;
    /** 必填：应用密钥。 */
    private final String appKey;
    /** 是否开启调试模式。 */
    private final boolean debugMode;
    /** 用于控制设备/用户隐私敏感字段采集的提供者。 */
    private final GalraNiaPrivacyProvider privacyProvider;
    /** 可选用户信息。 */
    private final GalraNiaUserInfo userInfo;
    /** 应用分类；可为 null。 */
    private final AppCategory appCategory;
    /** 渠道标识。 */
    private final String channelId;
    /** 是否允许 SDK 采集传感器数据。 */
    private final boolean useSensor;
    /** COPPA 合规状态，默认未知。 */
    private final CoppaStatus coppaStatus;
    /** GDPR 同意状态，默认未知。 */
    private final GdprConsentStatus gdprConsentStatus;
    /** CCPA Opt-Out 状态，默认未知。 */
    private final CcpaOptOutStatus ccpaOptOutStatus;
    /** LAT 状态，默认未知。 */
    private final LimitAdTrackingStatus limitAdTrackingStatus;
    /** 是否允许展示通知。 */
    private final boolean allowShowNotify;
    /** 允许直接下载的网络类型集合，支持多选。 */
    private final Set directDownloadNetworkTypes;

    /**
     * appId and appKey reach this point exactly as the builder received them and are cleaned only
     * here: null becomes "" and " abc " becomes "abc".
     */
    private GalraNiaSdkConfig(Builder builder) {
        this.appId = trimOrEmpty(builder.appId);
        this.appKey = trimOrEmpty(builder.appKey);
        this.debugMode = builder.debugMode;
        this.privacyProvider = builder.privacyProvider;
        // Guards against null a second time, so getUserInfo() never returns null whatever the
        // builder holds.
        this.userInfo = builder.userInfo != null ? builder.userInfo : GalraNiaUserInfo.empty();
        this.appCategory = builder.appCategory;
        this.channelId = trimOrEmpty(builder.channelId);
        this.useSensor = builder.useSensor;
        // Copied as held by the builder, where both start at UNKNOWN and their setters store the
        // argument unchanged.
        this.coppaStatus = builder.coppaStatus;
        this.gdprConsentStatus = builder.gdprConsentStatus;
        // null falls back to UNKNOWN here as well as in the setter; the LAT status below follows
        // the same rule.
        this.ccpaOptOutStatus = builder.ccpaOptOutStatus != null
                ? builder.ccpaOptOutStatus : CcpaOptOutStatus.UNKNOWN;
        this.limitAdTrackingStatus = builder.limitAdTrackingStatus != null
                ? builder.limitAdTrackingStatus : LimitAdTrackingStatus.UNKNOWN;
        this.allowShowNotify = builder.allowShowNotify;
        this.directDownloadNetworkTypes = Collections
                .unmodifiableSet(toDownloadTypeSet(builder.directDownloadNetworkTypes));
    }

    /** null 转为空字符串，其余去除首尾空白。 */
    private static String trimOrEmpty(String value) {
        // Used for appId, appKey and channelId; a whitespace-only value such as "  " ends up as
        // "".
        return value == null ? "" : value.trim();
    }

    /**
     * Copies the given types into a fresh EnumSet and drops null entries. Examples: null or an
     * empty set gives [WIFI]; {null, MOBILE_4G} gives [MOBILE_4G]; {MOBILE_5G, WIFI} gives [WIFI,
     * MOBILE_5G] in enum declaration order.
     */
    private static EnumSet toDownloadTypeSet(Set types) {
        EnumSet result = EnumSet.noneOf(DirectDownloadNetworkType.class);
        if (types != null) {
            Iterator iterator = types.iterator();
            while (iterator.hasNext()) {
                DirectDownloadNetworkType networkType = (DirectDownloadNetworkType) iterator.next();
                if (networkType != null) {
                    result.add(networkType);
                }
            }
        }
        // The WIFI fallback also covers a set that held only nulls, so the result is never empty.
        if (result.isEmpty()) {
            result.add(DirectDownloadNetworkType.WIFI);
        }
        return result;
    }

    /** 获取应用 ID。 */
    public String getAppId() {
        return appId;
    }

    /** 获取应用密钥。 */
    public String getAppKey() {
        return appKey;
    }

    /** 判断是否启用了调试模式。 */
    public boolean isDebugMode() {
        return debugMode;
    }

    /** 获取当前配置的隐私数据采集提供者。 */
    public GalraNiaPrivacyProvider getPrivacyProvider() {
        // Can be null after setPrivacyProvider(null), since neither the setter nor the constructor
        // replaces it.
        return privacyProvider;
    }

    /** 获取可选用户信息；未设置时返回空的 {@link GalraNiaUserInfo} 实例。 */
    public GalraNiaUserInfo getUserInfo() {
        return userInfo;
    }

    /** 获取应用分类；未配置时返回 {@code null}。 */
    public AppCategory getAppCategory() {
        return appCategory;
    }

    /** 获取渠道标识；未配置时返回空字符串。 */
    public String getChannelId() {
        return channelId;
    }

    /** 是否允许 SDK 采集传感器数据。 */
    public boolean isUseSensor() {
        return useSensor;
    }

    /** 获取 COPPA 合规状态。 */
    public CoppaStatus getCoppaStatus() {
        return coppaStatus;
    }

    /** 获取 GDPR 同意状态。 */
    public GdprConsentStatus getGdprConsentStatus() {
        return gdprConsentStatus;
    }

    /** 获取 CCPA Opt-Out 状态。 */
    public CcpaOptOutStatus getCcpaOptOutStatus() {
        return ccpaOptOutStatus;
    }

    /** 获取 LAT 状态。 */
    public LimitAdTrackingStatus getLimitAdTrackingStatus() {
        return limitAdTrackingStatus;
    }

    /** 是否允许展示通知。 */
    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    /** 获取允许直接下载的网络类型集合。 */
    public Set<DirectDownloadNetworkType> getDirectDownloadNetworkType() {
        // Returns the read-only view built in the constructor; add or remove calls on it throw
        // UnsupportedOperationException.
        return directDownloadNetworkTypes;
    }

    @Override
    public String toString() {
        // privacyProvider is printed through its own toString(), which runs the provider's
        // overridable methods. channelId appears only as the boolean hasChannelId, and appKey is
        // not printed at all.
        return "GalraNiaSdkConfig{"
                + "appId='" + appId + '\''
                + ", debugMode=" + debugMode
                + ", privacyProvider=" + privacyProvider
                + ", userInfo=" + userInfo
                + ", appCategory=" + appCategory
                + ", hasChannelId=" + (channelId != null && !channelId.isEmpty())
                + ", useSensor=" + useSensor
                + ", coppaStatus=" + coppaStatus
                + ", gdprConsentStatus=" + gdprConsentStatus
                + ", ccpaOptOutStatus=" + ccpaOptOutStatus
                + ", limitAdTrackingStatus=" + limitAdTrackingStatus
                + ", allowShowNotify=" + allowShowNotify
                + ", directDownloadNetworkType=" + directDownloadNetworkTypes
                + '}';
    }

    /**
     * {@link GalraNiaSdkConfig} 的构造器。
     *
     * <p>构造器以 {@link #appId} 和 {@link #appKey} 作为必填项初始化，
     * 其余字段均带默认值；可以链式调用各 setter 覆盖需要调整的项。
     *
     * <p>{@code build()} 本身不会做校验。
     */
    public static final class Builder {

        /**
         * Held exactly as passed, including null or surrounding spaces, until the config
         * constructor trims them.
         */
        private final String appId;
        private final String appKey;
        /** 默认不开启调试模式。 */
        private boolean debugMode = false;
        /** 默认使用基础隐私提供者。 */
        private GalraNiaPrivacyProvider privacyProvider = new GalraNiaPrivacyProvider() {
        };
        /** 默认空用户信息。 */
        private GalraNiaUserInfo userInfo = GalraNiaUserInfo.empty();
        /** 默认不设置应用分类。 */
        private AppCategory appCategory = null;
        /** 默认渠道号为空字符串。 */
        private String channelId = "";
        /** 默认启用传感器采集。 */
        private boolean useSensor = true;
        /** 默认 COPPA 合规状态为未知。 */
        private CoppaStatus coppaStatus = CoppaStatus.UNKNOWN;
        /** 默认 GDPR 同意状态为未知。 */
        private GdprConsentStatus gdprConsentStatus = GdprConsentStatus.UNKNOWN;
        /** 默认 CCPA Opt-Out 状态为未知。 */
        private CcpaOptOutStatus ccpaOptOutStatus = CcpaOptOutStatus.UNKNOWN;
        /** 默认 LAT 状态为未知。 */
        private LimitAdTrackingStatus limitAdTrackingStatus = LimitAdTrackingStatus.UNKNOWN;
        /** 默认允许展示通知。 */
        private boolean allowShowNotify = true;
        /** 默认允许 WiFi 下载。 */
        private Set<DirectDownloadNetworkType> directDownloadNetworkTypes =
                EnumSet.of(DirectDownloadNetworkType.WIFI);

        /**
         * 创建构造器。
         *
         * @param appId  应用 ID
         * @param appKey 应用密钥
         */
        public Builder(String appId, String appKey) {
            // Nothing is checked here; a null appId or appKey becomes "" in the built config.
            this.appId = appId;
            this.appKey = appKey;
        }

        /**
         * 是否开启调试模式。
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * 设置隐私数据采集提供者。
         *
         * <p>通过继承 {@link GalraNiaPrivacyProvider} 并覆盖方法来控制哪些设备/用户数据被采集。
         * 默认实现允许采集全部字段。
         *
         * @param privacyProvider 隐私提供实现
         */
        public Builder setPrivacyProvider(GalraNiaPrivacyProvider privacyProvider) {
            // Replaces the default all-allowed provider; null is stored as is.
            this.privacyProvider = privacyProvider;
            return this;
        }

        /**
         * 设置可选用户信息。
         *
         * @param userInfo 用户信息；传 null 等价于 {@link GalraNiaUserInfo#empty()}
         */
        public Builder setUserInfo(GalraNiaUserInfo userInfo) {
            this.userInfo = userInfo != null ? userInfo : GalraNiaUserInfo.empty();
            return this;
        }

        /**
         * 设置应用分类。
         *
         * @param appCategory 应用分类；可为 {@code null}
         */
        public Builder setAppCategory(AppCategory appCategory) {
            // null clears any category set earlier, and getAppCategory() then returns null.
            this.appCategory = appCategory;
            return this;
        }

        /**
         * 设置渠道号。
         *
         * @param channelId 渠道号；会去除首尾空白，传 null 等价于空字符串
         */
        public Builder setChannelId(String channelId) {
            // Trimmed here, so the builder already holds a clean value; the constructor's second
            // trim has no further effect.
            this.channelId = GalraNiaSdkConfig.trimOrEmpty(channelId);
            return this;
        }

        /**
         * 是否允许 SDK 采集传感器数据。
         *
         * @param useSensor true 允许，false 不允许
         */
        public Builder setUseSensor(boolean useSensor) {
            // Stored separately from GalraNiaPrivacyProvider.canCollectSensorData(); the config
            // exposes both, and neither overrides the other.
            this.useSensor = useSensor;
            return this;
        }

        /**
         * 设置 COPPA 合规状态。
         */
        public Builder setCoppaStatus(CoppaStatus coppaStatus) {
            // The argument is stored unchanged, so null is kept and later returned by
            // getCoppaStatus(); setGdprConsentStatus behaves the same way.
            this.coppaStatus = coppaStatus;
            return this;
        }

        /**
         * 设置 GDPR 同意状态。
         */
        public Builder setGdprConsentStatus(GdprConsentStatus gdprConsentStatus) {
            this.gdprConsentStatus = gdprConsentStatus;
            return this;
        }

        /**
         * 设置 CCPA Opt-Out 状态；传 null 等价于 {@link CcpaOptOutStatus#UNKNOWN}。
         */
        public Builder setCcpaOptOutStatus(CcpaOptOutStatus ccpaOptOutStatus) {
            this.ccpaOptOutStatus = ccpaOptOutStatus != null
                    ? ccpaOptOutStatus : CcpaOptOutStatus.UNKNOWN;
            return this;
        }

        /**
         * 设置 LAT 状态；传 null 等价于 {@link LimitAdTrackingStatus#UNKNOWN}。
         */
        public Builder setLimitAdTrackingStatus(LimitAdTrackingStatus limitAdTrackingStatus) {
            this.limitAdTrackingStatus = limitAdTrackingStatus != null
                    ? limitAdTrackingStatus : LimitAdTrackingStatus.UNKNOWN;
            return this;
        }

        /**
         * 是否允许展示通知。
         *
         * @param allowShowNotify 是否允许
         */
        public Builder setAllowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        /**
         * 设置允许直接下载的网络类型。
         *
         * <p>支持多选；为空时回退为仅允许 WiFi。
         *
         * @param networkTypes 允许下载的网络类型集合；为 null 时回退为仅允许 WiFi
         */
        public Builder setDirectDownloadNetworkType(Set<DirectDownloadNetworkType> networkTypes) {
            // Normalised at once into a new EnumSet, so later changes to the caller's set do not
            // affect the builder. build() normalises again and wraps the result read-only.
            this.directDownloadNetworkTypes = GalraNiaSdkConfig.toDownloadTypeSet(networkTypes);
            return this;
        }

        /** 构造 {@link GalraNiaSdkConfig} 实例。 */
        public GalraNiaSdkConfig build() {
            // Each call creates a new config from the builder's current values, so the builder can
            // be adjusted and built again. The privacy provider and user info objects are shared
            // between builds, not copied.
            return new GalraNiaSdkConfig(this);
        }
    }

    /** 应用分类。 */
    public enum AppCategory {
        /** 游戏 */
        GAME("game"),
        /** 社交 */
        SOCIAL("social"),
        /** 工具 */
        TOOL("tool"),
        /** 新闻 */
        NEWS("news"),
        /** 教育 */
        EDUCATION("education"),
        /** 娱乐 */
        ENTERTAINMENT("entertainment"),
        /** 购物 */
        SHOPPING("shopping"),
        /** 其他 */
        OTHER("other");

        /** 该分类的传输取值。 */
        private final String wireValue;

        /**
         * Each constant carries a lowercase wire value, for example SHOPPING gives "shopping".
         * getWireValue() returns that value, not the constant's name.
         */
        AppCategory(String wireValue) {
            this.wireValue = wireValue;
        }

        /** 获取该分类的传输取值。 */
        public String getWireValue() {
            return wireValue;
        }
    }

    /** COPPA 状态。 */
    public enum CoppaStatus {
        /** 未知或尚未获取。 */
        UNKNOWN,
        /** 儿童定向。 */
        CHILD_DIRECTED,
        /** 非儿童定向。 */
        NOT_CHILD_DIRECTED
    }

    /** GDPR 同意状态。 */
    public enum GdprConsentStatus {
        /** 未知或尚未获取。 */
        UNKNOWN,
        /** 用户已同意。 */
        ACCEPTED,
        /** 用户未同意。 */
        DENIED
    }

    /** CCPA Opt-Out 状态。 */
    public enum CcpaOptOutStatus {
        /** 未知或尚未获取。 */
        UNKNOWN,
        /** 用户未选择拒绝数据销售或共享。 */
        NOT_OPT_OUT,
        /** 用户已选择拒绝数据销售或共享。 */
        OPT_OUT
    }

    /** LAT 状态。 */
    public enum LimitAdTrackingStatus {
        /** 未知或尚未获取。 */
        UNKNOWN,
        /** 未开启 LAT 限制。 */
        NOT_LIMITED,
        /** 已开启 LAT 限制。 */
        LIMITED
    }

    /** 允许直接下载的网络类型；支持多选。 */
    public enum DirectDownloadNetworkType {
        /** 未知网络状态。 */
        UNKNOWN,
        /** WiFi。 */
        WIFI,
        /** 5G。 */
        MOBILE_5G,
        /** 4G / LTE。 */
        MOBILE_4G,
        /** 3G。 */
        MOBILE_3G,
        /** 2G。 */
        MOBILE_2G
    }
}

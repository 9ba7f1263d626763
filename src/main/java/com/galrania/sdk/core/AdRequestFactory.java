/*
 * Builds the protobuf ad request for every ad format. Each format builder starts a SlotInfo with
 * newSlotInfoBuilder, adds its own ad count, size and load type, and passes it to buildAdRequest.
 * buildAdRequest reads the GalraNiaSdk singleton's config and context, collects installed-app
 * profiles, and fills the device, network, app, user, privacy and request-context sections. It
 * returns the request together with the device-info status in a RequestBundle. Each build advances
 * the shared RequestContextTracker, so every call counts as one more request in the sequence.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdSlot;
import com.galrania.sdk.api.GalraNiaBannerAdSlot;
import com.galrania.sdk.api.GalraNiaInterstitialAdSlot;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdSlot;
import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.api.GalraNiaRewardVideoAdSlot;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;
import com.galrania.sdk.api.GalraNiaUserInfo;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

abstract class AdRequestFactory {

    /**
     * Pairs the built request with the status int from AdRequestDeviceInfo's result, so a caller
     * gets both from a single build.
     */
    static final class RequestBundle {
        private final GalraNiaAdRequestProto.AdRequest adRequest;
        /**
         * Set from infoResult.getStatus() in buildAdRequest; its meaning is defined by
         * AdRequestDeviceInfo, not here.
         */
        private final int extra;

        RequestBundle(GalraNiaAdRequestProto.AdRequest adRequest, int extra) {
            this.adRequest = adRequest;
            this.extra = extra;
        }

        int getExtra() {
            return extra;
        }

        GalraNiaAdRequestProto.AdRequest getAdRequest() {
            return adRequest;
        }
    }

    /**
     * Reward video always asks for exactly one ad and sets no width, height or load type.
     */
    static RequestBundle buildRewardVideoRequest(GalraNiaRewardVideoAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_REWARD_VIDEO)
                .setAdCount(1);
        return buildAdRequest(builder, override);
    }

    /**
     * The caller's id is used only when it is non-null and non-empty; null or "" yields a fresh
     * random UUID, so separate builds share an id only if the caller passes the same one.
     */
    private static String generateRequestId(String override) {
        return isNullOrEmpty(override) ? UUID.randomUUID().toString() : override;
    }

    static RequestBundle buildInterstitialRequest(GalraNiaInterstitialAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_INTERSTITIAL)
                .setAdCount(1);
        return buildAdRequest(builder, override);
    }

    /**
     * Splash requests one ad and copies the express size and load type only when they are set.
     */
    static RequestBundle buildSplashRequest(GalraNiaSplashAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_SPLASH)
                .setAdCount(1);
        // Only positive sizes are sent, and they are rounded to whole units. For example, 360.6f
        // becomes 361 and 359.4f becomes 359, while 0 or a negative value leaves the field unset.
        if (adSlot.getExpressWidth() > 0f) {
            builder.setWidth(Math.round(adSlot.getExpressWidth()));
        }
        if (adSlot.getExpressHeight() > 0f) {
            builder.setHeight(Math.round(adSlot.getExpressHeight()));
        }
        // A null load type or one whose value is 0 counts as not chosen, and the field stays
        // unset; any other value is mapped to the proto enum by its number.
        if (adSlot.getAdLoadType() != null && adSlot.getAdLoadType().getValue() != 0) {
            builder.setLoadType(GalraNiaAdRequestProto.AdLoadType.forNumber(
                    adSlot.getAdLoadType().getValue()));
        }
        return buildAdRequest(builder, override);
    }

    /**
     * Unlike the express formats, banner width and height are copied from the pixel getters
     * unconditionally, so a 0 is sent as-is.
     */
    static RequestBundle buildBannerRequest(GalraNiaBannerAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_BANNER)
                .setAdCount(1)
                .setWidth(adSlot.getWidthPx())
                .setHeight(adSlot.getHeightPx());
        return buildAdRequest(builder, override);
    }

    /**
     * The ad count comes from the slot rather than being fixed at 1; size and load type follow the
     * same rules as splash.
     */
    static RequestBundle buildNativeTemplateRequest(GalraNiaNativeTemplateAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_NATIVE_TEMPLATE)
                .setAdCount(adSlot.getAdCount());
        if (adSlot.getExpressWidth() > 0f) {
            builder.setWidth(Math.round(adSlot.getExpressWidth()));
        }
        if (adSlot.getExpressHeight() > 0f) {
            builder.setHeight(Math.round(adSlot.getExpressHeight()));
        }
        if (adSlot.getAdLoadType() != null && adSlot.getAdLoadType().getValue() != 0) {
            builder.setLoadType(GalraNiaAdRequestProto.AdLoadType.forNumber(
                    adSlot.getAdLoadType().getValue()));
        }
        return buildAdRequest(builder, override);
    }

    /**
     * Same size and load-type rules as the template format, with the ad count taken from the slot.
     */
    static RequestBundle buildNativeSelfRenderRequest(GalraNiaNativeSelfRenderAdSlot adSlot, String override) {
        GalraNiaAdRequestProto.SlotInfo.Builder builder = newSlotInfoBuilder(
                adSlot, GalraNiaAdRequestProto.AdType.AD_TYPE_NATIVE_SELF_RENDER)
                .setAdCount(adSlot.getAdCount());
        if (adSlot.getExpressWidth() > 0f) {
            builder.setWidth(Math.round(adSlot.getExpressWidth()));
        }
        if (adSlot.getExpressHeight() > 0f) {
            builder.setHeight(Math.round(adSlot.getExpressHeight()));
        }
        if (adSlot.getAdLoadType() != null && adSlot.getAdLoadType().getValue() != 0) {
            builder.setLoadType(GalraNiaAdRequestProto.AdLoadType.forNumber(
                    adSlot.getAdLoadType().getValue()));
        }
        return buildAdRequest(builder, override);
    }

    /**
     * Common start for every format: only the slot id and ad type are set here, and the callers
     * add the rest.
     */
    private static GalraNiaAdRequestProto.SlotInfo.Builder newSlotInfoBuilder(
            GalraNiaAdSlot adSlot, GalraNiaAdRequestProto.AdType adType) {
        return GalraNiaAdRequestProto.SlotInfo.newBuilder()
                .setSlotId(adSlot.getSlotId())
                .setAdType(adType);
    }

    /**
     * Assembles the full request around the given slot. Device info, the request id and the
     * context are all computed per call, so two builds from the same slot differ.
     */
    private static RequestBundle buildAdRequest(GalraNiaAdRequestProto.SlotInfo.Builder slotInfoBuilder,
                                                String overrideRequestId) {
        final GalraNiaSdk sdk = GalraNiaSdk.getInstance();
        final GalraNiaSdkConfig config = sdk.getConfig();
        final Context context = sdk.getAppContext();
        final long now = System.currentTimeMillis();
        // When config is null the privacy provider is null as well, and that null is passed on to
        // the resolver and to the device and network builders.
        final GalraNiaPrivacyProvider privacyProvider =
                config != null ? config.getPrivacyProvider() : null;

        final DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
        // Profiles from the DeviceInfoCollector singleton are preferred when it exists. A null
        // result from either source becomes an empty list, so the device-info build and the size()
        // in the log always get a list.
        List installedApps = collector != null
                ? collector.getInstalledApps()
                : InstalledAppsResolver.resolve(privacyProvider);
        if (installedApps == null) {
            installedApps = Collections.emptyList();
        }

        AdRequestDeviceInfo.DeviceInfoResult infoResult =
                AdRequestDeviceInfo.buildResultWithApps(context, config, privacyProvider, installedApps);
        GalraNiaAdRequestProto.SlotInfo slotInfo = slotInfoBuilder.build();
        String requestId = generateRequestId(overrideRequestId);

        // The same now value is used as the meta timestamp and the context time, so both agree.
        // buildContext also bumps the request sequence and stores now as the last request time for
        // the next build.
        GalraNiaAdRequestProto.AdRequest.Builder builder = GalraNiaAdRequestProto.AdRequest.newBuilder()
                .setSdkVersion(sdk.getVersion())
                .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder()
                        .setRequestId(requestId)
                        .setRequestTimestamp(now)
                        .build())
                .setContext(RequestContextTracker.getInstance().buildContext(
                        SessionManager.getInstance().getSessionId(), now))
                .setAppInfo(AdRequestDeviceInfo.buildMediaAppInfo(context, config))
                .setDeviceInfo(infoResult.getInfo())
                .setNetworkInfo(AdRequestDeviceInfo.buildNetworkInfo(context, privacyProvider))
                .setSlotInfo(slotInfo);

        // Without config, both the user and privacy sections are left out entirely, including the
        // cached uuid that buildUserInfo would add.
        if (config != null) {
            builder.setUserInfo(buildUserInfo(config.getUserInfo()));
            builder.setPrivacyInfo(buildPrivacyInfo(config));
        }

        // The check skips building the formatted message when logging is off.
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoadRequestFactory",
                    "ad request built: requestId=%s, slotId=%s, adType=%s, adCount=%d, width=%d, height=%d, hasConfig=%s, installedAppsCount=%d",
                    requestId,
                    slotInfo.getSlotId(),
                    slotInfo.getAdType(),
                    slotInfo.getAdCount(),
                    slotInfo.getWidth(),
                    slotInfo.getHeight(),
                    config != null,
                    installedApps.size());
        }
        return new RequestBundle(builder.build(), infoResult.getStatus());
    }

    /**
     * The cached uuid is set before the null check, so it is sent even when no user info was
     * configured.
     */
    static GalraNiaAdRequestProto.UserInfo buildUserInfo(GalraNiaUserInfo userInfo) {
        GalraNiaAdRequestProto.UserInfo.Builder builder = GalraNiaAdRequestProto.UserInfo.newBuilder();
        String uuid = SdkUuidStore.getCachedUuid();
        if (!isNullOrEmpty(uuid)) {
            builder.setUuid(uuid);
        }
        if (userInfo == null) {
            return builder.build();
        }

        // An age of 0 or below is treated as unknown and omitted.
        if (userInfo.getAge() > 0) {
            builder.setUserAge(userInfo.getAge());
        }
        // Gender is always set; a null or unrecognised value is sent as "unknown".
        builder.setUserGender(genderValue(userInfo.getGender()));
        if (userInfo.hasUserId()) {
            builder.setUserId(userInfo.getUserId());
        }
        // Booleans are sent as 1 or 0, and only when the user explicitly set them; otherwise the
        // field stays absent, so false and unset can be told apart.
        if (userInfo.hasPaidUser()) {
            builder.setIsPaidUser(userInfo.isPaidUser() ? 1 : 0);
        }
        if (userInfo.hasNewUser()) {
            builder.setIsNewUser(userInfo.isNewUser() ? 1 : 0);
        }
        if (userInfo.hasLoggedIn()) {
            builder.setIsLoggedIn(userInfo.isLoggedIn() ? 1 : 0);
        }
        if (userInfo.hasCountry()) {
            builder.setCountry(userInfo.getCountry());
        }
        if (userInfo.hasProvince()) {
            builder.setProvince(userInfo.getProvince());
        }
        if (userInfo.hasCity()) {
            builder.setCity(userInfo.getCity());
        }
        // Tags are separated by ';' and empty pieces are dropped. For example, "sports;;music"
        // adds "sports" and "music".
        if (!isNullOrEmpty(userInfo.getInterests())) {
            String[] tags = userInfo.getInterests().split(";");
            for (String tag : tags) {
                if (!isNullOrEmpty(tag)) {
                    builder.addUserInterestTags(tag);
                }
            }
        }
        return builder.build();
    }

    /**
     * Each consent field is set only when its status is known, so the absence of a field means
     * unknown rather than a default.
     */
    static GalraNiaAdRequestProto.PrivacyInfo buildPrivacyInfo(GalraNiaSdkConfig config) {
        GalraNiaAdRequestProto.PrivacyInfo.Builder builder = GalraNiaAdRequestProto.PrivacyInfo.newBuilder();
        if (config == null) {
            return builder.build();
        }
        // A non-null GDPR status is always sent, with values other than accepted or denied mapped
        // to "unknown".
        if (config.getGdprConsentStatus() != null) {
            builder.setGdprConsent(gdprConsentValue(config.getGdprConsentStatus()));
        }
        // CCPA and limit-ad-tracking helpers return null for unknown statuses, and the null leaves
        // the field unset.
        Integer ccpaOptOut = ccpaOptOutValue(config.getCcpaOptOutStatus());
        if (ccpaOptOut != null) {
            builder.setCcpaOptOut(ccpaOptOut);
        }
        Integer limitAdTracking = limitAdTrackingValue(config.getLimitAdTrackingStatus());
        if (limitAdTracking != null) {
            builder.setLimitAdTracking(limitAdTracking);
        }
        // Any COPPA status other than the two explicit ones leaves the field unset.
        if (config.getCoppaStatus() == GalraNiaSdkConfig.CoppaStatus.CHILD_DIRECTED) {
            builder.setCoppaChildDirected(1);
        } else if (config.getCoppaStatus() == GalraNiaSdkConfig.CoppaStatus.NOT_CHILD_DIRECTED) {
            builder.setCoppaChildDirected(0);
        }
        return builder.build();
    }

    private static String gdprConsentValue(
            GalraNiaSdkConfig.GdprConsentStatus status) {
        if (status == GalraNiaSdkConfig.GdprConsentStatus.ACCEPTED) {
            return "granted";
        }
        if (status == GalraNiaSdkConfig.GdprConsentStatus.DENIED) {
            return "denied";
        }
        return "unknown";
    }

    private static Integer ccpaOptOutValue(
            GalraNiaSdkConfig.CcpaOptOutStatus status) {
        if (status == GalraNiaSdkConfig.CcpaOptOutStatus.NOT_OPT_OUT) {
            return 0;
        }
        if (status == GalraNiaSdkConfig.CcpaOptOutStatus.OPT_OUT) {
            return 1;
        }
        return null;
    }

    private static Integer limitAdTrackingValue(
            GalraNiaSdkConfig.LimitAdTrackingStatus status) {
        if (status == GalraNiaSdkConfig.LimitAdTrackingStatus.NOT_LIMITED) {
            return 0;
        }
        if (status == GalraNiaSdkConfig.LimitAdTrackingStatus.LIMITED) {
            return 1;
        }
        return null;
    }

    private static String genderValue(GalraNiaUserInfo.Gender gender) {
        if (gender == GalraNiaUserInfo.Gender.MALE) {
            return "male";
        }
        if (gender == GalraNiaUserInfo.Gender.FEMALE) {
            return "female";
        }
        return "unknown";
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

/*
 * Sets up the SDK singleton for the demo in two steps. init registers the application context with
 * a config built from ExampleAdIds, and start runs the SDK's start and relays its result to a
 * StartCallback. isReadyForAdLoad reads the singleton's started flag, which the ad screens check
 * before loading. The config grants full consent and carries a sample user profile. Its privacy
 * provider allows every collection except installed apps and returns fixed demo values.
 */
package com.galrania.sdk.example;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInitCallback;
import com.galrania.sdk.api.GalraNiaLocation;
import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.api.GalraNiaUserInfo;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

final class ExampleSdkInitializer {

    private ExampleSdkInitializer() {
    }

    /**
     * Turns on debug mode, records consent as accepted and not opted out, limits direct downloads
     * to Wi-Fi, and attaches the user info and privacy provider built below. A new config object
     * is built on every call.
     */
    static GalraNiaSdkConfig buildDefaultConfig() {
        return new GalraNiaSdkConfig.Builder(ExampleAdIds.APP_ID, ExampleAdIds.APP_KEY)
                .setDebugMode(true)
                .setAppCategory(GalraNiaSdkConfig.AppCategory.GAME)
                .setChannelId(ExampleAdIds.CHANNEL_ID)
                .setGdprConsentStatus(GalraNiaSdkConfig.GdprConsentStatus.ACCEPTED)
                .setCcpaOptOutStatus(GalraNiaSdkConfig.CcpaOptOutStatus.NOT_OPT_OUT)
                .setLimitAdTrackingStatus(GalraNiaSdkConfig.LimitAdTrackingStatus.NOT_LIMITED)
                .setCoppaStatus(GalraNiaSdkConfig.CoppaStatus.NOT_CHILD_DIRECTED)
                .setUseSensor(true)
                .setAllowShowNotify(true)
                .setDirectDownloadNetworkType(
                        EnumSet.of(GalraNiaSdkConfig.DirectDownloadNetworkType.WIFI))
                .setUserInfo(buildDefaultUserInfo())
                .setPrivacyProvider(buildDefaultPrivacyProvider())
                .build();
    }

    static boolean init(Context context) {
        // The SDK receives the application context instead of the caller's context, and the
        // boolean returned is the SDK's own init result.
        return GalraNiaSdk.getInstance().init(context.getApplicationContext(), buildDefaultConfig());
    }

    static void start(final StartCallback callback) {
        // A null callback is allowed, in which case both outcomes are ignored.
        GalraNiaSdk.getInstance().start(new GalraNiaInitCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(GalraNiaError error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }

    static void destroy() {
        GalraNiaSdk.getInstance().destroy();
    }

    static boolean isReadyForAdLoad() {
        // True only once the SDK reports itself started. BannerDemoActivity only logs a warning
        // when this is false and loads anyway.
        return GalraNiaSdk.getInstance().isStarted();
    }

    /**
     * Fixed sample profile: age 25, unknown gender, personalized ads on, logged in, a set country,
     * province and city, and two interest tags.
     */
    static GalraNiaUserInfo buildDefaultUserInfo() {
        return new GalraNiaUserInfo.Builder()
                .setUserId(ExampleAdIds.USER_ID)
                .setAge(25)
                .setGender(GalraNiaUserInfo.Gender.UNKNOWN)
                .setPersonalizedAdEnabled(true)
                .setPaidUser(false)
                .setNewUser(false)
                .setLoggedIn(true)
                .setCountry("CN")
                .setProvince("北京")
                .setCity("北京")
                .addInterest("game")
                .addInterest("sample")
                .build();
    }

    /**
     * Every canCollect method returns a constant, so the answers never change at runtime. Only
     * installed apps are refused, and getInstalledApps matches that by returning an empty
     * immutable list.
     */
    static GalraNiaPrivacyProvider buildDefaultPrivacyProvider() {
        return new GalraNiaPrivacyProvider() {
            @Override
            public boolean canCollectOaid() {
                return true;
            }

            @Override
            public String getOaid() {
                return ExampleAdIds.DEFAULT_OAID;
            }

            @Override
            public boolean canCollectAndroidId() {
                return true;
            }

            @Override
            public String getAndroidId() {
                return ExampleAdIds.DEFAULT_ANDROID_ID;
            }

            @Override
            public boolean canCollectDeviceId() {
                return true;
            }

            @Override
            public String getDeviceId() {
                return ExampleAdIds.DEFAULT_DEVICE_ID;
            }

            @Override
            public boolean canCollectLocation() {
                return true;
            }

            @Override
            public GalraNiaLocation getLocation() {
                // The stored strings are parsed on every call, so a malformed value in
                // ExampleAdIds would throw NumberFormatException here.
                return new GalraNiaLocation(
                        Double.parseDouble(ExampleAdIds.DEFAULT_LATITUDE),
                        Double.parseDouble(ExampleAdIds.DEFAULT_LONGITUDE));
            }

            @Override
            public boolean canCollectInstalledApps() {
                return false;
            }

            @Override
            public List<String> getInstalledApps() {
                return Collections.emptyList();
            }

            @Override
            public boolean canCollectWifiInfo() {
                return true;
            }

            @Override
            public boolean canCollectSensorData() {
                return true;
            }

            @Override
            public boolean canCollectDiskSpace() {
                return true;
            }
        };
    }

    /**
     * Receives the SDK's start result, passed on unchanged from the GalraNiaInitCallback in start.
     */
    interface StartCallback {
        void onSuccess();

        void onFailed(GalraNiaError error);
    }
}

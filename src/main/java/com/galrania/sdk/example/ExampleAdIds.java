/*
 * Holds the constant values the demo classes read: app credentials, sample user and device
 * identifiers, a default coordinate pair, and one ad slot ID per ad format.
 */
package com.galrania.sdk.example;

final class ExampleAdIds {

    private ExampleAdIds() {
    }

    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String USER_ID = "test_app_id";
    static final String CHANNEL_ID = "demo_channel";
    static final String DEFAULT_OAID = "DEFAULT_OAID";
    static final String DEFAULT_ANDROID_ID = "demo_android_id_001";
    static final String DEFAULT_DEVICE_ID = "demo_device_001";
    /**
     * Stored as strings; ExampleSdkInitializer parses latitude and longitude with
     * Double.parseDouble each time it builds a location.
     */
    static final String DEFAULT_LATITUDE = "29.684945";
    static final String DEFAULT_LONGITUDE = "105.735276";

    static final String SPLASH_SLOT_ID = "1167934535";
    static final String INTERSTITIAL_SLOT_ID = "2363344041";
    static final String REWARD_VIDEO_SLOT_ID = "1117637398";
    static final String BANNER_SLOT_ID = "2392713099";

    static final String NATIVE_SELF_RENDER_SLOT_ID = "2849865208";

    static final String NATIVE_TEMPLATE_SLOT_ID = "446512218";
}

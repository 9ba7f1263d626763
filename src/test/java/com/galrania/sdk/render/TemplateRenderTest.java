package com.galrania.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.AdType;
import com.galrania.sdk.render.callback.ActionCallback;
import com.galrania.sdk.render.callback.FullCallback;
import com.galrania.sdk.render.callback.InteractionCallback;
import com.galrania.sdk.render.callback.LoadCallback;
import com.galrania.sdk.render.callback.NativeCallback;
import com.galrania.sdk.render.callback.ViewCallback;
import com.galrania.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Each template kind inflates from its layout through TemplateEngine and binds a real ad from the
 * servers' stand-in: texts, images loaded through ImageLoader, ad-choice and compliance views, and
 * the clicks the engine wires.
 *
 * <p>Conscrypt is off: the stand-in may run in this JVM, and the JDK's own TLS server breaks once
 * Conscrypt is the first security provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TemplateRenderTest {

    private static final String SPLASH_SLOT = "1167934535";
    private static final String INTERSTITIAL_SLOT = "2363344041";
    private static final String REWARD_SLOT = "1117637398";
    private static final String BANNER_SLOT = "2392713099";
    private static final String NATIVE_TEMPLATE_SLOT = "446512218";

    private Activity activity;
    private FrameLayout host;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FrameLayout(activity);
        activity.setContentView(host);
    }

    private TemplateEngine render(String adType, String orientation, String number) {
        TemplateEngine engine = new TemplateEngine(activity, adType, orientation, number);
        TemplateContainer container = engine.inflate();
        assertNotNull("template " + engine.getTemplateId() + " inflates", container);
        host.removeAllViews();
        host.addView(container.getContainer());
        return engine;
    }

    private <T extends View> T view(int id) {
        T v = host.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    private static boolean hasBitmap(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    private void assertImageLoaded(int id) throws InterruptedException {
        ImageView v = view(id);
        assertTrue("image " + activity.getResources().getResourceEntryName(id) + " loaded",
                StandInAds.await(() -> hasBitmap(v), 10000));
    }

    private void assertAdChoice() {
        View v = view(R.id.galrania_ad_choice_view);
        assertTrue(v instanceof AdChoiceView);
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    /** With app info the compliance line shows the app's elements; without it the line is hidden. */
    private void assertCompliance(int id, AdResponseData data) {
        ComplianceInfoView v = view(id);
        AppInfo info = data.getAppInfo();
        if (info == null) {
            assertEquals(View.GONE, v.getVisibility());
            return;
        }
        assertTrue(v.getChildCount() > 0);
        assertEquals(info.getAppName(), ((TextView) v.getChildAt(0)).getText().toString());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void nativeTemplates_40010_40020_40030_bindTitleDescriptionCtaAndImages() throws Exception {
        List<AdResponseData> ads = StandInAds.load(NATIVE_TEMPLATE_SLOT, AdType.AD_TYPE_NATIVE_TEMPLATE, 3,
                "req-render-native");
        Map<String, AdResponseData> byTemplate = new HashMap<>();
        for (AdResponseData ad : ads) {
            byTemplate.put(ad.getTemplateNumber(), ad);
        }
        for (String number : new String[] {"40010", "40020", "40030"}) {
            AdResponseData data = byTemplate.get(number);
            assertNotNull("stand-in has an ad for " + number, data);
            events.clear();
            TemplateEngine engine = render("native", "portrait", number);
            engine.bindNative(TemplateConfig.create(number), data, new NativeCallback() {
                @Override
                public void onClick() {
                    events.add("click");
                }

                @Override
                public void onAdChoiceClick(AppInfo appInfo) {
                    events.add("adchoice");
                }
            });

            assertEquals(data.getTitle(), text(view(R.id.galrania_native_title)));
            assertEquals(data.getDescription(), text(view(R.id.galrania_native_description)));
            assertEquals(data.getCtaText(), text(view(R.id.galrania_native_cta_button)));
            assertAdChoice();
            if (!"40030".equals(number) || data.getImageList().isEmpty()) {
                assertImageLoaded(R.id.galrania_native_cover_image);
            }
            if (!"40020".equals(number)) {
                assertImageLoaded(R.id.galrania_native_app_icon);
            }
            if ("40030".equals(number)) {
                assertEquals(View.VISIBLE, view(R.id.galrania_native_image_row).getVisibility());
                assertImageLoaded(R.id.galrania_native_image_1);
            }

            view(R.id.galrania_native_cta_button).performClick();
            view(R.id.galrania_ad_choice_view).performClick();
            assertEquals(number, List.of("click", "adchoice"), events);
            engine.destroy();
            assertEquals(0, ((FrameLayout) host.getChildAt(0)).getChildCount());
        }
    }

    @Test
    public void splash30010_bindsImageSkipAndAdChoice() throws Exception {
        AdResponseData data = StandInAds.loadOne(SPLASH_SLOT, AdType.AD_TYPE_SPLASH, "req-render-splash");
        TemplateEngine engine = render("splash", "portrait", "30010");
        engine.bindSplash(TemplateConfig.create("30010"), data, new ActionCallback() {
            @Override public void onFinish() { events.add("finish"); }
            @Override public void onSkipClick() { events.add("skip"); }
            @Override public void onPrivacyClick(String privacyUrl) { events.add("privacy"); }
            @Override public void onPermissionClick(String permissionUrl) { events.add("permission"); }
            @Override public void onComplianceClick(AppInfo appInfo, String element) { events.add("info"); }
            @Override public void onAdClick() { events.add("click"); }
        });

        assertEquals(View.GONE, view(R.id.galrania_video_player).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.galrania_splash_image).getVisibility());
        assertImageLoaded(R.id.galrania_splash_image);
        assertAdChoice();
        assertCompliance(R.id.galrania_compliance_info_view, data);
        assertTrue(engine.findView("splash_brand_area") instanceof FrameLayout);
        assertFalse(engine.isVideoVisible());

        engine.startCountdown(3, null, () -> events.add("finished"));
        assertEquals("3s | 跳过", text(view(R.id.galrania_splash_skip)));
        view(R.id.galrania_splash_skip).performClick();
        assertEquals(List.of("skip"), events);
        engine.destroy();
    }

    @Test
    public void interstitial20010_bindsAppInfoCtaImageAndClicks() throws Exception {
        // The slot's two ads (image, video) take turns.
        AdResponseData data = null;
        for (int i = 0; i < 2 && data == null; i++) {
            AdResponseData ad = StandInAds.loadOne(INTERSTITIAL_SLOT, AdType.AD_TYPE_INTERSTITIAL,
                    "req-render-interstitial-" + i);
            if (TextUtils.isEmpty(ad.getVideoUrl())) {
                data = ad;
            }
        }
        assertNotNull("stand-in has an image interstitial", data);
        TemplateEngine engine = render("interstitial", "portrait", "20010");
        engine.bindInterstitial(TemplateConfig.create("20010"), data, new InteractionCallback() {
            @Override public void onAdChoiceClick() { events.add("adchoice"); }
            @Override public void onCtaClick() { events.add("cta"); }
            @Override public void onCloseClick() { events.add("close"); }
            @Override public void onViewClick(View view) { events.add("mute"); }
            @Override public void onCardClick() { events.add("card"); }
            @Override public void onPrivacyClick(String privacyUrl) { events.add("privacy"); }
            @Override public void onPermissionClick(String permissionUrl) { events.add("permission"); }
            @Override public void onComplianceClick(AppInfo appInfo, String element) { events.add("info"); }
        });

        assertEquals(data.getTitle(), text(view(R.id.galrania_tv_app_name)));
        assertEquals(data.getDescription(), text(view(R.id.galrania_tv_app_desc)));
        assertEquals(data.getCtaText(), text(view(R.id.galrania_tv_cta)));
        assertEquals(View.GONE, view(R.id.galrania_video_player).getVisibility());
        assertImageLoaded(R.id.galrania_iv_media_image);
        assertImageLoaded(R.id.galrania_iv_app_icon);
        assertAdChoice();
        assertCompliance(R.id.galrania_compliance_info_view, data);

        view(R.id.galrania_tv_cta).performClick();
        view(R.id.galrania_iv_close).performClick();
        assertEquals(List.of("cta", "close"), events);
        engine.destroy();
    }

    @Test
    public void banner50010_bindsImageAdAndImageTextAd() throws Exception {
        // The slot's two ads (image, image with text) take turns.
        List<String> materialTypes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AdResponseData data = StandInAds.loadOne(BANNER_SLOT, AdType.AD_TYPE_BANNER, "req-render-banner-" + i);
            materialTypes.add(data.getMaterialType());
            events.clear();
            TemplateEngine engine = render("banner", "portrait", "50010");
            engine.bindBanner(TemplateConfig.create("50010"), data, new ViewCallback() {
                @Override public void onReady() { events.add("ready"); }
                @Override public void onClick() { events.add("click"); }
                @Override public void onDismiss() { events.add("dismiss"); }
            });
            if ("image".equals(data.getMaterialType())) {
                assertEquals(View.VISIBLE, view(R.id.galrania_banner_image).getVisibility());
                assertEquals(View.GONE, view(R.id.galrania_banner_content).getVisibility());
                assertImageLoaded(R.id.galrania_banner_image);
                view(R.id.galrania_banner_image).performClick();
            } else {
                assertEquals(View.GONE, view(R.id.galrania_banner_image).getVisibility());
                assertEquals(View.VISIBLE, view(R.id.galrania_banner_content).getVisibility());
                assertEquals(data.getTitle(), text(view(R.id.galrania_banner_title)));
                assertEquals(data.getDescription(), text(view(R.id.galrania_banner_description)));
                assertEquals(data.getCtaText(), text(view(R.id.galrania_banner_cta)));
                assertImageLoaded(R.id.galrania_banner_app_icon);
                view(R.id.galrania_banner_cta).performClick();
            }
            assertAdChoice();
            assertCompliance(R.id.galrania_banner_compliance_info_view, data);
            // The close image is found by name only (no R field), as BannerStrategy finds it.
            View close = ResourceHelper.findViewByName(host, "galrania_banner_close");
            assertNotNull(close);
            close.performClick();
            assertEquals(List.of("click", "dismiss"), events);
            engine.destroy();
        }
        assertTrue(materialTypes.toString(), materialTypes.contains("image"));
    }

    @Test
    public void rewardVideo10010_bindsCardRewardCountdownAndCompliance() throws Exception {
        AdResponseData data = StandInAds.loadOne(REWARD_SLOT, AdType.AD_TYPE_REWARD_VIDEO, "req-render-reward");
        TemplateEngine engine = render("reward_video", "portrait", "10010");
        engine.bindReward(TemplateConfig.create("10010"), data, new RecordingFullCallback(events));

        assertEquals(data.getTitle(), text(view(R.id.galrania_tv_app_name)));
        assertEquals(data.getDescription(), text(view(R.id.galrania_tv_app_desc)));
        assertEquals(data.getCtaText(), text(view(R.id.galrania_btn_download)));
        assertImageLoaded(R.id.galrania_iv_app_icon);
        assertAdChoice();
        assertCompliance(R.id.galrania_compliance_info_view, data);
        assertNotNull(engine.getVideoPlayerView());
        // The reward countdown counts the seconds still needed before the reward unlocks.
        assertTrue(text(view(R.id.galrania_tv_reward_tip)), text(view(R.id.galrania_tv_reward_tip)).endsWith("秒后获取奖励"));
        assertEquals("跳过(放弃奖励)", text(view(R.id.galrania_tv_reward_status)));

        events.clear();
        view(R.id.galrania_btn_download).performClick();
        view(R.id.galrania_iv_close).performClick();
        view(R.id.galrania_tv_reward_status).performClick();
        events.remove("tick");
        assertEquals(List.of("download", "close", "skip"), events);
        engine.destroy();
    }

    @Test
    public void endCard90010_bindsCoverIconTitleAndCta() throws Exception {
        AdResponseData data = StandInAds.loadOne(REWARD_SLOT, AdType.AD_TYPE_REWARD_VIDEO, "req-render-endcard");
        TemplateEngine engine = render("endcard", "portrait", "90010");
        engine.bindEndCard(TemplateConfig.create("90010"), data, new LoadCallback() {
            @Override public void onCloseClick() { events.add("close"); }
            @Override public void onAdChoiceClick() { events.add("adchoice"); }
            @Override public void onComplianceClick(AppInfo appInfo, String element) { events.add("info"); }
            @Override public void onCtaClick() { events.add("cta"); }
        });

        assertEquals(data.getTitle(), text(view(R.id.galrania_tv_title)));
        assertEquals(data.getDescription(), text(view(R.id.galrania_tv_desc)));
        assertEquals(data.getCtaText(), text(view(R.id.galrania_btn_cta)));
        assertImageLoaded(R.id.galrania_iv_cover);
        assertImageLoaded(R.id.galrania_iv_app_icon);
        assertAdChoice();
        assertCompliance(R.id.galrania_compliance_info_view, data);
        assertEquals(View.VISIBLE, view(R.id.galrania_iv_close).getVisibility());

        view(R.id.galrania_btn_cta).performClick();
        view(R.id.galrania_iv_close).performClick();
        assertEquals(List.of("cta", "close"), events);
        engine.destroy();
    }

    /** Names the reward template's events after the views that raise them. */
    static final class RecordingFullCallback implements FullCallback {
        private final List<String> events;

        RecordingFullCallback(List<String> events) {
            this.events = events;
        }

        @Override public void onCloseClick() { events.add("close"); }
        @Override public void onDownloadClick() { events.add("download"); }
        @Override public void onCardClick() { events.add("card"); }
        @Override public void onTrack(String eventType) { events.add("track"); }
        @Override public void onRewardEarned() { events.add("rewarded"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onViewClick(View view) { events.add("mute"); }
        @Override public void onRewardCountdown(int seconds) { events.add("tick"); }
        @Override public void onSkipClick(int played, int remaining, int total, boolean rewarded) {
            events.add("skip");
        }
        @Override public void onUrlOpen(String url) { events.add("url"); }
        @Override public void onComplianceClick(AppInfo appInfo, String element) { events.add("info"); }
        @Override public void onAdChoiceClick() { events.add("adchoice"); }
    }
}

package com.galrania.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.video.VideoPlayerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every template layout, portrait and landscape, inflates and holds each view the strategies look
 * up by name, of the type they cast it to; the strategies' landscape paths inflate too.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateLayoutsTest {

    private static final Map<String, Class<?>> SPLASH = Map.ofEntries(
            Map.entry("galrania_video_player", VideoPlayerView.class),
            Map.entry("galrania_iv_cover", ImageView.class),
            Map.entry("galrania_iv_mute", ImageView.class),
            Map.entry("galrania_splash_image", ImageView.class),
            Map.entry("galrania_splash_skip", TextView.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class),
            Map.entry("galrania_compliance_info_view", ComplianceInfoView.class),
            Map.entry("galrania_splash_ad_area", View.class),
            Map.entry("galrania_splash_shake_area", View.class),
            Map.entry("galrania_splash_shake_icon", View.class),
            Map.entry("galrania_splash_shake_ring", View.class),
            Map.entry("galrania_splash_shake_text", View.class),
            Map.entry("galrania_splash_brand_area", android.view.ViewGroup.class));

    private static final Map<String, Class<?>> INTERSTITIAL = Map.ofEntries(
            Map.entry("galrania_video_player", VideoPlayerView.class),
            Map.entry("galrania_iv_cover", ImageView.class),
            Map.entry("galrania_iv_media_image", ImageView.class),
            Map.entry("galrania_iv_mute", ImageView.class),
            Map.entry("galrania_iv_close", View.class),
            Map.entry("galrania_tv_app_name", TextView.class),
            Map.entry("galrania_tv_app_source", TextView.class),
            Map.entry("galrania_tv_app_desc", TextView.class),
            Map.entry("galrania_tv_cta", TextView.class),
            Map.entry("galrania_iv_app_icon", ImageView.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class),
            Map.entry("galrania_compliance_info_view", ComplianceInfoView.class),
            Map.entry("galrania_interstitial_card", View.class));

    private static final Map<String, Class<?>> REWARD = Map.ofEntries(
            Map.entry("galrania_video_player", VideoPlayerView.class),
            Map.entry("galrania_iv_video_cover", ImageView.class),
            Map.entry("galrania_iv_mute", ImageView.class),
            Map.entry("galrania_iv_close", View.class),
            Map.entry("galrania_btn_download", TextView.class),
            Map.entry("galrania_tv_reward_tip", TextView.class),
            Map.entry("galrania_tv_reward_status", TextView.class),
            Map.entry("galrania_tv_app_name", TextView.class),
            Map.entry("galrania_tv_app_desc", TextView.class),
            Map.entry("galrania_iv_app_icon", ImageView.class),
            Map.entry("galrania_tv_cta", TextView.class),
            Map.entry("galrania_iv_cover", ImageView.class),
            Map.entry("galrania_tv_title", TextView.class),
            Map.entry("galrania_tv_description", TextView.class),
            Map.entry("galrania_top_toolbar", View.class),
            Map.entry("galrania_ad_card", View.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class),
            Map.entry("galrania_compliance_info_view", ComplianceInfoView.class));

    private static final Map<String, Class<?>> END_CARD = Map.ofEntries(
            Map.entry("galrania_iv_cover", ImageView.class),
            Map.entry("galrania_iv_app_icon", ImageView.class),
            Map.entry("galrania_tv_title", TextView.class),
            Map.entry("galrania_tv_desc", TextView.class),
            Map.entry("galrania_btn_cta", TextView.class),
            Map.entry("galrania_iv_close", View.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class),
            Map.entry("galrania_compliance_info_view", ComplianceInfoView.class));

    private static final Map<String, Class<?>> BANNER = Map.ofEntries(
            Map.entry("galrania_banner_image", ImageView.class),
            Map.entry("galrania_banner_content", View.class),
            Map.entry("galrania_banner_app_icon", ImageView.class),
            Map.entry("galrania_banner_title", TextView.class),
            Map.entry("galrania_banner_description", TextView.class),
            Map.entry("galrania_banner_cta", TextView.class),
            Map.entry("galrania_banner_close", View.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class),
            Map.entry("galrania_banner_compliance_info_view", ComplianceInfoView.class));

    private static final Map<String, Class<?>> NATIVE = Map.ofEntries(
            Map.entry("galrania_native_title", TextView.class),
            Map.entry("galrania_native_description", TextView.class),
            Map.entry("galrania_native_cta_button", TextView.class),
            Map.entry("galrania_native_app_source", TextView.class),
            Map.entry("galrania_native_cover_image", ImageView.class),
            Map.entry("galrania_native_video_player", VideoPlayerView.class),
            Map.entry("galrania_native_mute_button", ImageView.class),
            Map.entry("galrania_ad_choice_view", AdChoiceView.class));

    private static final Map<String, Class<?>> NATIVE_IMAGES = Map.ofEntries(
            Map.entry("galrania_native_app_icon", ImageView.class),
            Map.entry("galrania_native_image_1", ImageView.class),
            Map.entry("galrania_native_image_2", ImageView.class),
            Map.entry("galrania_native_image_3", ImageView.class));

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View inflate(int layout) {
        View root = LayoutInflater.from(activity).inflate(layout, null, false);
        assertNotNull(root);
        return root;
    }

    private static void assertViews(View root, Map<String, Class<?>> names) {
        for (Map.Entry<String, Class<?>> e : names.entrySet()) {
            View v = ResourceHelper.findViewByName(root, e.getKey());
            assertNotNull(e.getKey(), v);
            assertTrue(e.getKey() + " is " + v.getClass(), e.getValue().isInstance(v));
        }
    }

    @Test
    public void everyTemplateLayoutHoldsTheViewsItsStrategyLooksUp() {
        assertViews(inflate(R.layout.galrania_splash_portrait_30010), SPLASH);
        assertViews(inflate(R.layout.galrania_splash_landscape_30110), SPLASH);
        assertViews(inflate(R.layout.galrania_interstitial_portrait_20010), INTERSTITIAL);
        assertViews(inflate(R.layout.galrania_interstitial_landscape_20110), INTERSTITIAL);
        assertViews(inflate(R.layout.galrania_reward_video_portrait_10010), REWARD);
        assertViews(inflate(R.layout.galrania_reward_video_landscape_10110), REWARD);
        assertViews(inflate(R.layout.galrania_endcard_portrait_90010), END_CARD);
        assertViews(inflate(R.layout.galrania_endcard_landscape_90010), END_CARD);
        assertViews(inflate(R.layout.galrania_banner_portrait_50010), BANNER);
        assertViews(inflate(R.layout.galrania_native_portrait_40010), NATIVE);
        assertViews(inflate(R.layout.galrania_native_portrait_40020), NATIVE);
        View n40030 = inflate(R.layout.galrania_native_portrait_40030);
        assertViews(n40030, NATIVE);
        assertViews(n40030, NATIVE_IMAGES);
        assertNotNull(inflate(R.layout.galrania_cta_view));
    }

    @Test
    public void dialogLayoutsHoldTheirControls() {
        View exit = inflate(R.layout.galrania_reward_exit_confirm_dialog);
        assertNotNull(exit.findViewById(R.id.galrania_btn_reward_continue));
        assertNotNull(exit.findViewById(R.id.galrania_btn_reward_exit));
        assertTrue(exit.findViewById(R.id.galrania_tv_reward_leave_title) instanceof TextView);

        View info = inflate(R.layout.galrania_downloader_dialog_appinfo);
        for (int id : new int[] {R.id.tv_app_name, R.id.tv_app_version, R.id.tv_app_developer, R.id.tv_app_icp,
                R.id.tv_app_privacy, R.id.tv_app_detail, R.id.tv_give_up}) {
            assertTrue(activity.getResources().getResourceEntryName(id), info.findViewById(id) instanceof TextView);
        }
        assertTrue(info.findViewById(R.id.iv_app_icon) instanceof ImageView);
        assertNotNull(info.findViewById(R.id.ll_download));
    }

    @Test
    public void adChoiceLabelFollowsTheAttribute() {
        AdChoiceView adChoice = (AdChoiceView) inflate(R.layout.galrania_native_portrait_40010)
                .findViewById(R.id.galrania_ad_choice_view);
        assertEquals(2, adChoice.getChildCount());
        assertEquals(View.VISIBLE, adChoice.getChildAt(1).getVisibility());
        assertEquals("广告", ((TextView) adChoice.getChildAt(1)).getText().toString());
        adChoice.setShowAdLabel(false);
        assertEquals(View.GONE, adChoice.getChildAt(1).getVisibility());
    }

    @Test
    public void landscapeSplashInflatesThroughTheEngine() {
        TemplateEngine engine = new TemplateEngine(activity, "splash", "landscape", "30110");
        assertNotNull(engine.inflate());
        assertNotNull(engine.getVideoPlayerView());
        assertTrue(engine.findView("splash_brand_area") instanceof android.widget.FrameLayout);
        assertNotNull(engine.getTemplateComponents().getAdChoiceView());
        engine.destroy();
    }
}

package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.render.StandInAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Native template and native self-render ads against the servers' stand-in. A template load
 * returns data whose rendered view shows the ad's title, image and CTA, and is shown and clicked;
 * a self-render load returns the ad's material, and once the app's views are registered the
 * impression and the clicks are reported and tracked. A slot without ads fails the load.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalraNiaNativeAdTest {

    private Activity host;
    private FrameLayout container;
    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private GalraNiaError loadError;
    private GalraNiaNativeTemplateAd templateAd;
    private GalraNiaNativeSelfRenderAd selfRenderAd;
    private final List<GalraNiaNativeTemplateAdData> templateAds = new ArrayList<>();
    private final List<GalraNiaNativeSelfRenderAdData> selfRenderAds = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        AdTestSupport.startStandIn();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    @After
    public void tearDown() {
        if (templateAd != null) {
            templateAd.destroy();
        }
        if (selfRenderAd != null) {
            selfRenderAd.destroy();
        }
        AdTestSupport.stopSdk();
    }

    private static boolean hasBitmap(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    private GalraNiaNativeTemplateAd newTemplateAd(String slotId, int widthPx, int heightPx) {
        GalraNiaNativeTemplateAd ad = new GalraNiaNativeTemplateAd(host, new GalraNiaNativeTemplateAdSlot.Builder()
                .setSlotId(slotId)
                .setAdCount(1)
                .setAdLoadType(GalraNiaAdLoadType.LOAD)
                .setExpressWidth(widthPx)
                .setExpressHeight(heightPx)
                .build());
        ad.setListener(new GalraNiaNativeTemplateAdListener() {
            @Override public void onAdClicked(GalraNiaNativeTemplateAdData adData) { events.add("onAdClicked"); }
            @Override public void onAdClosed(GalraNiaNativeTemplateAdData adData) { events.add("onAdClosed"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { loadError = error; events.add("onAdLoadFailed"); }
            @Override public void onAdLoaded(List<GalraNiaNativeTemplateAdData> list) { templateAds.addAll(list); events.add("onAdLoaded"); }
            @Override public void onAdShow(GalraNiaNativeTemplateAdData adData) { events.add("onAdShow"); }
            @Override public void onAdShowFailed(GalraNiaNativeTemplateAdData adData, GalraNiaError error) { events.add("onAdShowFailed"); }
            @Override public void onNativeRenderFail(GalraNiaNativeTemplateAdData adData, GalraNiaError error) { events.add("onNativeRenderFail"); }
            @Override public void onNativeRenderSuccess(GalraNiaNativeTemplateAdData adData) { events.add("onNativeRenderSuccess"); }
        });
        return ad;
    }

    @Test
    public void template40010_rendersTitleImageAndCta_thenShowAndClick() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        templateAd = newTemplateAd(AdTestSupport.NATIVE_TEMPLATE_SLOT, 1080, 900);
        templateAd.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertEquals(1, templateAds.size());
        GalraNiaNativeTemplateAdData adData = templateAds.get(0);
        assertFalse(TextUtils.isEmpty(adData.getTitle()));
        assertEquals(AdTestSupport.NATIVE_TEMPLATE_SLOT, adData.getAdMeta().getSlotId());

        adData.render(host, "40010");
        assertTrue(StandInAds.await(() -> events.has("onNativeRenderSuccess"), 3000));
        View adView = adData.getAdView();
        assertNotNull(adView);
        assertTrue(adData.isRendered());
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900));

        TextView title = (TextView) ResourceHelper.findViewByName(adView, "galrania_native_title");
        assertEquals(adData.getTitle(), title.getText().toString());
        TextView cta = (TextView) ResourceHelper.findViewByName(adView, "galrania_native_cta_button");
        assertFalse("the CTA shows the ad's call to action", TextUtils.isEmpty(cta.getText()));
        ImageView image = (ImageView) ResourceHelper.findViewByName(adView, "galrania_native_cover_image");
        assertTrue("the ad's image is loaded into the template", StandInAds.await(() -> hasBitmap(image), 10000));

        assertTrue(AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 3000));
        cta.performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdClicked"), 3000));
        assertTrue(events.index("onNativeRenderSuccess") < events.index("onAdShow"));
        assertTrue(events.index("onAdShow") < events.index("onAdClicked"));
        assertTrue(events.allOnMain());
        assertTrue("impression tracked", AdTestSupport.tracked("impression", adData.getAdId()));
        assertTrue("click tracked", AdTestSupport.tracked("click", adData.getAdId()));
    }

    @Test
    public void template_slotWithoutAd_failsTheLoad() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        templateAd = newTemplateAd(AdTestSupport.UNKNOWN_SLOT, 1080, 900);
        templateAd.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 15000));
        assertEquals(String.valueOf(loadError), 20401, loadError.getCode());
        assertTrue(templateAds.isEmpty());
    }

    private void loadSelfRender() throws Exception {
        events.names.clear();
        selfRenderAds.clear();
        if (selfRenderAd != null) {
            selfRenderAd.destroy();
        }
        selfRenderAd = new GalraNiaNativeSelfRenderAd(host, new GalraNiaNativeSelfRenderAdSlot.Builder()
                .setSlotId(AdTestSupport.NATIVE_SELF_RENDER_SLOT)
                .setAdCount(1)
                .setAdLoadType(GalraNiaAdLoadType.LOAD)
                .setExpressViewAcceptedSize(1080, 780)
                .build());
        selfRenderAd.setListener(new GalraNiaNativeSelfRenderAdListener() {
            @Override public void onAdClicked(GalraNiaNativeSelfRenderAdData adData) { events.add("onAdClicked"); }
            @Override public void onAdClosed(GalraNiaNativeSelfRenderAdData adData) { events.add("onAdClosed"); }
            @Override public void onAdCreativeClicked(GalraNiaNativeSelfRenderAdData adData) { events.add("onAdCreativeClicked"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { loadError = error; events.add("onAdLoadFailed"); }
            @Override public void onAdLoaded(List<GalraNiaNativeSelfRenderAdData> list) { selfRenderAds.addAll(list); events.add("onAdLoaded"); }
            @Override public void onAdShow(GalraNiaNativeSelfRenderAdData adData) { events.add("onAdShow"); }
            @Override public void onAdShowFailed(GalraNiaNativeSelfRenderAdData adData, GalraNiaError error) { events.add("onAdShowFailed"); }
        });
        selfRenderAd.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertEquals(1, selfRenderAds.size());
    }

    @Test
    public void selfRender_returnsTheMaterial_andRegisteredViewsReportShowAndClicks() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        // The stand-in's self-render ads take turns (image, video, mini program): the first two
        // loads give one image ad and one video ad.
        loadSelfRender();
        GalraNiaNativeSelfRenderAdData first = selfRenderAds.get(0);
        loadSelfRender();
        GalraNiaNativeSelfRenderAdData second = selfRenderAds.get(0);
        GalraNiaNativeSelfRenderAdData video = TextUtils.isEmpty(first.getVideoUrl()) ? second : first;
        GalraNiaNativeSelfRenderAdData image = video == first ? second : first;

        assertFalse(TextUtils.isEmpty(video.getVideoUrl()));
        assertTrue(video.getVideoWidth() > 0 && video.getVideoHeight() > 0);
        assertFalse(TextUtils.isEmpty(video.getVideoCoverUrl()));
        for (GalraNiaNativeSelfRenderAdData ad : Collections.singletonList(image)) {
            assertFalse(TextUtils.isEmpty(ad.getTitle()));
            assertFalse(TextUtils.isEmpty(ad.getDescription()));
            assertFalse(TextUtils.isEmpty(ad.getCtaText()));
            assertNotNull(ad.getIcon());
            assertNotNull(ad.getImage());
            assertFalse(ad.getImages().isEmpty());
        }

        // The app's own views, registered on the data of the last load.
        GalraNiaNativeSelfRenderAdData adData = second;
        LinearLayout adView = new LinearLayout(host);
        adView.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(host);
        titleView.setText(adData.getTitle());
        TextView ctaView = new TextView(host);
        ctaView.setText(adData.getCtaText());
        adView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        adView.addView(ctaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 420));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        clickViews.add(ctaView);
        adData.register(adView, clickViews, Collections.singletonList(ctaView));

        assertTrue(AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 3000));
        adView.performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdClicked"), 3000));
        // Past the click cooldown, a tap on the CTA counts as a creative click.
        AdTestSupport.advanceUntil(() -> false, 1500);
        ctaView.performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdCreativeClicked"), 3000));
        assertTrue(events.index("onAdShow") < events.index("onAdClicked"));
        assertTrue(events.allOnMain());

        assertTrue("impression tracked", AdTestSupport.tracked("impression", adData.getAdId()));
        assertTrue("click tracked", AdTestSupport.tracked("click", adData.getAdId()));
    }
}

package com.galrania.sdk.core.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.AdType;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A click on each interaction type the stand-in serves goes through ClickManager to its handler
 * and starts the Intent it should; plus the per-ad cooldown.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickRoutingTest {

    private static final String SPLASH_SLOT = "1167934535";
    private static final String INTERSTITIAL_SLOT = "2363344041";
    private static final String BANNER_SLOT = "2392713099";
    private static final String NATIVE_TEMPLATE_SLOT = "446512218";
    private static final String SELF_RENDER_SLOT = "2849865208";

    private Application app;
    private ShadowApplication shadowApp;
    private ShadowPackageManager shadowPm;
    private final List<ClickContext> accepted = new ArrayList<>();
    private final List<ClickResult> outcomes = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowPm = shadowOf(app.getPackageManager());
    }

    private ClickContext contextFor(AdResponseData ad, String adType, String slotId) {
        return AdClickContextFactory.fromAdResponse(app, ad, adType, slotId, "load-1", null,
                ClickArea.CTA, ClickContext.CLICK_SOURCE_USER, null, null);
    }

    private ClickResult click(ClickManager manager, ClickContext context) {
        return manager.handleClickWithResult(context, accepted::add, (c, r) -> outcomes.add(r));
    }

    private Intent nextViewIntent() {
        Intent intent = shadowApp.getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private void resolveScheme(String url, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".LinkActivity";
        shadowPm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void browserAd_opensTheLandingPageInTheBrowser() throws Exception {
        AdResponseData ad = StandInAds.load(SPLASH_SLOT, AdType.AD_TYPE_SPLASH, "splash-img-browser");
        ClickContext context = contextFor(ad, "splash", SPLASH_SLOT);
        assertEquals(InteractionType.BROWSER, context.getInteractionType());

        ClickResult result = click(new ClickManager(), context);

        assertTrue(result.isSuccess());
        Intent intent = nextViewIntent();
        assertEquals("https://landing.sdk.example/landing.html?from=splash", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, accepted.size());
        assertSame(context, accepted.get(0));
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0).isSuccess());
    }

    @Test
    public void browser_opensTheNormalizedUrl_andRejectsOtherSchemes() {
        ClickContext padded = new ClickContext.Builder(app).setAdId("a1")
                .setClickUrl("  https://landing.sdk.example/landing.html?from=padded \n").build();
        assertTrue(click(new ClickManager(), padded).isSuccess());
        assertEquals("https://landing.sdk.example/landing.html?from=padded", nextViewIntent().getDataString());

        ClickContext js = new ClickContext.Builder(app).setAdId("a2").setClickUrl("javascript:alert(1)").build();
        ClickResult result = click(new ClickManager(), js);
        assertTrue(result.isFailure());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void webviewAd_opensItsClickUrl() throws Exception {
        AdResponseData ad = StandInAds.load(INTERSTITIAL_SLOT, AdType.AD_TYPE_INTERSTITIAL, "inter-video-webview");
        ClickContext context = contextFor(ad, "interstitial", INTERSTITIAL_SLOT);
        assertEquals(InteractionType.WEBVIEW, context.getInteractionType());

        assertTrue(click(new ClickManager(), context).isSuccess());
        assertEquals("https://landing.sdk.example/landing.html?from=interstitial-video",
                nextViewIntent().getDataString());
    }

    @Test
    public void deeplinkAd_opensTheAppThatTakesTheLink() throws Exception {
        AdResponseData ad = StandInAds.load(INTERSTITIAL_SLOT, AdType.AD_TYPE_INTERSTITIAL, "inter-img-deeplink");
        resolveScheme("galraniademo://shop/item/42", "com.galrania.demo.shop");
        ClickContext context = contextFor(ad, "interstitial", INTERSTITIAL_SLOT);
        assertEquals(InteractionType.DEEPLINK, context.getInteractionType());

        assertTrue(click(new ClickManager(), context).isSuccess());
        assertEquals("galraniademo://shop/item/42", nextViewIntent().getDataString());
    }

    @Test
    public void deeplinkAd_withoutAnAppForIt_opensTheLandingPage() throws Exception {
        // The interstitial ad has a click URL, which comes before its fallback URL.
        AdResponseData inter = StandInAds.load(INTERSTITIAL_SLOT, AdType.AD_TYPE_INTERSTITIAL, "inter-img-deeplink");
        assertTrue(click(new ClickManager(), contextFor(inter, "interstitial", INTERSTITIAL_SLOT)).isSuccess());
        assertEquals("https://landing.sdk.example/landing.html?from=interstitial", nextViewIntent().getDataString());

        // The native 40020 ad has only the fallback URL.
        AdResponseData nativeAd = StandInAds.load(NATIVE_TEMPLATE_SLOT, AdType.AD_TYPE_NATIVE_TEMPLATE,
                "tpl-40020-deeplink");
        assertTrue(click(new ClickManager(), contextFor(nativeAd, "native", NATIVE_TEMPLATE_SLOT)).isSuccess());
        assertEquals("https://landing.sdk.example/landing.html?from=native-40020-fallback",
                nextViewIntent().getDataString());
    }

    @Test
    public void appStoreAd_opensTheStore_orTheLandingPageWithoutAStore() throws Exception {
        AdResponseData ad = StandInAds.load(BANNER_SLOT, AdType.AD_TYPE_BANNER, "banner-img-appstore");
        ClickContext context = contextFor(ad, "banner", BANNER_SLOT);
        assertEquals(InteractionType.APP_STORE, context.getInteractionType());

        // No store app on the device: the click URL is next.
        assertTrue(click(new ClickManager(), context).isSuccess());
        assertEquals("https://landing.sdk.example/landing.html?from=banner-store", nextViewIntent().getDataString());

        resolveScheme("market://details?id=com.galrania.demo.fitness", "com.android.vending");
        ClickManager manager = new ClickManager();
        assertTrue(click(manager, context).isSuccess());
        assertEquals("market://details?id=com.galrania.demo.fitness", nextViewIntent().getDataString());
    }

    @Test
    public void miniProgramAd_withoutWeChat_takesTheBrowserFallback() throws Exception {
        AdResponseData ad = StandInAds.load(SELF_RENDER_SLOT, AdType.AD_TYPE_NATIVE_SELF_RENDER,
                "sr-img-miniprogram");
        ClickContext context = contextFor(ad, "native", SELF_RENDER_SLOT);
        assertEquals(InteractionType.WECHAT_MINI_PROGRAM, context.getInteractionType());
        assertEquals("gh_0demo0tea000", context.getMiniProgramAppId());

        assertTrue(click(new ClickManager(), context).isSuccess());
        assertEquals(ad.getClickUrl(), nextViewIntent().getDataString());
        assertTrue(ad.getClickUrl().startsWith("https://landing.sdk.example/"));
    }

    @Test
    public void miniProgramAd_withWeChat_opensTheMiniProgramScheme() throws Exception {
        AdResponseData ad = StandInAds.load(SELF_RENDER_SLOT, AdType.AD_TYPE_NATIVE_SELF_RENDER,
                "sr-img-miniprogram");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowPm.installPackage(weChat);
        String scheme = Uri.parse("weixin://dl/business/").buildUpon()
                .appendQueryParameter("appid", "gh_0demo0tea000")
                .appendQueryParameter("path", "pages/index/index")
                .appendQueryParameter("query", "from=galrania")
                .appendQueryParameter("env_version", "release")
                .build().toString();
        resolveScheme(scheme, "com.tencent.mm");

        assertTrue(click(new ClickManager(), contextFor(ad, "native", SELF_RENDER_SLOT)).isSuccess());
        Uri opened = nextViewIntent().getData();
        assertEquals("weixin", opened.getScheme());
        assertEquals("gh_0demo0tea000", opened.getQueryParameter("appid"));
        assertEquals("pages/index/index", opened.getQueryParameter("path"));
        assertEquals("from=galrania", opened.getQueryParameter("query"));
        assertEquals("release", opened.getQueryParameter("env_version"));
    }

    @Test
    public void cooldown_dropsARepeatClickOnTheSameAd_only() {
        ClickManager manager = new ClickManager();
        ClickContext first = new ClickContext.Builder(app).setAdId("ad-1")
                .setClickUrl("https://landing.sdk.example/landing.html?n=1").build();
        ClickContext other = new ClickContext.Builder(app).setAdId("ad-2")
                .setClickUrl("https://landing.sdk.example/landing.html?n=2").build();

        assertTrue(click(manager, first).isSuccess());
        ClickResult repeat = click(manager, first);
        assertTrue(repeat.isFailure());
        assertEquals("click rejected by cooldown", repeat.getMessage());
        assertTrue(click(manager, other).isSuccess());

        // Two accepted clicks reached the callback, the handler and the outcome callback.
        assertEquals(2, accepted.size());
        assertEquals(2, outcomes.size());
        assertNotNull(shadowApp.getNextStartedActivity());
        assertNotNull(shadowApp.getNextStartedActivity());
        assertNull(shadowApp.getNextStartedActivity());

        // destroy() forgets the cooldowns; a zero cooldown lets every click through.
        manager.destroy();
        assertTrue(click(manager, first).isSuccess());
        manager.setCooldownMs(0);
        assertTrue(click(manager, first).isSuccess());
    }

    @Test
    public void nullContext_isAFailure() {
        ClickResult result = new ClickManager().handleClickWithResult(null, accepted::add, null);
        assertTrue(result.isFailure());
        assertTrue(accepted.isEmpty());
    }
}

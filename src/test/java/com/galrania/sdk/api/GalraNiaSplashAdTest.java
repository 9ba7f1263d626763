package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.render.StandInAds;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Splash against the servers' stand-in: load, show into a container with a brand view, impression,
 * countdown to its end, or a skip, each ending in a close; all callbacks on the main thread in the
 * order the code gives. Loading before the SDK has started or for a slot without ads fails the
 * load.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalraNiaSplashAdTest {

    private Activity host;
    private FrameLayout container;
    private GalraNiaSplashAd ad;
    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private GalraNiaError loadError;
    private int lastCountdown = -1;

    @BeforeClass
    public static void startStandIn() {
        AdTestSupport.startStandIn();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @After
    public void tearDown() {
        if (ad != null) {
            ad.destroy();
        }
        AdTestSupport.stopSdk();
    }

    private GalraNiaSplashAd newAd(String slotId) {
        GalraNiaSplashAd splash = new GalraNiaSplashAd(host,
                new GalraNiaSplashAdSlot.Builder().setSlotId(slotId).build());
        splash.setListener(new GalraNiaSplashAdListener() {
            @Override public void onTimeout() { events.add("onTimeout"); }
            @Override public void onAdCountdown(int second) { lastCountdown = second; events.add("onAdCountdown"); }
            @Override public void onAdLoaded() { events.add("onAdLoaded"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { loadError = error; events.add("onAdLoadFailed"); }
            @Override public void onAdShow() { events.add("onAdShow"); }
            @Override public void onAdShowFailed(GalraNiaError error) { events.add("onAdShowFailed"); }
            @Override public void onAdClicked() { events.add("onAdClicked"); }
            @Override public void onAdClosed() { events.add("onAdClosed"); }
            @Override public void onAdSkipped() { events.add("onAdSkipped"); }
            @Override public void onRenderSuccess() { events.add("onRenderSuccess"); }
            @Override public void onRenderFail(GalraNiaError error) { events.add("onRenderFail"); }
            @Override public void onVideoPlayStart() { events.add("onVideoPlayStart"); }
            @Override public void onVideoPlayComplete() { events.add("onVideoPlayComplete"); }
            @Override public void onVideoPlayError(GalraNiaError error) { events.add("onVideoPlayError"); }
        });
        return splash;
    }

    private View loadAndShow() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.SPLASH_SLOT);
        ad.load();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertTrue(ad.isReady());

        TextView brand = new TextView(host);
        brand.setText("Demo brand");
        ad.show(container, brand);
        assertTrue(ad.isShowing());
        assertEquals("the template root is the container's only child", 1, container.getChildCount());
        View brandArea = container.findViewById(R.id.galrania_splash_brand_area);
        assertNotNull(brandArea);
        assertSame("the brand view sits in the template's brand area", brandArea, brand.getParent());
        return brand;
    }

    @Test
    public void countdownEnd_closesAfterTheImpression() throws Exception {
        loadAndShow();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 4000));
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdClosed"), 8000));

        assertTrue(events.has("onAdCountdown"));
        assertTrue("the countdown ran down to its last second", lastCountdown >= 0 && lastCountdown <= 1);
        assertTrue(events.index("onAdLoaded") < events.index("onRenderSuccess"));
        assertTrue(events.index("onRenderSuccess") < events.index("onAdShow"));
        assertTrue(events.index("onAdShow") < events.index("onTimeout"));
        assertTrue(events.index("onTimeout") < events.index("onAdClosed"));
        assertFalse(events.has("onAdSkipped"));
        assertTrue(events.allOnMain());
        assertFalse(ad.isReady());
        assertTrue("impression tracked", AdTestSupport.tracked("impression", ad.getAdMeta().getAdId()));
    }

    @Test
    public void skip_endsTheSplashWithSkipThenClose() throws Exception {
        loadAndShow();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 4000));
        View skip = container.findViewById(R.id.galrania_splash_skip);
        assertNotNull("skip label of the splash template", skip);
        skip.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(events.index("onAdSkipped") >= 0);
        assertTrue(events.index("onAdSkipped") < events.index("onAdClosed"));
        assertFalse(events.has("onTimeout"));
        assertTrue(events.allOnMain());
    }

    /** The stand-in's splash ad is a full-screen clickable image ad, so its splash image takes the click. */
    @Test
    public void clickOnAFullScreenClickableSplash_isReportedBeforeTheClose() throws Exception {
        loadAndShow();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 4000));
        View image = container.findViewById(R.id.galrania_splash_image);
        assertTrue(image.hasOnClickListeners());
        image.performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdClicked"), 3000));
        container.findViewById(R.id.galrania_splash_skip).performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(events.index("onAdShow") < events.index("onAdClicked"));
        assertTrue(events.index("onAdClicked") < events.index("onAdClosed"));
        assertTrue("click tracked", AdTestSupport.tracked("click", ad.getAdMeta().getAdId()));
    }

    @Test
    public void loadBeforeStart_failsWithNotStarted() throws Exception {
        GalraNiaSdk.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(),
                new GalraNiaSdkConfig.Builder(AdTestSupport.APP_ID, AdTestSupport.APP_KEY).build());
        ad = newAd(AdTestSupport.SPLASH_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 3000));
        assertEquals(String.valueOf(loadError), 20002, loadError.getCode());
    }

    @Test
    public void slotWithoutAd_failsWithNoFill() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.UNKNOWN_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 15000));
        assertEquals(String.valueOf(loadError), 20401, loadError.getCode());
        ad.show(container, null);
        assertTrue(StandInAds.await(() -> events.has("onAdShowFailed"), 3000));
        assertEquals(0, container.getChildCount());
    }
}

package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Banner against the servers' stand-in: load, the banner view mounts and shows, it refreshes after
 * its interval (measured on the paused main looper), not while refresh is paused, and destroy stops
 * it. A click on the CTA and the close button reach the listener.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalraNiaBannerAdTest {

    private static final int INTERVAL_SEC = 30;

    private Activity host;
    private FrameLayout container;
    private GalraNiaBannerAd ad;
    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private GalraNiaError loadError;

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
        if (ad != null) {
            ad.destroy();
        }
        AdTestSupport.stopSdk();
    }

    private GalraNiaBannerAd newAd(String slotId) {
        GalraNiaBannerAd banner = new GalraNiaBannerAd(host, new GalraNiaBannerAdSlot.Builder()
                .setSlotId(slotId)
                .setAdSize(1080, 170)
                .setAutoRefreshEnabled(true)
                .setRefreshIntervalSec(INTERVAL_SEC)
                .build());
        banner.setListener(new GalraNiaBannerAdListener() {
            @Override public void onAdLoaded(GalraNiaBannerAd b) { events.add("onAdLoaded"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { loadError = error; events.add("onAdLoadFailed"); }
            @Override public void onAdShow(GalraNiaBannerAd b) { events.add("onAdShow"); }
            @Override public void onAdClosed(GalraNiaBannerAd b) { events.add("onAdClosed"); }
            @Override public void onAdClicked(GalraNiaBannerAd b) { events.add("onAdClicked"); }
            @Override public void onAdRefreshed(GalraNiaBannerAd b) { events.add("onAdRefreshed"); }
            @Override public void onAdRefreshFailed(GalraNiaError error) { events.add("onAdRefreshFailed"); }
            @Override public void onAdDestroyed(GalraNiaBannerAd b) { events.add("onAdDestroyed"); }
        });
        return banner;
    }

    private long refreshes() {
        return events.names.stream().filter(n -> n.startsWith("onAdRefresh")).count();
    }

    private void loadAndMount() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.BANNER_SLOT);
        ad.load();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertTrue(ad.isReady());
        View bannerView = ad.getBannerView();
        assertNotNull(bannerView);
        container.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 3000));
        assertTrue(ad.isShowing());
    }

    @Test
    public void refreshesAfterItsInterval_notWhilePaused_andNotAfterDestroy() throws Exception {
        loadAndMount();
        View bannerView = ad.getBannerView();
        int adRequests = StubServer.adRequests().size();

        // Just before the interval nothing happens; at the interval a new ad is loaded.
        AdTestSupport.advance(INTERVAL_SEC * 1000L - 2000);
        assertEquals(0, refreshes());
        AdTestSupport.advance(2500);
        assertTrue(events.toString(), StandInAds.await(() -> refreshes() == 1, 15000));
        assertTrue(events.toString(), events.has("onAdRefreshed"));
        assertEquals(adRequests + 1, StubServer.adRequests().size());
        assertSame("the mounted view stays the same across refreshes", bannerView, ad.getBannerView());
        assertTrue(((ViewGroup) bannerView).getChildCount() > 0);

        // Paused 10 s into the next interval: nothing for several intervals.
        AdTestSupport.advance(10_000);
        ad.pauseRefresh();
        AdTestSupport.advance(INTERVAL_SEC * 3000L);
        StandInAds.await(() -> false, 300);
        assertEquals(1, refreshes());

        // Resumed: the remaining 20 s run out before the next refresh.
        ad.resumeRefresh();
        AdTestSupport.advance(19_000);
        assertEquals(1, refreshes());
        AdTestSupport.advance(1_500);
        assertTrue(events.toString(), StandInAds.await(() -> refreshes() == 2, 15000));

        ad.destroy();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdDestroyed"), 3000));
        assertNull(ad.getBannerView());
        AdTestSupport.advance(INTERVAL_SEC * 3000L);
        StandInAds.await(() -> false, 300);
        assertEquals(2, refreshes());
        assertFalse(ad.isReady());
        assertTrue(events.allOnMain());
        ad = null;
    }

    @Test
    public void ctaClickAndCloseButton_reachTheListener() throws Exception {
        loadAndMount();
        View cta = container.findViewById(R.id.galrania_banner_cta);
        assertNotNull("CTA of the banner template", cta);
        cta.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClicked"), 3000));
        String adId = ad.getAdMeta().getAdId();
        assertTrue("impression tracked", AdTestSupport.tracked("impression", adId));
        assertTrue("click tracked", AdTestSupport.tracked("click", adId));

        View close = ResourceHelper.findViewByName(container, "galrania_banner_close");
        assertNotNull("close button of the banner template", close);
        close.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertFalse(ad.isReady());
        assertFalse(ad.isShowing());
        // Closed: no refresh follows.
        AdTestSupport.advance(INTERVAL_SEC * 2000L);
        StandInAds.await(() -> false, 300);
        assertEquals(0, refreshes());
    }

    @Test
    public void closeWhileARefreshLoads_dropsTheRefresh_andALoadMayFollow() throws Exception {
        loadAndMount();
        int adRequests = StubServer.adRequests().size();
        // Closed as soon as the refresh has started, before the main looper can deliver its response.
        AdTestSupport.advance(INTERVAL_SEC * 1000L - 200);
        while (ad.isReady()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ResourceHelper.findViewByName(container, "galrania_banner_close").performClick();
        assertTrue(StandInAds.await(() -> StubServer.adRequests().size() == adRequests + 1, 5000));
        StandInAds.await(() -> false, 1000);
        assertEquals(events.toString(), 0, refreshes());
        assertEquals("the closed banner stays empty", 0, ((ViewGroup) ad.getBannerView()).getChildCount());

        ad.load();
        assertTrue(events.toString(), StandInAds.await(
                () -> events.names.stream().filter("onAdLoaded"::equals).count() == 2, 15000));
        assertTrue(ad.isReady());
    }

    @Test
    public void slotWithoutAd_failsTheLoad() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.UNKNOWN_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 15000));
        assertEquals(String.valueOf(loadError), 20401, loadError.getCode());
        assertNull(ad.getBannerView());
    }
}

package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;

/**
 * Interstitial against the servers' stand-in: load, show in GalraNiaInterstitialActivity,
 * impression, click and close reach the listener on the main thread in that order; loading before
 * the SDK has started, for a slot without ads, or past the remote frequency limit fails the load.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalraNiaInterstitialAdTest {

    private Activity host;
    private GalraNiaInterstitialAd ad;
    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private GalraNiaError loadError;

    @BeforeClass
    public static void startStandIn() {
        AdTestSupport.startStandIn();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (ad != null) {
            ad.destroy();
        }
        AdTestSupport.stopSdk();
    }

    private GalraNiaInterstitialAd newAd(String slotId) {
        GalraNiaInterstitialAd interstitial = new GalraNiaInterstitialAd(host,
                new GalraNiaInterstitialAdSlot.Builder().setSlotId(slotId).build());
        interstitial.setListener(new GalraNiaInterstitialAdListener() {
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
        return interstitial;
    }

    @Test
    public void loadShowClickClose_reachTheListenerInOrderOnTheMainThread() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.INTERSTITIAL_SLOT);
        ad.load();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertTrue(ad.isReady());
        assertNotNull(ad.getAdMeta().getAdId());

        ad.show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("the interstitial activity is started", started);
        assertEquals(GalraNiaInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AdTestSupport.INTERSTITIAL_SLOT, started.getStringExtra("extra_slot_id"));

        ActivityController<GalraNiaInterstitialActivity> controller =
                Robolectric.buildActivity(GalraNiaInterstitialActivity.class, started).setup();
        GalraNiaInterstitialActivity shown = controller.get();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 5000));
        assertTrue(ad.isShowing());

        View cta = shown.findViewById(R.id.galrania_tv_cta);
        assertNotNull("CTA of the interstitial template", cta);
        cta.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClicked"), 3000));

        View close = shown.findViewById(R.id.galrania_iv_close);
        assertNotNull("close button of the interstitial template", close);
        close.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(shown.isFinishing());

        assertTrue(events.index("onAdLoaded") < events.index("onRenderSuccess"));
        assertTrue(events.index("onRenderSuccess") < events.index("onAdShow"));
        assertTrue(events.index("onAdShow") < events.index("onAdClicked"));
        assertTrue(events.index("onAdClicked") < events.index("onAdClosed"));
        assertTrue(events.allOnMain());
        controller.pause().stop().destroy();
        String adId = ad.getAdMeta().getAdId();
        assertTrue("impression tracked", AdTestSupport.tracked("impression", adId));
        assertTrue("click tracked", AdTestSupport.tracked("click", adId));
        assertTrue("close tracked", AdTestSupport.tracked("ad_close", adId));
    }

    @Test
    public void loadBeforeStart_failsWithNotStarted() throws Exception {
        GalraNiaSdk.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(),
                new GalraNiaSdkConfig.Builder(AdTestSupport.APP_ID, AdTestSupport.APP_KEY).build());
        ad = newAd(AdTestSupport.INTERSTITIAL_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 3000));
        assertEquals(String.valueOf(loadError), 20002, loadError.getCode());
        assertTrue(events.allOnMain());
    }

    @Test
    public void slotWithoutAd_failsWithTheServersCode() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = newAd(AdTestSupport.UNKNOWN_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 15000));
        assertEquals(String.valueOf(loadError), 20401, loadError.getCode());
        assertTrue(!ad.isReady());
    }

    @Test
    public void frequencyLimit_blocksTheThirdLoadOfTheDay() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        for (int i = 0; i < 2; i++) {
            events.names.clear();
            GalraNiaInterstitialAd limited = newAd(AdTestSupport.LIMITED_SLOT);
            limited.load();
            assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));
            limited.destroy();
        }
        events.names.clear();
        ad = newAd(AdTestSupport.LIMITED_SLOT);
        ad.load();
        assertTrue(StandInAds.await(() -> events.has("onAdLoadFailed"), 3000));
        assertEquals(loadError.toString(), 20102, loadError.getCode());
    }
}

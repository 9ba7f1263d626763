package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galrania.sdk.R;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.render.StandInAds;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Reward video against the servers' stand-in: load, show in GalraNiaRewardVideoActivity, the video
 * plays (on Robolectric's media player shadow, told the clip's length), the reward is verified
 * only once the video has completed, the end card follows, and close ends the show. Closing before
 * the reward opens the exit confirm dialog; leaving there is a skip without reward, followed by the
 * end card.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalraNiaRewardVideoAdTest {

    /** The stand-in's reward ad plays this 2 s clip. */
    private static final String VIDEO_URL = "https://cdn.sdk.example/creatives/video_180x320_2s.mp4";

    private Activity host;
    private GalraNiaRewardVideoAd ad;
    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private GalraNiaRewardVerifyResult reward;
    private ActivityController<GalraNiaRewardVideoActivity> controller;

    @BeforeClass
    public static void startStandIn() {
        AdTestSupport.startStandIn();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(2000, 10));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (ad != null) {
            ad.destroy();
        }
        AdTestSupport.stopSdk();
    }

    private void loadAndShow() throws Exception {
        assertTrue(AdTestSupport.startSdk());
        ad = new GalraNiaRewardVideoAd(host,
                new GalraNiaRewardVideoAdSlot.Builder().setSlotId(AdTestSupport.REWARD_SLOT).build());
        ad.setListener(new GalraNiaRewardVideoAdListener() {
            @Override public void onRewardVerify(GalraNiaRewardVerifyResult result) { reward = result; events.add("onRewardVerify"); }
            @Override public void onAdLoaded() { events.add("onAdLoaded"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { events.add("onAdLoadFailed"); }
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
        ad.load();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));
        assertTrue(ad.isReady());

        ad.show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("the reward video activity is started", started);
        assertEquals(GalraNiaRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(GalraNiaRewardVideoActivity.class, started).setup();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onRenderSuccess"), 3000));
    }

    private void createSurface() {
        VideoPlayerView videoView = controller.get().findViewById(R.id.galrania_video_player);
        assertNotNull("video player of the reward template", videoView);
        SurfaceView surfaceView = (SurfaceView) videoView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void videoPlaysToTheEnd_rewardAfterCompletion_thenEndCardAndClose() throws Exception {
        loadAndShow();
        createSurface();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onVideoPlayStart"), 2000));
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 3000));
        assertFalse("no reward while the video plays", events.has("onRewardVerify"));

        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onRewardVerify"), 4000));
        assertTrue(events.toString(), events.has("onVideoPlayComplete"));
        assertTrue(events.index("onVideoPlayComplete") < events.index("onRewardVerify"));
        assertTrue(reward.isVerified());
        assertTrue("reward verification tracked", AdTestSupport.tracked("reward_verify", ad.getAdMeta().getAdId()));

        // auto_endcard: the end card replaces the video; its close button ends the show.
        View close = controller.get().findViewById(R.id.galrania_iv_close);
        assertNotNull("close button of the end card", close);
        close.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(controller.get().isFinishing());
        assertEquals(1, events.names.stream().filter("onRewardVerify"::equals).count());
        assertTrue(events.allOnMain());
    }

    /** The template's 2 s reward countdown runs without the video; the activity then goes away unclosed. */
    @Test
    public void rewardEarnedByTheCountdown_isGrantedWhenTheActivityGoesAwayWithoutClose() throws Exception {
        loadAndShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(events.has("onRewardVerify"));

        controller.pause().stop().destroy();
        controller = null;
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(events.toString(), events.has("onRewardVerify"));
        assertTrue(events.index("onRewardVerify") < events.index("onAdClosed"));
        assertTrue("reward verification tracked", AdTestSupport.tracked("reward_verify", ad.getAdMeta().getAdId()));
        assertTrue("close tracked", AdTestSupport.tracked("ad_close", ad.getAdMeta().getAdId()));
    }

    @Test
    public void closeBeforeTheReward_asksFirst_andLeavingIsASkipToTheEndCardWithoutReward() throws Exception {
        loadAndShow();
        View close = controller.get().findViewById(R.id.galrania_iv_close);
        assertNotNull(close);
        close.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("exit confirm dialog", dialog);
        assertTrue(dialog.isShowing());
        assertFalse(events.has("onAdClosed"));

        dialog.findViewById(R.id.galrania_btn_reward_continue).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());

        close.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.galrania_btn_reward_exit).performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdSkipped"), 3000));

        // The stand-in's ad shows the end card after a skip; its close button ends the show.
        View endCardClose = controller.get().findViewById(R.id.galrania_iv_close);
        assertNotNull("close button of the end card", endCardClose);
        assertTrue(endCardClose != close);
        assertFalse(controller.get().isFinishing());
        endCardClose.performClick();
        assertTrue(StandInAds.await(() -> events.has("onAdClosed"), 3000));
        assertTrue(events.index("onAdSkipped") < events.index("onAdClosed"));
        assertFalse(events.toString(), events.has("onRewardVerify"));
        assertTrue(controller.get().isFinishing());
        assertTrue(events.allOnMain());
    }
}

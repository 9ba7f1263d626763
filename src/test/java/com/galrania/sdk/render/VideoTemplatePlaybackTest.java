package com.galrania.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galrania.sdk.R;
import com.galrania.sdk.common.video.PlaybackListener;
import com.galrania.sdk.common.video.VideoPlayerFactory;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.AdType;
import com.galrania.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * A video template plays its ad's video through the SDK's player to the completion callback. With
 * no player creator registered, VideoPlayerFactory picks the MediaPlayer-based player, which runs
 * on Robolectric's media player shadow here; the shadow learns the clip's length from the ad. With
 * the ExoPlayer creator the SDK registers on start, ExoPlayer streams the clip from the stand-in
 * (Robolectric offers it no decoders, so no frame is drawn, but the clip is timed to its end).
 *
 * <p>Conscrypt is off: the stand-in may run in this JVM, and the JDK's own TLS server breaks once
 * Conscrypt is the first security provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoTemplatePlaybackTest {

    private static final String REWARD_SLOT = "1117637398";
    private static final String INTERSTITIAL_SLOT = "2363344041";

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    private final List<String> events = new ArrayList<>();

    private final PlaybackListener recorder = new PlaybackListener() {
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onLoading() { events.add("first-frame"); }
        @Override public void onProgress(long position, long duration) {
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }
        @Override public void onBuffering(boolean muted) { }
        @Override public void onCompleted() { events.add("started"); }
        @Override public void onStopped() { events.add("completed"); }
        @Override public void onError(int errorCode, String message) { events.add("error " + errorCode + " " + message); }
    };

    private FrameLayout host(Activity activity, TemplateEngine engine) {
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        TemplateContainer container = engine.inflate();
        assertNotNull(container);
        host.addView(container.getContainer());
        return host;
    }

    /** The window system would create the surface once the view is shown; the shadow needs a nudge. */
    private static void createSurface(VideoPlayerView videoView) {
        SurfaceView surfaceView = (SurfaceView) videoView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private void playToCompletion(VideoPlayerView videoView, AdResponseData data) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data.getVideoUrl()),
                new ShadowMediaPlayer.MediaInfo((int) data.getVideoDuration(), 10));
        videoView.setCallback(recorder);
        videoView.setVideoUrl(data.getVideoUrl());
        videoView.play();
        createSurface(videoView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(data.getVideoDuration() + 1000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardTemplate_playsTheAdVideoToCompletion() throws Exception {
        AdResponseData data = StandInAds.loadOne(REWARD_SLOT, AdType.AD_TYPE_REWARD_VIDEO, "req-video-reward");
        assertFalse(TextUtils.isEmpty(data.getVideoUrl()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateEngine engine = new TemplateEngine(activity, "reward_video", "portrait", "10010");
        FrameLayout host = host(activity, engine);
        List<String> templateEvents = new ArrayList<>();
        engine.bindReward(TemplateConfig.create("10010"), data,
                new TemplateRenderTest.RecordingFullCallback(templateEvents));

        VideoPlayerView videoView = engine.getVideoPlayerView();
        assertNotNull(videoView);
        assertTrue(host.findViewById(R.id.galrania_video_player) == videoView);
        playToCompletion(videoView, data);

        assertEquals(events.toString(), List.of("prepared", "started", "progress", "completed"), events);
        assertEquals(data.getVideoDuration(), videoView.getDuration());
        // The reward countdown ran alongside and granted the reward by the end of the clip.
        assertTrue(templateEvents.toString(), templateEvents.contains("rewarded"));
        videoView.release();
        engine.destroy();
    }

    /** Once the SDK has started it registers the ExoPlayer-based player, as GalraNiaSdk does. */
    @Test
    public void withExoPlayerRegistered_rewardTemplatePlaysToCompletion() throws Exception {
        AdResponseData data = StandInAds.loadOne(REWARD_SLOT, AdType.AD_TYPE_REWARD_VIDEO, "req-video-exo");
        VideoPlayerFactory.setDefaultCreator(VideoPlayerFactory::createExoPlayer);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TemplateEngine engine = new TemplateEngine(activity, "reward_video", "portrait", "10010");
            host(activity, engine);
            engine.bindReward(TemplateConfig.create("10010"), data,
                    new TemplateRenderTest.RecordingFullCallback(new ArrayList<>()));
            VideoPlayerView videoView = engine.getVideoPlayerView();
            videoView.setCallback(recorder);
            videoView.setVideoUrl(data.getVideoUrl());
            videoView.play();
            createSurface(videoView);
            // ExoPlayer loads the clip on its own threads and follows the looper clock.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && !events.contains("completed")
                    && events.stream().noneMatch(e -> e.startsWith("error"))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(2);
            }
            assertEquals(events.toString(), List.of("prepared", "started", "progress", "completed"), events);
            assertEquals(data.getVideoDuration(), videoView.getDuration());
            videoView.release();
            engine.destroy();
        } finally {
            VideoPlayerFactory.setDefaultCreator(null);
        }
    }

    @Test
    public void interstitialVideoTemplate_showsPlayerAndPlaysToCompletion() throws Exception {
        // The slot's two ads (image, video) take turns.
        AdResponseData data = null;
        for (int i = 0; i < 2 && data == null; i++) {
            AdResponseData ad = StandInAds.loadOne(INTERSTITIAL_SLOT, AdType.AD_TYPE_INTERSTITIAL,
                    "req-video-interstitial-" + i);
            if (!TextUtils.isEmpty(ad.getVideoUrl())) {
                data = ad;
            }
        }
        assertNotNull("stand-in has a video interstitial", data);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateEngine engine = new TemplateEngine(activity, "interstitial", "portrait", "20010");
        FrameLayout host = host(activity, engine);
        engine.bindInterstitial(TemplateConfig.create("20010"), data, null);

        VideoPlayerView videoView = engine.getVideoPlayerView();
        assertNotNull(videoView);
        assertTrue(engine.isVideoVisible());
        assertEquals(View.GONE, host.findViewById(R.id.galrania_iv_media_image).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.galrania_iv_mute).getVisibility());
        playToCompletion(videoView, data);

        assertTrue(events.toString(), events.contains("completed"));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("error")));
        videoView.release();
        engine.destroy();
    }
}

package com.galrania.sdk.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrania.stub.StubServer;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * VideoPreBuffer copies the head of an ad's video from the network into the shared ExoPlayer cache
 * that ExoVideoPlayer reads remote sources through.
 *
 * <p>Conscrypt is off: the stand-in may run in this JVM, and the JDK's own TLS server breaks once
 * Conscrypt is the first security provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoPreBufferTest {

    private static final String VIDEO = "https://cdn.sdk.example/creatives/video_320x180_2s.mp4?case=prebuffer";

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        ExoVideoPlayer.releaseCache();
    }

    @Test
    public void prefetchCachesTheRequestedHeadOfTheVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SimpleCache cache = ExoVideoPlayer.getCache(context);
        assertFalse(cache.isCached(VIDEO, 0, 1024));

        VideoPreBuffer.getInstance().prefetch(context, "load-1", VIDEO, 4096);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !cache.isCached(VIDEO, 0, 4096)) {
            Thread.sleep(20);
        }
        assertTrue(cache.isCached(VIDEO, 0, 4096));
        List<StubServer.Record> hits = StubServer.await(StubServer.KIND_CREATIVE,
                r -> r.url.endsWith("case=prebuffer"), 1, 2000);
        assertEquals(1, hits.size());
        assertEquals("bytes=0-4095", hits.get(0).header("Range"));
        assertFalse("only the head is fetched", cache.isCached(VIDEO, 0, 8192));
    }

    @Test
    public void invalidInputIsDropped_andCancelIsSafe() {
        Context context = RuntimeEnvironment.getApplication();
        VideoPreBuffer.getInstance().prefetch(context, "load-2", VIDEO, 0);
        VideoPreBuffer.getInstance().prefetch(context, "", VIDEO, 100);
        VideoPreBuffer.getInstance().cancel("load-2");
        VideoPreBuffer.getInstance().cancelAll();
        assertFalse(ExoVideoPlayer.getCache(context).isCached(VIDEO, 0, 1));
    }
}

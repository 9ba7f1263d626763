package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrania.sdk.proto.GalraNiaAdResponseProto;
import com.galrania.stub.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * TrackEngine + TrackReporter against the servers' stand-in: impression and click URLs reach the
 * track host with their macros replaced, impression only once, and a failed hit is retried.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class TrackEngineStandInTest {

    private static final String TRACK = "https://track.sdk.example/t/";
    private static final String QUERY = "?slot=__SLOT_ID__&ad=__AD_ID__&req=__REQ_ID__&ts=__TS__";

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    private static GalraNiaAdResponseProto.TrackEvent event(String name, String url) {
        return GalraNiaAdResponseProto.TrackEvent.newBuilder()
                .setEvent(name)
                .addUrls(GalraNiaAdResponseProto.TrackUrl.newBuilder().setUrl(url))
                .build();
    }

    private static AdResponseData ad() {
        GalraNiaAdResponseProto.Ad ad = GalraNiaAdResponseProto.Ad.newBuilder()
                .setAdId("ad-7")
                .setTracking(GalraNiaAdResponseProto.AdTracking.newBuilder()
                        .setVersion(1)
                        .addEvents(event("IMPRESSION", TRACK + "impression" + QUERY))
                        .addEvents(event("CLICK", TRACK + "click" + QUERY + "&src=__CLICK_SOURCE__"))
                        .addEvents(event("VIDEO_PROGRESS", TRACK + "progress" + QUERY + "&p=__PROGRESS__"))
                        .putMacros("__REQ_ID__", "req-7")
                        .putMacros("__AD_ID__", "ad-7")
                        .putMacros("__SLOT_ID__", "3000000001"))
                .build();
        return AdResponseData.fromProto(ad, "req-7", "1.0");
    }

    private static void assertMacrosReplaced(StubServer.Record hit) {
        assertEquals("GET", hit.method);
        assertEquals("3000000001", hit.query("slot"));
        assertEquals("ad-7", hit.query("ad"));
        assertEquals("req-7", hit.query("req"));
        assertTrue(hit.url, hit.query("ts").matches("\\d{13}"));
        assertTrue(hit.url, !hit.url.contains("__"));
    }

    @Test
    public void impressionAndClickReachTheTrackHostWithMacrosReplaced() throws Exception {
        TrackEngine engine = new TrackEngine(ad(), "native", "3000000001", "load-1");
        engine.reportImpression();
        engine.reportImpression();
        engine.reportClick("user");
        engine.reportClick("auto");
        engine.reportVideoProgressRatio(30_000L, 40_000L);

        List<StubServer.Record> clicks = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().equals("/t/click"), 2, 10_000L);
        List<StubServer.Record> progress = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().equals("/t/progress"), 3, 10_000L);
        Thread.sleep(300);
        List<StubServer.Record> impressions = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().equals("/t/impression"), 1, 10_000L);

        assertEquals(1, impressions.size());
        assertMacrosReplaced(impressions.get(0));
        assertEquals(2, clicks.size());
        for (StubServer.Record click : clicks) {
            assertMacrosReplaced(click);
        }
        assertTrue(clicks.get(0).query("src").equals("ur") || clicks.get(1).query("src").equals("ur"));
        assertTrue(clicks.get(0).query("src").equals("ao") || clicks.get(1).query("src").equals("ao"));
        // 75 % played: the 25, 50 and 75 tiers, each once.
        assertEquals(3, progress.size());
    }

    @Test
    public void failedHitIsRetried() throws Exception {
        StubServer.failNext("/t/click", 2, 503, null);
        new TrackEngine(ad(), "native", "3000000001", "load-2").reportClick("user");

        // Two 503 answers, then the third attempt (after 1 s and 2 s) gets through.
        List<StubServer.Record> hits = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().equals("/t/click"), 3, 15_000L);
        assertEquals(3, hits.size());
        assertEquals("503", hits.get(0).attr("forced_status"));
        assertEquals("503", hits.get(1).attr("forced_status"));
        assertEquals(null, hits.get(2).attr("forced_status"));
        assertMacrosReplaced(hits.get(2));
        assertTrue(hits.get(2).timeMs - hits.get(0).timeMs >= 2_900L);
    }
}

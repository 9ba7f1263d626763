package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.galrania.sdk.R;
import com.galrania.sdk.analysis.LogReporter;
import com.galrania.sdk.analysis.db.LogReportDatabase;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * Analytics of a whole run against the servers' stand-in: the SDK starts, an interstitial is
 * loaded, shown and clicked (its listener crashing on the click). The ad events and the crash land
 * in the SQLite store while the report server fails, stay there, and reach the report endpoint
 * with the next run once it answers again; impression and click tracking URLs reach the track host
 * with their macros replaced.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlowTest {

    private Activity host;
    private GalraNiaInterstitialAd ad;
    private final AdTestSupport.Events events = new AdTestSupport.Events();

    @BeforeClass
    public static void startStandIn() {
        AdTestSupport.startStandIn();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (ad != null) {
            ad.destroy();
        }
        AdTestSupport.stopSdk();
        StubServer.reset();
    }

    /** event_key -> status of every stored row. */
    private static List<String[]> storedRows() {
        SQLiteDatabase db = LogReportDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT event_key, status, event_params FROM log_events ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), String.valueOf(c.getInt(1)), c.getString(2)});
            }
        }
        return rows;
    }

    private static boolean stored(String eventKey) {
        for (String[] row : storedRows()) {
            if (row[0].equals(eventKey)) {
                return true;
            }
        }
        return false;
    }

    private static int unsent() {
        int count = 0;
        for (String[] row : storedRows()) {
            if (row[1].equals("0") || row[1].equals("1")) {
                count++;
            }
        }
        return count;
    }

    /** All events the report endpoint accepted (answered normally), in arrival order. */
    private static List<JSONObject> acceptedEvents() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (StubServer.Record report : StubServer.reports()) {
            if (report.attr("forced_status") != null) {
                continue;
            }
            JSONArray events = new JSONObject(report.bodyText()).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                out.add(events.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject accepted(String eventKey) throws Exception {
        for (JSONObject event : acceptedEvents()) {
            if (event.getString("event_key").equals(eventKey)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void adEventsAndCallbackCrashAreStoredAndUploadedTrackingHitsTheTrackHost() throws Exception {
        // The report server is down for now: every upload attempt gets HTTP 503.
        StubServer.failNext("/api/v1/log/report", 10_000, 503, null);
        assertTrue(AdTestSupport.startSdk());
        assertTrue(LogReporter.getInstance().isInitialized());

        ad = new GalraNiaInterstitialAd(host,
                new GalraNiaInterstitialAdSlot.Builder().setSlotId(AdTestSupport.INTERSTITIAL_SLOT).build());
        ad.setListener(new GalraNiaInterstitialAdListener() {
            @Override public void onAdLoaded() { events.add("onAdLoaded"); }
            @Override public void onAdLoadFailed(GalraNiaError error) { events.add("onAdLoadFailed"); }
            @Override public void onAdShow() { events.add("onAdShow"); }
            @Override public void onAdShowFailed(GalraNiaError error) { events.add("onAdShowFailed"); }
            @Override public void onAdClicked() {
                events.add("onAdClicked");
                throw new IllegalStateException("app listener crashed on click");
            }
            @Override public void onAdClosed() { events.add("onAdClosed"); }
            @Override public void onAdSkipped() { }
            @Override public void onRenderSuccess() { }
            @Override public void onRenderFail(GalraNiaError error) { }
            @Override public void onVideoPlayStart() { }
            @Override public void onVideoPlayComplete() { }
            @Override public void onVideoPlayError(GalraNiaError error) { }
        });
        ad.load();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdLoaded"), 15000));

        ad.show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<GalraNiaInterstitialActivity> controller =
                Robolectric.buildActivity(GalraNiaInterstitialActivity.class, started).setup();
        assertTrue(events.toString(), AdTestSupport.advanceUntil(() -> events.has("onAdShow"), 5000));
        View cta = controller.get().findViewById(R.id.galrania_tv_cta);
        assertNotNull(cta);
        cta.performClick();
        assertTrue(events.toString(), StandInAds.await(() -> events.has("onAdClicked"), 3000));

        // Impression and click URLs reached the track host with the macros replaced.
        List<StubServer.Record> impressions = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().endsWith("/impression"), 1, 10_000);
        List<StubServer.Record> clicks = StubServer.await(StubServer.KIND_TRACK,
                r -> r.path().endsWith("/click"), 1, 10_000);
        assertEquals(1, impressions.size());
        assertTrue(clicks.size() >= 1);
        for (StubServer.Record hit : new StubServer.Record[]{impressions.get(0), clicks.get(0)}) {
            assertTrue(hit.url, !hit.url.contains("__"));
            assertEquals(hit.url, AdTestSupport.INTERSTITIAL_SLOT, hit.query("slot"));
            assertTrue(hit.url, hit.query("ts").matches("\\d{13}"));
        }
        assertEquals("ur", clicks.get(0).query("src"));

        // The ad events and the listener's crash land in the SQLite store (memory flush: 5 s).
        assertTrue(storedRows().toString(), StandInAds.await(
                () -> stored("ad_show_start") && stored("ad_track_result") && stored("sdk_exception"), 10_000));
        assertTrue(stored("ad_load_result"));
        assertTrue(stored("sdk_start_result"));

        // Force a run now: batch size 1. It fails (503), and the events stay in the store.
        LogReporter.getInstance().updateUploadConfig(1, 60_000L);
        assertTrue(StubServer.await(StubServer.KIND_REPORT, null, 4, 15_000).size() >= 4);
        assertTrue(StandInAds.await(() -> unsent() > 0 && !storedRows().toString().isEmpty(), 5_000));
        assertTrue(stored("ad_show_start"));
        assertTrue(acceptedEvents().isEmpty());

        // The server is back: the next runs send what was kept and the store empties.
        StubServer.reset();
        LogReporter.getInstance().updateUploadConfig(20, 1_000L);
        assertTrue("unsent rows: " + unsent(), StandInAds.await(() -> unsent() == 0, 30_000));
        assertNotNull(accepted("ad_load_result"));
        assertNotNull(accepted("ad_show_start"));
        assertNotNull(accepted("ad_track_result"));
        JSONObject crash = accepted("sdk_exception");
        assertNotNull(crash);
        assertEquals(IllegalStateException.class.getName(),
                crash.getJSONObject("event_params").getString("exception_type"));
        assertEquals("app listener crashed on click",
                crash.getJSONObject("event_params").getString("exception_message"));
        for (StubServer.Record report : StubServer.reports()) {
            assertEquals("YOUR_APP_ID", report.header("X-App-Id"));
            assertNotNull("signed with the app key", report.header("X-Sign"));
        }
        controller.pause().stop().destroy();
    }
}

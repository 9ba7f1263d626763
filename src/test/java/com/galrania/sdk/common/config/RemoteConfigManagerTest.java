package com.galrania.sdk.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.core.ConfigRequestFactory;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13: RemoteConfigManager's start, update and refresh reach its callback (onStart / onResult)
 * and its listeners (onComplete / onFailure), in that order, against the config stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    private Application app;
    private RemoteConfigManager rc;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.reset();
        rc = RemoteConfigManager.getInstance();
        rc.destroy();
        SpManager.init(app);
        for (String appId : new String[] {APP_ID, "UNREGISTERED_APP"}) {
            SpManager.edit()
                    .remove("remote_config_json_" + appId)
                    .remove("remote_config_last_fetch_time_" + appId)
                    .commit();
        }
        rc.setCallback(new RemoteConfigManager.RemoteConfigCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onResult(boolean success, int code) {
                events.add("result:" + success + ":" + code);
            }
        });
        rc.addListener(new ConfigListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("failure:" + code);
            }
        });
    }

    @After
    public void tearDown() {
        rc.destroy();
        StubServer.reset();
    }

    @Test
    public void fetch_thenScheduledRefresh_reachCallbackAndListenersInOrder() throws Exception {
        StubServer.overrideConfig("{\"refresh_interval\":30,\"report_batch_size\":11}");
        init(APP_ID);
        StandInAds.await(() -> events.size() >= 3, 10_000);
        assertEquals("[start, complete, result:true:0]", events.toString());
        assertEquals(11, rc.getReportBatchSize(20));
        assertEquals(30_000L, rc.getRefreshIntervalMs());

        // the refresh is due 30 s later on the main looper
        StubServer.overrideConfig("{\"refresh_interval\":30,\"report_batch_size\":12}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInAds.await(() -> events.size() >= 6, 10_000);
        assertEquals("[start, complete, result:true:0, start, complete, result:true:0]", events.toString());
        assertEquals(12, rc.getReportBatchSize(20));
    }

    @Test
    public void recentCachedConfig_isUsedWithoutANetworkFetch() throws Exception {
        SpManager.edit()
                .putString("remote_config_json_" + APP_ID, "{\"report_batch_size\":13}")
                .putLong("remote_config_last_fetch_time_" + APP_ID, System.currentTimeMillis())
                .commit();
        init(APP_ID);
        StandInAds.await(() -> !events.isEmpty(), 10_000);
        assertEquals("[complete]", events.toString());
        assertEquals(13, rc.getReportBatchSize(20));
    }

    @Test
    public void serviceError_reachesOnFailureWithTheServiceCode() throws Exception {
        init("UNREGISTERED_APP");
        StandInAds.await(() -> events.size() >= 3, 10_000);
        assertEquals("[start, failure:90104, result:false:90104]", events.toString());
        // the defaults stay in force
        assertEquals(-1, rc.getGlobalDayLimit());
    }

    @Test
    public void serverDown_retriesThenReachesOnFailureWith6000() throws Exception {
        StubServer.failNext("/api/v1/config", 100, 503, null);
        init(APP_ID);
        StandInAds.awaitWithClock(() -> events.size() >= 3, 30_000);
        assertEquals("[start, failure:6000, result:false:6000]", events.toString());
    }

    @Test
    public void destroy_dropsListenersAndLetsInitRunAgain() throws Exception {
        init(APP_ID);
        StandInAds.await(() -> events.size() >= 3, 10_000);
        rc.destroy();
        events.clear();
        init(APP_ID);
        // listeners and callback are not kept across destroy
        StandInAds.await(() -> rc.hasKey("ad_slots"), 10_000);
        assertTrue(rc.hasKey("ad_slots"));
        assertTrue(events.isEmpty());
    }

    private void init(String appId) {
        GalraNiaSdkConfig config = new GalraNiaSdkConfig.Builder(appId, APP_KEY).build();
        rc.init(app, appId, ignored -> ConfigRequestFactory.buildConfigRequest(app, config, "2.1.0"));
    }
}

package com.galrania.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galrania.sdk.analysis.LogReporter;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.api.GalraNiaSdkState;
import com.galrania.sdk.common.config.ConfigListener;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the demo's ExampleSdkInitializer initialises and starts the SDK against the config
 * stand-in (stubs/server-java); the fetched config is applied; destroy lets init run again; the
 * failures end in onFailed with the SDK's own codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSdkInitializerTest {

    private Application app;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.reset();
        // Singletons outlive a test inside one Robolectric sandbox: start each test from scratch.
        GalraNiaSdk.getInstance().destroy();
        SpManager.init(app);
        SpManager.edit()
                .remove("remote_config_json_" + ExampleAdIds.APP_ID)
                .remove("remote_config_last_fetch_time_" + ExampleAdIds.APP_ID)
                .commit();
    }

    @After
    public void tearDown() {
        GalraNiaSdk.getInstance().destroy();
        StubServer.reset();
    }

    @Test
    public void initThenStart_reachesOnSuccess_andAppliesTheFetchedConfig() throws Exception {
        StubServer.overrideConfig("{\"ad_base_url\":\"https://ad.sdk.example:443\","
                + "\"enable_debug_mode\":false,\"sdk_version_check\":\"2.0.0\","
                + "\"global_settings\":{\"report_batch_size\":7,\"report_interval\":45,"
                + "\"freq_global_day_limit\":123,\"freq_global_month_limit\":456,"
                + "\"freq_type_day_limit\":{\"interstitial\":9}},"
                + "\"ad_slots\":[{\"slot_id\":\"3000000001\",\"enabled\":true,"
                + "\"freq_control\":{\"day_limit\":2,\"recover_on_failure\":true}},"
                + "{\"slot_id\":\"3000000002\",\"enabled\":false}]}");

        assertTrue(ExampleSdkInitializer.init(app));
        assertEquals(GalraNiaSdkState.INITIALIZED, GalraNiaSdk.getInstance().getState());
        assertFalse(ExampleSdkInitializer.isReadyForAdLoad());

        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> !results.isEmpty(), 10_000);
        assertEquals("[success]", results.toString());
        assertEquals(GalraNiaSdkState.STARTED, GalraNiaSdk.getInstance().getState());
        assertTrue(ExampleSdkInitializer.isReadyForAdLoad());

        // The config request went out with the demo's ids and a signature.
        List<StubServer.Record> config = StubServer.await(StubServer.KIND_CONFIG, null, 1, 10_000);
        assertEquals(1, config.size());
        assertEquals(ExampleAdIds.APP_ID, header(config.get(0), "X-App-Id"));
        assertNotNull(header(config.get(0), "X-Sign"));
        assertEquals("0", config.get(0).attrs.get("code"));

        RemoteConfigManager rc = RemoteConfigManager.getInstance();
        StandInAds.await(() -> rc.getGlobalDayLimit() == 123, 10_000);
        // ApiUrls
        assertEquals("https://ad.sdk.example:443/api/v1/ad", ApiUrls.getAdUrl());
        // frequency limits
        assertEquals(456, rc.getGlobalMonthLimit());
        assertEquals(9, rc.getFreqTypeDayLimit("interstitial"));
        assertEquals(2, rc.getFrequencyControl("3000000001").dayLimit);
        assertTrue(rc.getFrequencyControl("3000000001").releaseOnFailure);
        assertFalse(rc.isAdSlotEnabled("3000000002"));
        // reporter settings, re-applied by the SDK's config listener
        assertEquals(7, rc.getReportBatchSize(20));
        assertEquals(45, rc.getReportInterval(30));
        StandInAds.await(() -> uploadBatchSize() == 7, 5_000);
        assertEquals(7, uploadBatchSize());
        // the config is cached for the next launch
        assertTrue(SpManager.getString("remote_config_json_" + ExampleAdIds.APP_ID, "").contains("3000000001"));

        // A second start after STARTED answers success at once.
        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> results.size() == 2, 5_000);
        assertEquals("[success, success]", results.toString());
    }

    @Test
    public void destroy_returnsToNotInitialized_andInitRunsAgain() throws Exception {
        assertTrue(ExampleSdkInitializer.init(app));
        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> !results.isEmpty(), 10_000);
        assertEquals("[success]", results.toString());

        ExampleSdkInitializer.destroy();
        assertEquals(GalraNiaSdkState.NOT_INITIALIZED, GalraNiaSdk.getInstance().getState());
        assertNull(GalraNiaSdk.getInstance().getConfig());
        assertFalse(LogReporter.getInstance().isInitialized());
        assertEquals("https://ad.sdk.example/api/v1/ad", ApiUrls.getAdUrl());

        // start without a new init fails with "not initialized"
        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> results.size() == 2, 5_000);
        assertEquals("failed:20001", results.get(1));

        assertTrue(ExampleSdkInitializer.init(app));
        assertEquals(GalraNiaSdkState.INITIALIZED, GalraNiaSdk.getInstance().getState());
        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> results.size() == 3, 10_000);
        assertEquals("success", results.get(2));
        assertEquals(GalraNiaSdkState.STARTED, GalraNiaSdk.getInstance().getState());
        assertTrue(LogReporter.getInstance().isInitialized());
    }

    @Test
    public void startBeforeInit_failsWithNotInitialized() throws Exception {
        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> !results.isEmpty(), 5_000);
        assertEquals("[failed:20001]", results.toString());
        assertEquals(GalraNiaSdkState.NOT_INITIALIZED, GalraNiaSdk.getInstance().getState());
    }

    @Test
    public void emptyAppId_initFails_andStartReportsNotInitialized() throws Exception {
        GalraNiaSdkConfig bad = new GalraNiaSdkConfig.Builder("  ", ExampleAdIds.APP_KEY)
                .setPrivacyProvider(ExampleSdkInitializer.buildDefaultPrivacyProvider())
                .build();
        assertFalse(GalraNiaSdk.getInstance().init(app, bad));
        assertEquals(GalraNiaSdkState.NOT_INITIALIZED, GalraNiaSdk.getInstance().getState());
        assertNull(GalraNiaSdk.getInstance().getAppContext());

        ExampleSdkInitializer.start(recorder());
        StandInAds.await(() -> !results.isEmpty(), 5_000);
        assertEquals("[failed:20001]", results.toString());
    }

    /**
     * The config server down: start does not wait for the remote config (it is refreshed
     * asynchronously), so the SDK starts on its defaults, while the fetch failure reaches the
     * config listeners' onFailure with 6000 once the retries (1 s, 2 s, 4 s) are spent.
     */
    @Test
    public void configServerDown_failureReachesTheConfigListener() throws Exception {
        StubServer.failNext("/api/v1/config", 100, 503, null);
        List<String> configEvents = new CopyOnWriteArrayList<>();
        RemoteConfigManager.getInstance().addListener(new ConfigListener() {
            @Override
            public void onComplete() {
                configEvents.add("complete");
            }

            @Override
            public void onFailure(int code, String message) {
                configEvents.add("failure:" + code);
            }
        });

        assertTrue(ExampleSdkInitializer.init(app));
        ExampleSdkInitializer.start(recorder());
        StandInAds.awaitWithClock(() -> !configEvents.isEmpty(), 30_000);

        assertEquals("[failure:6000]", configEvents.toString());
        // four tries on the config URL (first try + 3 retries), each answered 503
        assertTrue(StubServer.await(StubServer.KIND_CONFIG, r -> "503".equals(r.attrs.get("forced_status")), 4, 1_000).size() >= 4);
        assertEquals("[success]", results.toString());
        assertEquals(GalraNiaSdkState.STARTED, GalraNiaSdk.getInstance().getState());
        // nothing fetched: the built-in defaults stay in force
        assertEquals(-1, RemoteConfigManager.getInstance().getGlobalDayLimit());
        assertEquals("https://config.sdk.example/api/v1/config", ApiUrls.getConfigApiUrl());
    }

    private ExampleSdkInitializer.StartCallback recorder() {
        return new ExampleSdkInitializer.StartCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed(GalraNiaError error) {
                results.add("failed:" + (error != null ? error.getCode() : -1));
            }
        };
    }

    private static String header(StubServer.Record record, String name) {
        for (java.util.Map.Entry<String, String> e : record.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static int uploadBatchSize() {
        try {
            Field f = LogReporter.class.getDeclaredField("uploadScheduler");
            f.setAccessible(true);
            Object scheduler = f.get(LogReporter.getInstance());
            if (scheduler == null) {
                return -1;
            }
            Method m = scheduler.getClass().getDeclaredMethod("getBatchSize");
            m.setAccessible(true);
            return (Integer) m.invoke(scheduler);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

package com.galrania.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 13: the SDK's remote config listeners. start() installs ConfigAnalyticsListener as the
 * RemoteConfigManager callback (remote_config_start / remote_config_result events) and
 * RemoteConfigUpdateListener as a config listener (debug mode, version check and upload settings
 * applied again on every update and refresh). RemoteConfigStartListener and
 * RemoteConfigRefreshListener do the same for whoever registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigListenersTest {

    private static final String APP_ID = "YOUR_APP_ID";

    private Application app;
    private volatile boolean started;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.reset();
        GalraNiaSdk.getInstance().destroy();
        SpManager.init(app);
        SpManager.edit()
                .remove("remote_config_json_" + APP_ID)
                .remove("remote_config_last_fetch_time_" + APP_ID)
                .commit();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        GalraNiaSdk.getInstance().destroy();
        SdkLogger.setEnabled(false);
        StubServer.reset();
    }

    @Test
    public void startInstallsTheAnalyticsCallbackAndTheUpdateListener() throws Exception {
        StubServer.overrideConfig("{\"refresh_interval\":30,\"enable_debug_mode\":true,"
                + "\"global_settings\":{\"report_batch_size\":5}}");
        startSdk(true);
        RemoteConfigManager rc = RemoteConfigManager.getInstance();
        StandInAds.await(() -> rc.getReportBatchSize(20) == 5 && logged("[remote_config_result]"), 10_000);

        // ConfigAnalyticsListener -> SdkMonitor -> LogReporter: both events went into the store
        assertTrue(logged("[remote_config_start]"));
        assertTrue(logged("[remote_config_result]"));

        // RemoteConfigUpdateListener: on the next (scheduled) refresh the remote debug flag is
        // applied again, even after logging was switched off in between.
        StubServer.overrideConfig("{\"refresh_interval\":30,\"enable_debug_mode\":true,"
                + "\"global_settings\":{\"report_batch_size\":6}}");
        SdkLogger.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StandInAds.await(() -> rc.getReportBatchSize(20) == 6 && SdkLogger.isEnabled(), 10_000);
        assertTrue(SdkLogger.isEnabled());
    }

    @Test
    public void theOtherTwoListeners_areReachedOnceRegistered() throws Exception {
        // init only (LogReporter and the rest of the local services), then the config manager with
        // the two other listeners instead of the ones start() installs
        GalraNiaSdkConfig config = new GalraNiaSdkConfig.Builder(APP_ID, "YOUR_APP_KEY").build();
        assertTrue(GalraNiaSdk.getInstance().init(app, config));
        GalraNiaSdk sdk = GalraNiaSdk.getInstance();
        StubServer.overrideConfig("{\"enable_debug_mode\":true,\"global_settings\":{\"report_batch_size\":4}}");
        RemoteConfigManager rc = RemoteConfigManager.getInstance();
        rc.destroy();
        rc.setCallback(new RemoteConfigStartListener(sdk));
        rc.addListener(new RemoteConfigRefreshListener(sdk));
        SdkLogger.setEnabled(true);
        rc.init(app, APP_ID, ignored -> com.galrania.sdk.core.ConfigRequestFactory.buildConfigRequest(app, config, sdk.getVersion()));

        StandInAds.await(() -> uploadBatchSize() == 4 && logged("[remote_config_result]"), 10_000);
        // RemoteConfigRefreshListener applied the upload settings and the remote debug flag
        assertEquals(4, uploadBatchSize());
        assertTrue(SdkLogger.isEnabled());
        // RemoteConfigStartListener -> AnalysisReporter -> LogReporter
        assertTrue(logged("[remote_config_start]"));
        assertTrue(logged("[remote_config_result]"));
    }

    private static int uploadBatchSize() {
        try {
            java.lang.reflect.Field f = com.galrania.sdk.analysis.LogReporter.class.getDeclaredField("uploadScheduler");
            f.setAccessible(true);
            Object scheduler = f.get(com.galrania.sdk.analysis.LogReporter.getInstance());
            if (scheduler == null) {
                return -1;
            }
            java.lang.reflect.Method m = scheduler.getClass().getDeclaredMethod("getBatchSize");
            m.setAccessible(true);
            return (Integer) m.invoke(scheduler);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void startSdk(boolean localDebug) throws InterruptedException {
        GalraNiaSdkConfig config = new GalraNiaSdkConfig.Builder(APP_ID, "YOUR_APP_KEY")
                .setDebugMode(localDebug)
                .build();
        assertTrue(GalraNiaSdk.getInstance().init(app, config));
        GalraNiaSdk.getInstance().start(new GalraNiaInitCallback() {
            @Override
            public void onSuccess() {
                started = true;
            }

            @Override
            public void onFailed(GalraNiaError error) {
            }
        });
        StandInAds.await(() -> started, 10_000);
        assertEquals(GalraNiaSdkState.STARTED, GalraNiaSdk.getInstance().getState());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("GalraNiaSdk.LogEvent".equals(item.tag) && item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

}

package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.common.config.ConfigListener;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.render.StandInAds;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: frequency and pacing limits from the remote config block a load. The config here is the
 * one a previous fetch cached (fetched recently, so no network request is made); the limits are
 * read from it exactly as from a fresh fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFrequencyLimitTest {

    private static final String APP_ID = "FREQ_TEST_APP";
    private static final String[] SLOTS = {"7000000001", "7000000002", "7000000003", "7000000004"};

    private final AdFrequencyManager frequency = AdFrequencyManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.init(app);
        RemoteConfigManager.getInstance().destroy();
        frequency.releaseMemory();
        SpManager.Editor editor = SpManager.edit().remove("freq_v2_global");
        for (String slot : SLOTS) {
            editor.remove("freq_v2_" + slot);
        }
        editor.putString("remote_config_json_" + APP_ID, "{"
                        + "\"global_settings\":{\"freq_global_day_limit\":-1,\"freq_global_month_limit\":-1,"
                        + "\"freq_type_day_limit\":{\"native_template\":3}},"
                        + "\"ad_slots\":["
                        + "{\"slot_id\":\"7000000001\",\"freq_control\":{\"day_limit\":2,\"recover_on_failure\":true}},"
                        + "{\"slot_id\":\"7000000002\",\"freq_control\":{\"rate_limit_window_seconds\":60,\"rate_limit_max_requests\":2}},"
                        + "{\"slot_id\":\"7000000003\"},"
                        + "{\"slot_id\":\"7000000004\",\"freq_control\":{\"day_limit\":1,\"recover_on_failure\":false}}]}")
                .putLong("remote_config_last_fetch_time_" + APP_ID, System.currentTimeMillis())
                .commit();

        AtomicBoolean loaded = new AtomicBoolean();
        RemoteConfigManager.getInstance().addListener(new ConfigListener() {
            @Override
            public void onComplete() {
                loaded.set(true);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        RemoteConfigManager.getInstance().init(app, APP_ID, ignored -> null);
        assertTrue("cached config loaded", StandInAds.await(loaded::get, 5_000));
    }

    @After
    public void tearDown() {
        frequency.releaseMemory();
        RemoteConfigManager.getInstance().destroy();
    }

    @Test
    public void slotDayLimit_blocksTheThirdLoad_andARecoverableFailureGivesItBack() {
        assertTrue(load("7000000001", "splash").allowed);
        assertTrue(frequency.tryRecordLoad("7000000001", "splash", "load-2").allowed);

        AdFrequencyManager.FrequencyResult third = load("7000000001", "splash");
        assertFalse(third.allowed);
        assertEquals("slot_day", third.dimension);
        assertEquals(2, third.count);
        assertEquals(2, third.limit);
        // the load then fails with the SDK's frequency error
        GalraNiaError error = GalraNiaErrors.frequencyLimitError(
                String.format("[%s], %d/%d", third.dimension, third.count, third.limit));
        assertEquals(20102, error.getCode());

        // recover_on_failure: a load that failed with a retryable error (network, 20201) is given back
        AdFrequencyHelper.unrecordIfEnabled("7000000001", "splash", "load-2", 20201);
        assertTrue(load("7000000001", "splash").allowed);
        assertFalse(load("7000000001", "splash").allowed);
    }

    @Test
    public void withoutRecoverOnFailure_aFailedLoadStillCounts() {
        assertTrue(frequency.tryRecordLoad("7000000004", "banner", "only").allowed);
        LoadErrorHandler.handleError("7000000004", "banner", "only", 20201);
        AdFrequencyManager.FrequencyResult next = load("7000000004", "banner");
        assertFalse(next.allowed);
        assertEquals("slot_day", next.dimension);
    }

    @Test
    public void rateLimit_blocksWithinTheWindow() {
        assertTrue(load("7000000002", "interstitial").allowed);
        assertTrue(load("7000000002", "interstitial").allowed);
        AdFrequencyManager.FrequencyResult third = load("7000000002", "interstitial");
        assertFalse(third.allowed);
        assertEquals("rate_limit", third.dimension);
        assertEquals(2, third.limit);
    }

    @Test
    public void typeDayLimit_blocksEveryLoadOfThatTypePastTheCap() {
        assertEquals(3, RemoteConfigManager.getInstance().getFreqTypeDayLimit("native_template"));
        for (int i = 0; i < 3; i++) {
            assertTrue(load("7000000003", "native_template").allowed);
        }
        AdFrequencyManager.FrequencyResult fourth = load("7000000003", "native_template");
        assertFalse(fourth.allowed);
        assertEquals("global_type_day", fourth.dimension);
        assertEquals(3, fourth.limit);
        // another type on the same slot is not limited by it
        assertTrue(load("7000000003", "splash").allowed);
    }

    @Test
    public void aSlotWithoutFreqControl_isUnlimited() {
        assertEquals(-1, RemoteConfigManager.getInstance().getFrequencyControl("7000000003").dayLimit);
        for (int i = 0; i < 10; i++) {
            assertTrue(load("7000000003", "banner").allowed);
        }
    }

    private AdFrequencyManager.FrequencyResult load(String slot, String type) {
        return frequency.tryRecordLoad(slot, type, UUID.randomUUID().toString());
    }
}

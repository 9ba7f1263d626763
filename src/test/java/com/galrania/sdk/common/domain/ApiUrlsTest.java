package com.galrania.sdk.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiUrls: which remote base URLs are accepted, how they are normalised, and reset. */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @After
    public void reset() {
        ApiUrls.resetUrls();
    }

    @Test
    public void normalizeKeepsOnlyBareHttpsOrigins() {
        assertEquals("https://ad.example.org:8443", ApiUrls.normalizeBaseUrl(" HTTPS://AD.Example.org:8443/ "));
        assertEquals("https://ad.example.org", ApiUrls.normalizeBaseUrl("https://ad.example.org"));
        assertNull(ApiUrls.normalizeBaseUrl("http://ad.example.org"));
        assertNull(ApiUrls.normalizeBaseUrl("https://ad.example.org/api"));
        assertNull(ApiUrls.normalizeBaseUrl("https://ad.example.org/?q=1"));
        assertNull(ApiUrls.normalizeBaseUrl("https://user@ad.example.org"));
        assertNull(ApiUrls.normalizeBaseUrl("https://bad_host.example.org"));
        assertNull(ApiUrls.normalizeBaseUrl("   "));
    }

    @Test
    public void remoteConfigOverridesValidUrlsAndResetRestoresDefaults() throws Exception {
        ApiUrls.applyRemoteConfig(new JSONObject()
                .put("ad_base_url", "https://Ads.Example.org/")
                .put("log_report_base_url", "ftp://report.example.org")
                .put("config_base_url", "https://cfg.example.org"));
        assertEquals("https://ads.example.org/api/v1/ad", ApiUrls.getAdUrl());
        // A rejected value keeps the current base.
        assertEquals("https://report.sdk.example/api/v1/log/report", ApiUrls.getLogReportUrl());
        assertEquals("https://cfg.example.org/api/v1/config", ApiUrls.getConfigApiUrl());
        assertEquals("https://config.sdk.example/api/v1/config", ApiUrls.getDefaultConfigUrl());
        assertFalse(ApiUrls.isDefaultConfig());

        ApiUrls.resetUrls();
        assertEquals("https://ad.sdk.example/api/v1/ad", ApiUrls.getAdUrl());
        assertTrue(ApiUrls.isDefaultConfig());
    }
}

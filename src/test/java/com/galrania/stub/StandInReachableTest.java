package com.galrania.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The test JVM's settings (surefire argLine: stubs/hosts, stubs/tls/truststore.p12) take both HTTP
 * stacks the SDK uses, HttpsURLConnection and okhttp, to the stand-in over verified HTTPS inside a
 * Robolectric sandbox, and the stand-in answers by what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInReachableTest {

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void configOverHttpsUrlConnection_registeredAppGetsTheConfig_otherAppIsRefused() throws Exception {
        String ok = postJson(url("config.sdk.example", "/api/v1/config"), "YOUR_APP_ID");
        assertTrue(ok, ok.startsWith("{\"code\":0,"));
        assertTrue(ok, ok.contains("\"ad_slots\""));

        String refused = postJson(url("config.sdk.example", "/api/v1/config"), "NOT_REGISTERED");
        assertTrue(refused, refused.startsWith("{\"code\":90104,"));
    }

    @Test
    public void adOverOkHttp_answerFollowsSlotAndType_andEchoesTheRequestId() throws Exception {
        OkHttpClient client = new OkHttpClient();

        GalraNiaAdResponseProto.AdResponse splash = loadAd(client, "1167934535",
                GalraNiaAdRequestProto.AdType.AD_TYPE_SPLASH, "req-splash-1");
        assertEquals(0, splash.getCode());
        assertEquals("req-splash-1", splash.getRequestId());
        assertEquals("30010", splash.getData().getAd().getTemplateId());

        GalraNiaAdResponseProto.AdResponse banner = loadAd(client, "2392713099",
                GalraNiaAdRequestProto.AdType.AD_TYPE_BANNER, "req-banner-1");
        assertEquals(0, banner.getCode());
        assertEquals("50010", banner.getData().getAd().getTemplateId());

        assertEquals(AdInventory.CODE_NO_FILL, loadAd(client, "123",
                GalraNiaAdRequestProto.AdType.AD_TYPE_SPLASH, "req-unknown-1").getCode());
        assertEquals(AdInventory.CODE_AD_TYPE_MISMATCH, loadAd(client, "1167934535",
                GalraNiaAdRequestProto.AdType.AD_TYPE_BANNER, "req-mismatch-1").getCode());

        // A tracking URL of the ad, with its macros filled in as the SDK would, is recorded.
        String track = splash.getData().getAd().getTracking().getEvents(0).getUrls(0).getUrl()
                .replace("__SLOT_ID__", "1167934535").replace("__AD_ID__", splash.getData().getAd().getAdId())
                .replace("__REQ_ID__", "req-splash-1").replace("__TS__", "1700000000000")
                .replace("https://track.sdk.example/", url("track.sdk.example", "/"));
        try (Response r = client.newCall(new Request.Builder().url(track).build()).execute()) {
            assertEquals(204, r.code());
        }
        List<StubServer.Record> hits = StubServer.await(StubServer.KIND_TRACK,
                rec -> "req-splash-1".equals(rec.query("req")), 1, 2000);
        assertEquals(1, hits.size());
        assertEquals("1700000000000", hits.get(0).query("ts"));
    }

    private static GalraNiaAdResponseProto.AdResponse loadAd(OkHttpClient client, String slotId,
            GalraNiaAdRequestProto.AdType type, String requestId) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        byte[] body = GalraNiaAdRequestProto.AdRequest.newBuilder()
                .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder().setRequestId(requestId)
                        .setRequestTimestamp(Long.parseLong(ts)))
                .setSlotInfo(GalraNiaAdRequestProto.SlotInfo.newBuilder().setSlotId(slotId).setAdType(type)
                        .setAdCount(1))
                .build()
                .toByteArray();
        Request request = new Request.Builder()
                .url(url("ad.sdk.example", "/api/v1/ad"))
                .header("X-App-Id", "YOUR_APP_ID")
                .header("X-Timestamp", ts)
                .header("X-Request-Id", requestId)
                .header("X-Sign", AdInventory.sign("YOUR_APP_KEY", "YOUR_APP_ID", ts, body))
                .post(RequestBody.create(body, MediaType.parse("application/x-protobuf")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertEquals("application/x-protobuf", response.header("Content-Type"));
            return GalraNiaAdResponseProto.AdResponse.parseFrom(response.body().bytes());
        }
    }

    /** The SDK's URLs have no port; -Dstub.port moves the stand-in for a run without root. */
    private static String url(String host, String path) {
        return "https://" + host + (StubServer.PORT == 443 ? "" : ":" + StubServer.PORT) + path;
    }

    private static String postJson(String url, String appId) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("X-App-Id", appId);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"sdk_version\":\"2.1.0\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}

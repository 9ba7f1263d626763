package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galrania.sdk.api.GalraNiaBannerAdSlot;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInterstitialAdSlot;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdSlot;
import com.galrania.sdk.api.GalraNiaRewardVideoAdSlot;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;
import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.common.volley.NetworkResponse;
import com.galrania.sdk.common.volley.ParseError;
import com.galrania.sdk.common.volley.Response;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ad loads through AdLoader against the servers' stand-in (stubs/): a filled slot gives
 * AdResponseData built from the reply, with the request's id echoed; a no-fill code, another
 * server code, a wrong Content-Type and a broken body end in the error callback with the SDK's
 * code for each.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderStandInTest {

    private static final String SPLASH_SLOT = "1167934535";
    private static final String NATIVE_SELF_RENDER_SLOT = "2849865208";

    /** Either the loaded ads or the failure code, whichever the callback reports. */
    private static final class Outcome {
        final List<AdResponseData> ads;
        final int code;
        final String message;

        Outcome(List<AdResponseData> ads, int code, String message) {
            this.ads = ads;
            this.code = code;
            this.message = message;
        }
    }

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void initSdk() {
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GalraNiaSdk.getInstance().init(app,
                new GalraNiaSdkConfig.Builder("YOUR_APP_ID", "YOUR_APP_KEY").build()));
        if (StubServer.PORT != 443) {
            // A stand-in moved off 443 (-Dstub.port) is reached through the ad base URL setting.
            ApiUrls.applyRemoteConfig(new JSONObject(
                    Collections.singletonMap("ad_base_url", "https://ad.sdk.example:" + StubServer.PORT)));
        }
    }

    @After
    public void destroySdk() {
        GalraNiaSdk.getInstance().destroy();
    }

    private static AdLoader.AdLoadCallback into(AtomicReference<Outcome> out) {
        return new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(AdResponseData adData) {
                out.set(new Outcome(Collections.singletonList(adData), 0, null));
            }

            @Override
            public void onFailed(int code, String message) {
                out.set(new Outcome(null, code, message));
            }
        };
    }

    private static AdLoader.AdLoadListCallback listInto(AtomicReference<Outcome> out) {
        return new AdLoader.AdLoadListCallback() {
            @Override
            public void onSuccess(List<AdResponseData> adList) {
                out.set(new Outcome(adList, 0, null));
            }

            @Override
            public void onFailed(int code, String message) {
                out.set(new Outcome(null, code, message));
            }
        };
    }

    private static Outcome await(AtomicReference<Outcome> out) throws InterruptedException {
        StandInAds.await(() -> out.get() != null, 20_000L);
        assertNotNull("no callback from AdLoader", out.get());
        return out.get();
    }

    private static List<AdResponseData> loaded(AtomicReference<Outcome> out) throws InterruptedException {
        Outcome outcome = await(out);
        assertEquals(outcome.message, 0, outcome.code);
        return outcome.ads;
    }

    private static Outcome loadSplash(String slotId) throws InterruptedException {
        AtomicReference<Outcome> out = new AtomicReference<>();
        AdLoader.loadSplash(RuntimeEnvironment.getApplication(),
                new GalraNiaSplashAdSlot.Builder().setSlotId(slotId).build(), null, into(out));
        return await(out);
    }

    @Test
    public void splashSlot_loadsTheAdOfTheReplyWithTheSentRequestId() throws Exception {
        Outcome outcome = loadSplash(SPLASH_SLOT);

        assertEquals(0, outcome.code);
        AdResponseData ad = outcome.ads.get(0);
        GalraNiaAdRequestProto.AdRequest sent = GalraNiaAdRequestProto.AdRequest.parseFrom(
                StubServer.adRequests().get(0).body);
        assertEquals(sent.getMeta().getRequestId(), ad.getRequestId());
        assertEquals(SPLASH_SLOT, sent.getSlotInfo().getSlotId());
        assertTrue(ad.getAdId(), ad.getAdId().startsWith("splash-img-browser"));
        assertEquals("30010", ad.getTemplateNumber());
        assertEquals(AdResponseData.CreativeType.IMAGE, ad.getCreativeType());
        assertEquals("https://cdn.sdk.example/creatives/splash_720x1280.png", ad.getImageUrl());
        assertEquals("browser", ad.getInteractionType());
        assertFalse(ad.getAdTracking().getEvents().isEmpty());
        assertFalse(ad.isExpired());
    }

    @Test
    public void nativeSlot_deliversTheListOfAds() throws Exception {
        AtomicReference<Outcome> out = new AtomicReference<>();
        AdLoader.loadNativeSelfRender(RuntimeEnvironment.getApplication(),
                new GalraNiaNativeSelfRenderAdSlot.Builder().setSlotId(NATIVE_SELF_RENDER_SLOT).setAdCount(2).build(),
                null, listInto(out));
        Outcome outcome = await(out);

        assertEquals(0, outcome.code);
        assertFalse(outcome.ads.isEmpty());
        for (AdResponseData ad : outcome.ads) {
            assertFalse(ad.getTitle().isEmpty());
            assertEquals(outcome.ads.get(0).getRequestId(), ad.getRequestId());
        }
    }

    @Test
    public void otherDemoSlots_loadAnAdWithTheirTemplate() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Outcome> interstitial = new AtomicReference<>();
        AdLoader.loadInterstitial(context,
                new GalraNiaInterstitialAdSlot.Builder().setSlotId("2363344041").build(), null, into(interstitial));
        assertTrue(loaded(interstitial).get(0).getTemplateNumber().startsWith("20"));

        AtomicReference<Outcome> reward = new AtomicReference<>();
        AdLoader.loadRewardVideo(context,
                new GalraNiaRewardVideoAdSlot.Builder().setSlotId("1117637398").build(), null, into(reward));
        AdResponseData rewardAd = loaded(reward).get(0);
        assertEquals(AdResponseData.CreativeType.VIDEO, rewardAd.getCreativeType());
        assertFalse(rewardAd.getVideoUrl().isEmpty());

        AtomicReference<Outcome> banner = new AtomicReference<>();
        AdLoader.loadBanner(context,
                new GalraNiaBannerAdSlot.Builder().setSlotId("2392713099").setAdSize(640, 100).build(), null, into(banner));
        assertEquals("50010", loaded(banner).get(0).getTemplateNumber());

        AtomicReference<Outcome> nativeTemplate = new AtomicReference<>();
        AdLoader.loadNativeTemplate(context,
                new GalraNiaNativeTemplateAdSlot.Builder().setSlotId("446512218").setAdCount(3).build(), null,
                listInto(nativeTemplate));
        for (AdResponseData ad : loaded(nativeTemplate)) {
            assertTrue(ad.getTemplateNumber(), ad.getTemplateNumber().matches("400[123]0"));
        }
    }

    @Test
    public void unknownSlot_endsInNoFill() throws Exception {
        assertEquals(AdErrors.createNoFillError().getCode(), loadSplash("9999999999").code);
    }

    /** A server code other than no-fill comes back as AdErrors' raw error, with the code in front. */
    private static void assertRawServerError(int serverCode, Outcome outcome) {
        GalraNiaError expected = AdErrors.createRawError(serverCode, "x");
        assertEquals(expected.getCode(), outcome.code);
        assertTrue(outcome.message, outcome.message.startsWith(serverCode + ": "));
    }

    @Test
    public void serverCode_isHandedToTheCallback() throws Exception {
        // A splash slot asked for as an interstitial: the stand-in answers 90204.
        AtomicReference<Outcome> out = new AtomicReference<>();
        AdLoader.loadInterstitial(RuntimeEnvironment.getApplication(),
                new GalraNiaInterstitialAdSlot.Builder().setSlotId(SPLASH_SLOT).build(), null, into(out));
        assertRawServerError(AdServerCodes.CODE_AD_TYPE_MISMATCH, await(out));
    }

    @Test
    public void wrongContentType_endsInProtocolMismatch() throws Exception {
        StubServer.failNext("/api/v1/ad", 1, 200, "{\"code\":0}");
        assertRawServerError(AdServerCodes.CODE_AD_MISMATCH, loadSplash(SPLASH_SLOT));
    }

    @Test
    public void brokenProtobufBody_isAParseError() {
        ProtobufAdLoadRequest request = new ProtobufAdLoadRequest("https://ad.sdk.example/api/v1/ad",
                GalraNiaAdRequestProto.AdRequest.getDefaultInstance(), 1, response -> { }, error -> { });
        Response<?> response = request.parseNetworkResponse(new NetworkResponse(200, new byte[] {0x0a, 0x7f, 0x01},
                Collections.singletonMap("Content-Type", "application/x-protobuf"), false, 0L));

        assertTrue(response.error instanceof ParseError);
    }
}

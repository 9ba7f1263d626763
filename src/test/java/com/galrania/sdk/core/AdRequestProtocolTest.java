package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad request as the SDK builds and sends it: AdRequestFactory's message survives an encode and
 * parse unchanged, and ProtobufAdLoadRequest sends that message with its request id in the body
 * and headers and an X-Sign over exactly the body bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestProtocolTest {

    @Before
    public void initSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GalraNiaSdk.getInstance().init(app,
                new GalraNiaSdkConfig.Builder("test-app", "test-key").build()));
    }

    @After
    public void destroySdk() {
        GalraNiaSdk.getInstance().destroy();
    }

    private static GalraNiaSplashAdSlot splashSlot() {
        return new GalraNiaSplashAdSlot.Builder().setSlotId("1167934535")
                .setExpressViewAcceptedSize(1080.4f, 1919.6f).build();
    }

    @Test
    public void splashRequest_encodesAndParsesBackUnchanged() throws Exception {
        GalraNiaAdRequestProto.AdRequest request =
                AdRequestFactory.buildSplashRequest(splashSlot(), "req-42").getAdRequest();

        GalraNiaAdRequestProto.AdRequest parsed =
                GalraNiaAdRequestProto.AdRequest.parseFrom(request.toByteArray());

        assertEquals(request, parsed);
        assertEquals("req-42", parsed.getMeta().getRequestId());
        assertTrue(parsed.getMeta().getRequestTimestamp() > 0);
        assertEquals("1167934535", parsed.getSlotInfo().getSlotId());
        assertEquals(GalraNiaAdRequestProto.AdType.AD_TYPE_SPLASH, parsed.getSlotInfo().getAdType());
        assertEquals(1, parsed.getSlotInfo().getAdCount());
        assertEquals(1080, parsed.getSlotInfo().getWidth());
        assertEquals(1920, parsed.getSlotInfo().getHeight());
        assertEquals("test-app", parsed.getAppInfo().getAppId());
        assertEquals(GalraNiaSdk.getInstance().getVersion(), parsed.getSdkVersion());
        assertEquals("android", parsed.getDeviceInfo().getOs());
        assertTrue(parsed.hasContext() && parsed.hasNetworkInfo() && parsed.hasPrivacyInfo());
    }

    @Test
    public void sentRequest_carriesOneRequestIdAndSignsTheBody() throws Exception {
        AdRequestFactory.RequestBundle bundle = AdRequestFactory.buildSplashRequest(splashSlot(), "req-7");
        ProtobufAdLoadRequest request = new ProtobufAdLoadRequest("https://ad.sdk.example/api/v1/ad",
                bundle.getAdRequest(), bundle.getExtra(), response -> { }, error -> { });
        request.setRetryPolicy(new BackoffRetryPolicy(5000, 0));

        @SuppressWarnings("unchecked")
        Map<String, String> headers = request.getHeaders();
        byte[] body = request.getBody();
        GalraNiaAdRequestProto.AdRequest sent = GalraNiaAdRequestProto.AdRequest.parseFrom(body);

        assertEquals("req-7", headers.get("X-Request-Id"));
        assertEquals("req-7", sent.getMeta().getRequestId());
        assertEquals(headers.get("X-Timestamp"), String.valueOf(sent.getMeta().getRequestTimestamp()));
        assertEquals("protobuf", headers.get("X-GalraNia-Ad-Protocol"));
        assertEquals("application/x-protobuf", request.getBodyContentType());
        assertEquals("test-app", headers.get("X-App-Id"));
        String expectedSign = ProtobufAdLoadRequest.signBody("test-app", "test-key", headers.get("X-Timestamp"), body);
        assertEquals(64, expectedSign.length());
        assertEquals(expectedSign, headers.get("X-Sign"));

        byte[] tampered = body.clone();
        tampered[tampered.length - 1] ^= 1;
        assertFalse(expectedSign.equals(ProtobufAdLoadRequest.signBody("test-app", "test-key",
                headers.get("X-Timestamp"), tampered)));
    }
}

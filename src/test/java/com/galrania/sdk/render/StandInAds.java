package com.galrania.sdk.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: real ads from the servers' stand-in (stubs/), turned into AdResponseData the way the
 * SDK does, and a wait that runs the main looper while background work (image loads) finishes.
 */
public final class StandInAds {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static int sRequestSeq;

    private StandInAds() {
    }

    /**
     * The slot's ads take turns on the stand-in, so the slot is asked until the ad whose
     * inventory id starts with {@code adIdPrefix} comes.
     */
    public static AdResponseData load(String slotId, GalraNiaAdRequestProto.AdType type, String adIdPrefix)
            throws Exception {
        for (int attempt = 0; attempt < 6; attempt++) {
            for (AdResponseData ad : load(slotId, type, 3, "stand-in-ads-" + (++sRequestSeq))) {
                if (ad.getAdId().startsWith(adIdPrefix)) {
                    return ad;
                }
            }
        }
        throw new AssertionError("stand-in never served " + adIdPrefix + " for slot " + slotId);
    }

    static List<AdResponseData> load(String slotId, GalraNiaAdRequestProto.AdType type, int count,
                                     String requestId) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        byte[] body = GalraNiaAdRequestProto.AdRequest.newBuilder()
                .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder().setRequestId(requestId)
                        .setRequestTimestamp(Long.parseLong(ts)))
                .setSlotInfo(GalraNiaAdRequestProto.SlotInfo.newBuilder().setSlotId(slotId).setAdType(type)
                        .setAdCount(count))
                .build()
                .toByteArray();
        Request request = new Request.Builder()
                .url("https://ad.sdk.example/api/v1/ad")
                .header("X-App-Id", "YOUR_APP_ID")
                .header("X-Timestamp", ts)
                .header("X-Request-Id", requestId)
                .header("X-Sign", sign("YOUR_APP_KEY", "YOUR_APP_ID", ts, body))
                .post(RequestBody.create(body, MediaType.parse("application/x-protobuf")))
                .build();
        GalraNiaAdResponseProto.AdResponse response;
        try (Response r = CLIENT.newCall(request).execute()) {
            assertEquals(200, r.code());
            response = GalraNiaAdResponseProto.AdResponse.parseFrom(r.body().bytes());
        }
        assertEquals(response.getMessage(), 0, response.getCode());
        List<AdResponseData> ads = new ArrayList<>();
        if (response.getData().getAdsCount() > 0) {
            for (GalraNiaAdResponseProto.Ad ad : response.getData().getAdsList()) {
                ads.add(AdResponseData.fromProto(ad, response.getRequestId(), response.getApiVersion()));
            }
        } else if (response.getData().hasAd()) {
            ads.add(AdResponseData.fromProto(response.getData().getAd(), response.getRequestId(),
                    response.getApiVersion()));
        }
        return ads;
    }

    static AdResponseData loadOne(String slotId, GalraNiaAdRequestProto.AdType type, String requestId)
            throws Exception {
        return load(slotId, type, 1, requestId).get(0);
    }

    /** HMAC-SHA256 over appId + timestamp + body with the app key, as the SDK signs its requests. */
    private static String sign(String appKey, String appId, String timestamp, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.update((appId + timestamp).getBytes(StandardCharsets.UTF_8));
        mac.update(body);
        StringBuilder hex = new StringBuilder();
        for (byte x : mac.doFinal()) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Like await, but moves the looper clock on too (100 ms a step), so delayed work runs. */
    public static boolean awaitWithClock(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}

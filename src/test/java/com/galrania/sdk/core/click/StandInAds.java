package com.galrania.sdk.core.click;

import static org.junit.Assert.assertEquals;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: asks the servers' stand-in (stubs/server-java) for the ads of a demo slot and turns
 * the one with the wanted inventory id into the AdResponseData the SDK builds from an ad reply.
 */
final class StandInAds {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static int sRequestSeq;

    private StandInAds() {
    }

    /**
     * The slot's ads take turns on the stand-in, so the slot is asked until the ad whose
     * inventory id starts with {@code adIdPrefix} comes.
     */
    static AdResponseData load(String slotId, GalraNiaAdRequestProto.AdType type, String adIdPrefix)
            throws Exception {
        for (int attempt = 0; attempt < 6; attempt++) {
            String requestId = "h9-click-" + (++sRequestSeq);
            GalraNiaAdResponseProto.AdResponse response = request(slotId, type, requestId);
            assertEquals(0, response.getCode());
            List<GalraNiaAdResponseProto.Ad> ads = new ArrayList<>(response.getData().getAdsList());
            if (response.getData().hasAd()) {
                ads.add(response.getData().getAd());
            }
            for (GalraNiaAdResponseProto.Ad ad : ads) {
                if (ad.getAdId().startsWith(adIdPrefix)) {
                    return AdResponseData.fromProto(ad, response.getRequestId(), response.getApiVersion());
                }
            }
        }
        throw new AssertionError("stand-in never served " + adIdPrefix + " for slot " + slotId);
    }

    private static GalraNiaAdResponseProto.AdResponse request(String slotId,
            GalraNiaAdRequestProto.AdType type, String requestId) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        byte[] body = GalraNiaAdRequestProto.AdRequest.newBuilder()
                .setMeta(GalraNiaAdRequestProto.RequestMeta.newBuilder().setRequestId(requestId)
                        .setRequestTimestamp(Long.parseLong(ts)))
                .setSlotInfo(GalraNiaAdRequestProto.SlotInfo.newBuilder().setSlotId(slotId).setAdType(type)
                        .setAdCount(3))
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
        try (Response response = CLIENT.newCall(request).execute()) {
            assertEquals(200, response.code());
            return GalraNiaAdResponseProto.AdResponse.parseFrom(response.body().bytes());
        }
    }

    /** X-Sign as the SDK sends it: hex HMAC-SHA256 with the app key over appId + timestamp, then the body. */
    private static String sign(String appKey, String appId, String timestamp, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.update((appId + timestamp).getBytes(StandardCharsets.UTF_8));
        mac.update(body);
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GalraNiaAdResponseProto.Ad -> AdResponseData: every field the SDK reads comes from the reply,
 * the material type picks the creative type, and completeness and expiry follow the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AdResponseDataTest {

    private static GalraNiaAdResponseProto.Ad.Builder rewardVideoAd() {
        return GalraNiaAdResponseProto.Ad.newBuilder()
                .setAdId("ad-1")
                .setAdType(GalraNiaAdResponseProto.AdType.AD_TYPE_REWARD_VIDEO)
                .setTemplateId("10010")
                .setEndCardTemplateId("90010")
                .setExpireTime(System.currentTimeMillis() + 3_600_000L)
                .setMaterial(GalraNiaAdResponseProto.Material.newBuilder()
                        .setMaterialType("video")
                        .setTitle("Title").setDescription("Desc").setIconUrl("https://cdn.sdk.example/i.png")
                        .setCtaText("Install").setSource("Demo")
                        .addImages(GalraNiaAdResponseProto.Image.newBuilder()
                                .setUrl("https://cdn.sdk.example/a.png").setWidth(720).setHeight(1280).setMimeType("image/png"))
                        .addImages(GalraNiaAdResponseProto.Image.newBuilder().setUrl("https://cdn.sdk.example/b.png"))
                        .setVideo(GalraNiaAdResponseProto.Video.newBuilder()
                                .setUrl("https://cdn.sdk.example/v.mp4").setCoverUrl("https://cdn.sdk.example/c.png")
                                .setDurationMs(15_000L).setWidth(720).setHeight(1280)))
                .setClickInfo(GalraNiaAdResponseProto.ClickInfo.newBuilder()
                        .setInteractionType("apk_download").setApkUrl("https://cdn.sdk.example/app.apk")
                        .setPackageName("com.demo.app").setAutoInstallAfterDownload(false)
                        .setMiniProgramAppId("gh_1").setMiniProgramPath("pages/index"))
                .setAppInfo(GalraNiaAdResponseProto.AdvertiserAppInfo.newBuilder()
                        .setAppName("Demo").setVersionName("2.0").setDeveloperName("Dev"))
                .setTracking(GalraNiaAdResponseProto.AdTracking.newBuilder()
                        .addEvents(GalraNiaAdResponseProto.TrackEvent.newBuilder().setEvent("IMPRESSION")
                                .addUrls(GalraNiaAdResponseProto.TrackUrl.newBuilder()
                                        .setUrl("https://track.sdk.example/t/imp?rid=__REQUEST_ID__")))
                        .putMacros("__REQUEST_ID__", "r-1"))
                .setConfig(GalraNiaAdResponseProto.AdConfig.newBuilder().setSkipDelayMs(4000).setOrientation("landscape"))
                .setBaseInfo(GalraNiaAdResponseProto.BaseInfo.newBuilder().setEcpm(150).setExtraJson("{\"k\":1}"));
    }

    @Test
    public void fromProto_copiesTheReplyFields() {
        AdResponseData data = AdResponseData.fromProto(rewardVideoAd().build(), "r-1", "1.0");

        assertEquals("ad-1", data.getAdId());
        assertEquals("r-1", data.getRequestId());
        assertEquals("1.0", data.getResponseApiVersion());
        assertEquals("10010", data.getTemplateNumber());
        assertEquals("90010", data.getEndCardTemplateId());
        assertEquals("video", data.getMaterialType());
        assertEquals(AdResponseData.CreativeType.VIDEO, data.getCreativeType());
        assertEquals("Title", data.getTitle());
        assertEquals("https://cdn.sdk.example/a.png", data.getImageUrl());
        assertEquals(720, data.getImageWidth());
        assertEquals("image/png", data.getImageMimeType());
        assertEquals(Arrays.asList("https://cdn.sdk.example/a.png", "https://cdn.sdk.example/b.png"), data.getImageList());
        assertNull(data.getImageObjects().get(1).getMimeType());
        assertEquals("https://cdn.sdk.example/v.mp4", data.getVideoUrl());
        assertEquals(15_000L, data.getVideoDuration());
        assertEquals("apk_download", data.getInteractionType());
        assertEquals("com.demo.app", data.getPackageName());
        assertFalse(data.shouldAutoInstallAfterDownload());
        assertEquals("gh_1", data.getClickInfo().getMiniProgramAppId());
        assertEquals("Demo", data.getAppInfo().getAppName());
        assertNull(data.getAppInfo().getIcpLicense());
        assertEquals(1, data.getAdTracking().getEventsOfType(AdTracking.EventType.IMPRESSION).size());
        assertEquals("r-1", data.getAdTracking().getMacros().get("__REQUEST_ID__"));
        assertEquals(Integer.valueOf(150), data.getBaseInfo().getEcpm());
        assertEquals("landscape", data.getConfig().getOrientation());
        // Server value wins; the reward-video defaults fill what the server left out.
        assertEquals(4000, data.getAdConfig().getSkipDelayMs());
        assertEquals(3000, data.getAdConfig().getEndCardCloseDelayMs());
        assertTrue(data.isValid());
        assertFalse(data.isExpired());
    }

    @Test
    public void fromProto_absentPartsFallBackToDefaults() {
        GalraNiaAdResponseProto.Ad ad = GalraNiaAdResponseProto.Ad.newBuilder().setAdId("ad-2")
                .setMaterial(GalraNiaAdResponseProto.Material.newBuilder().setMaterialType("html5_rich")
                        .setHtmlSnippet("<p>x</p>"))
                .build();
        AdResponseData data = AdResponseData.fromProto(ad, "r-2", "1.0");

        assertEquals(AdResponseData.CreativeType.HTML5_RICH, data.getCreativeType());
        assertEquals("<p>x</p>", data.getMaterial().getHtmlSnippet());
        assertNull(data.getImageUrl());
        assertTrue(data.getImageList().isEmpty());
        assertTrue(data.shouldAutoInstallAfterDownload());
        assertNull(data.getBaseInfo());
        assertNull(data.getConfig());
        assertEquals(5000, data.getSplashDurationMs());
        assertTrue(data.getAdTracking().getEvents().isEmpty());
        assertFalse(data.isExpired());
        assertNull(AdResponseData.fromProto(null, "r-2", "1.0"));
    }

    @Test
    public void completenessAndExpiryFollowTheReply() {
        assertFalse(AdResponseData.fromProto(rewardVideoAd().build(), "", "1.0").isValid());
        assertFalse(AdResponseData.fromProto(rewardVideoAd().clearMaterial().build(), "r", "1.0").isValid());
        assertEquals(AdResponseData.CreativeType.UNKNOWN, AdResponseData.fromProto(rewardVideoAd()
                .setMaterial(GalraNiaAdResponseProto.Material.newBuilder().setMaterialType("gif")).build(), "r", "1.0")
                .getCreativeType());
        AdResponseData expired = AdResponseData.fromProto(
                rewardVideoAd().setExpireTime(System.currentTimeMillis() - 1000L).build(), "r", "1.0");
        assertTrue(expired.isExpired());
    }
}

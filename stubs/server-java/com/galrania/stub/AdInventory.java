/*
 * Part of the stand-in for the SDK's servers (see StubServer): the ad server's answer. It reads the
 * inventory data file (stubs/data/inventory.json) and the registered apps (stubs/data/apps.json),
 * decodes the SDK's protobuf AdRequest and builds a GalraNiaAdResponseProto.AdResponse: the ads
 * of the requested slot and ad type, as many as the request asks for, with the request's ids
 * echoed in the response and in the tracking macros. This is a local test double, not an ad
 * service: no bidding, no targeting.
 */
package com.galrania.stub;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AdInventory {

    // Server codes, as core/AdServerCodes names them.
    static final int CODE_SUCCESS = 0;
    static final int CODE_BAD_REQUEST = 90101;
    static final int CODE_INVALID_SIGNATURE = 90102;
    static final int CODE_APP_NOT_FOUND = 90104;
    static final int CODE_NO_FILL = 90201;
    static final int CODE_AD_TYPE_MISMATCH = 90204;

    private static final String TRACK_BASE = "https://track.sdk.example/t/";
    private static final int MAX_ADS = 10;

    /** Round-robin start per slot, so repeated loads of a slot with several ads see each of them. */
    private static final Map<String, AtomicInteger> ROTATION = new ConcurrentHashMap<>();

    private AdInventory() {
    }

    static void resetRotation() {
        ROTATION.clear();
    }

    /** The outcome of one ad request: the reply bytes plus what the record should show. */
    static final class Result {
        final byte[] body;
        final Map<String, String> attrs = new LinkedHashMap<>();

        Result(byte[] body) {
            this.body = body;
        }
    }

    static Result answer(byte[] requestBody, Map<String, String> headers,
                         Map<String, Object> inventory, Map<String, Object> apps) {
        Map<String, String> attrs = new LinkedHashMap<>();
        GalraNiaAdRequestProto.AdRequest request;
        try {
            request = GalraNiaAdRequestProto.AdRequest.parseFrom(requestBody);
        } catch (InvalidProtocolBufferException e) {
            attrs.put("error", "unparsable AdRequest: " + e.getMessage());
            return reply(error(CODE_BAD_REQUEST, "AdRequest could not be decoded", header(headers, "X-Request-Id"), headers), attrs);
        }
        String requestId = request.getMeta().getRequestId();
        if (requestId.isEmpty()) {
            requestId = nonNull(header(headers, "X-Request-Id"));
        }
        GalraNiaAdRequestProto.SlotInfo slot = request.getSlotInfo();
        String slotId = slot.getSlotId();
        String adType = adTypeName(slot.getAdTypeValue());
        int adCount = slot.getAdCount();
        attrs.put("request_id", requestId);
        attrs.put("slot_id", slotId);
        attrs.put("ad_type", adType);
        attrs.put("ad_count", String.valueOf(adCount));
        attrs.put("size", slot.getWidth() + "x" + slot.getHeight());

        String appId = nonNull(header(headers, "X-App-Id"));
        attrs.put("app_id", appId);
        if (appId.isEmpty() || slotId.isEmpty()) {
            return reply(error(CODE_BAD_REQUEST, "app id or slot id missing", requestId, headers), attrs);
        }
        Map<String, Object> app = MiniJson.obj(apps, appId);
        if (app == null) {
            return reply(error(CODE_APP_NOT_FOUND, "app not registered: " + appId, requestId, headers), attrs);
        }
        if (!Boolean.FALSE.equals(MiniJson.bool(inventory, "verify_signature"))) {
            String expected = sign(MiniJson.str(app, "app_key", ""), appId,
                    nonNull(header(headers, "X-Timestamp")), requestBody);
            boolean ok = expected.equalsIgnoreCase(nonNull(header(headers, "X-Sign")));
            attrs.put("sign", ok ? "ok" : "mismatch");
            if (!ok) {
                return reply(error(CODE_INVALID_SIGNATURE, "signature mismatch", requestId, headers), attrs);
            }
        }

        Map<String, Object> slotEntry = MiniJson.obj(MiniJson.obj(inventory, "slots"), slotId);
        List<Object> ads = slotEntry == null ? null : MiniJson.arr(slotEntry, "ads");
        if (ads == null || ads.isEmpty()) {
            return reply(error(CODE_NO_FILL, "no ad for slot " + slotId, requestId, headers), attrs);
        }
        String slotType = MiniJson.str(slotEntry, "ad_type", "");
        if (!slotType.equals(adType)) {
            return reply(error(CODE_AD_TYPE_MISMATCH,
                    "slot " + slotId + " is " + slotType + ", request asked for " + adType, requestId, headers), attrs);
        }

        List<Map<String, Object>> chosen = choose(slotId, ads, Math.max(1, Math.min(adCount, MAX_ADS)),
                slot.getWidth(), slot.getHeight());
        GalraNiaAdResponseProto.AdPayload.Builder payload = GalraNiaAdResponseProto.AdPayload.newBuilder();
        boolean single = !adType.startsWith("native");
        List<String> adIds = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            Map<String, Object> entry = chosen.get(i);
            String adId = MiniJson.str(entry, "ad_id", "ad") + "-" + shortId(requestId) + "-" + (i + 1);
            GalraNiaAdResponseProto.Ad ad = buildAd(entry, adId, slot.getAdTypeValue(), slotId, requestId);
            adIds.add(adId + "(" + MiniJson.str(entry, "template_id", "") + ")");
            if (single) {
                payload.setAd(ad);
            } else {
                payload.addAds(ad);
            }
        }
        attrs.put("code", "0");
        attrs.put("ads", String.join(",", adIds));
        GalraNiaAdResponseProto.AdResponse response = GalraNiaAdResponseProto.AdResponse.newBuilder()
                .setCode(CODE_SUCCESS)
                .setMessage("ok")
                .setRequestId(requestId)
                .setApiVersion(apiVersion(headers))
                .setData(payload)
                .build();
        return reply(response, attrs);
    }

    /**
     * With a requested size and ads that name theirs, the ads closest in aspect ratio come first;
     * otherwise the slot's ads are taken in turn from a start that moves on with each request.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> choose(String slotId, List<Object> ads, int count, int width, int height) {
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Object o : ads) {
            if (o instanceof Map) {
                pool.add((Map<String, Object>) o);
            }
        }
        boolean bySize = width > 0 && height > 0;
        for (Map<String, Object> ad : pool) {
            List<Object> size = MiniJson.arr(ad, "size");
            bySize &= size != null && size.size() == 2;
        }
        List<Map<String, Object>> ordered = new ArrayList<>(pool);
        if (bySize) {
            double wanted = Math.log((double) width / height);
            ordered.sort((a, b) -> Double.compare(
                    Math.abs(ratioLog(a) - wanted), Math.abs(ratioLog(b) - wanted)));
        } else {
            int start = ROTATION.computeIfAbsent(slotId, k -> new AtomicInteger()).getAndIncrement();
            Collections.rotate(ordered, -(start % ordered.size()));
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            chosen.add(ordered.get(i % ordered.size()));
        }
        return chosen;
    }

    private static double ratioLog(Map<String, Object> ad) {
        List<Object> size = MiniJson.arr(ad, "size");
        double w = ((Number) size.get(0)).doubleValue();
        double h = ((Number) size.get(1)).doubleValue();
        return Math.log(w / h);
    }

    private static GalraNiaAdResponseProto.Ad buildAd(Map<String, Object> e, String adId, int adTypeValue,
                                                      String slotId, String requestId) {
        GalraNiaAdResponseProto.Ad.Builder ad = GalraNiaAdResponseProto.Ad.newBuilder()
                .setAdId(adId)
                .setAdType(GalraNiaAdResponseProto.AdType.forNumber(adTypeValue))
                .setTemplateId(MiniJson.str(e, "template_id", ""))
                .setEndCardTemplateId(MiniJson.str(e, "end_card_template_id", ""));
        long expireAfter = MiniJson.num(e, "expire_after_sec", 0);
        if (expireAfter > 0) {
            ad.setExpireTime(System.currentTimeMillis() + expireAfter * 1000L);
        }

        Map<String, Object> m = MiniJson.obj(e, "material");
        String materialType = MiniJson.str(m, "material_type", "");
        if (m != null) {
            GalraNiaAdResponseProto.Material.Builder mb = GalraNiaAdResponseProto.Material.newBuilder()
                    .setMaterialType(materialType)
                    .setTitle(MiniJson.str(m, "title", ""))
                    .setDescription(MiniJson.str(m, "description", ""))
                    .setIconUrl(MiniJson.str(m, "icon_url", ""))
                    .setCtaText(MiniJson.str(m, "cta_text", ""))
                    .setSource(MiniJson.str(m, "source", ""))
                    .setHtmlUrl(MiniJson.str(m, "html_url", ""))
                    .setHtmlSnippet(MiniJson.str(m, "html_snippet", ""));
            List<Object> images = MiniJson.arr(m, "images");
            if (images != null) {
                for (Object o : images) {
                    Map<String, Object> img = asObj(o);
                    mb.addImages(GalraNiaAdResponseProto.Image.newBuilder()
                            .setUrl(MiniJson.str(img, "url", ""))
                            .setWidth((int) MiniJson.num(img, "width", 0))
                            .setHeight((int) MiniJson.num(img, "height", 0))
                            .setMimeType(MiniJson.str(img, "mime_type", "")));
                }
            }
            Map<String, Object> v = MiniJson.obj(m, "video");
            if (v != null) {
                mb.setVideo(GalraNiaAdResponseProto.Video.newBuilder()
                        .setUrl(MiniJson.str(v, "url", ""))
                        .setCoverUrl(MiniJson.str(v, "cover_url", ""))
                        .setDurationMs(MiniJson.num(v, "duration_ms", 0))
                        .setWidth((int) MiniJson.num(v, "width", 0))
                        .setHeight((int) MiniJson.num(v, "height", 0)));
            }
            ad.setMaterial(mb);
        }

        Map<String, Object> c = MiniJson.obj(e, "click_info");
        if (c != null) {
            GalraNiaAdResponseProto.ClickInfo.Builder cb = GalraNiaAdResponseProto.ClickInfo.newBuilder()
                    .setInteractionType(MiniJson.str(c, "interaction_type", ""))
                    .setClickUrl(MiniJson.str(c, "click_url", ""))
                    .setDeeplinkUrl(MiniJson.str(c, "deeplink_url", ""))
                    .setFallbackUrl(MiniJson.str(c, "fallback_url", ""))
                    .setPackageName(MiniJson.str(c, "package_name", ""))
                    .setAppStoreUrl(MiniJson.str(c, "app_store_url", ""))
                    .setApkUrl(MiniJson.str(c, "apk_url", ""))
                    .setMiniProgramAppId(MiniJson.str(c, "mini_program_app_id", ""))
                    .setMiniProgramPath(MiniJson.str(c, "mini_program_path", ""))
                    .setMiniProgramQuery(MiniJson.str(c, "mini_program_query", ""))
                    .setMiniProgramEnvVersion(MiniJson.str(c, "mini_program_env_version", ""));
            Boolean autoInstall = MiniJson.bool(c, "auto_install_after_download");
            if (autoInstall != null) {
                cb.setAutoInstallAfterDownload(autoInstall);
            }
            ad.setClickInfo(cb);
        }

        Map<String, Object> a = MiniJson.obj(e, "app_info");
        if (a != null) {
            GalraNiaAdResponseProto.AdvertiserAppInfo.Builder ab = GalraNiaAdResponseProto.AdvertiserAppInfo.newBuilder()
                    .setAppName(MiniJson.str(a, "app_name", ""))
                    .setDeveloperName(MiniJson.str(a, "developer_name", ""))
                    .setVersionName(MiniJson.str(a, "version_name", ""))
                    .setPrivacyUrl(MiniJson.str(a, "privacy_url", ""))
                    .setPermissionUrl(MiniJson.str(a, "permission_url", ""));
            if (a.containsKey("icp_license")) {
                ab.setIcpLicense(MiniJson.str(a, "icp_license", ""));
            }
            ad.setAppInfo(ab);
        }

        Map<String, Object> cfg = MiniJson.obj(e, "config");
        if (cfg != null) {
            ad.setConfig(buildConfig(cfg));
        }

        Map<String, Object> b = MiniJson.obj(e, "base_info");
        if (b != null) {
            GalraNiaAdResponseProto.BaseInfo.Builder bb = GalraNiaAdResponseProto.BaseInfo.newBuilder()
                    .setExtraJson(MiniJson.str(b, "extra_json", ""));
            if (b.containsKey("ecpm")) {
                bb.setEcpm((int) MiniJson.num(b, "ecpm", 0));
            }
            ad.setBaseInfo(bb);
        }

        ad.setTracking(buildTracking(adTypeValue, materialType, !MiniJson.str(e, "end_card_template_id", "").isEmpty(),
                slotId, adId, requestId));
        return ad.build();
    }

    private static GalraNiaAdResponseProto.AdConfig buildConfig(Map<String, Object> c) {
        GalraNiaAdResponseProto.AdConfig.Builder b = GalraNiaAdResponseProto.AdConfig.newBuilder();
        if (c.containsKey("skip_delay_ms")) b.setSkipDelayMs((int) MiniJson.num(c, "skip_delay_ms", 0));
        if (c.containsKey("endcard_close_delay_ms")) b.setEndcardCloseDelayMs((int) MiniJson.num(c, "endcard_close_delay_ms", 0));
        if (c.containsKey("reward_condition_percent")) b.setRewardConditionPercent((int) MiniJson.num(c, "reward_condition_percent", 0));
        if (c.containsKey("orientation")) b.setOrientation(MiniJson.str(c, "orientation", ""));
        if (c.containsKey("muted")) b.setMuted(MiniJson.bool(c, "muted"));
        if (c.containsKey("auto_endcard")) b.setAutoEndcard(MiniJson.bool(c, "auto_endcard"));
        if (c.containsKey("close_delay_ms")) b.setCloseDelayMs(MiniJson.num(c, "close_delay_ms", 0));
        if (c.containsKey("splash_duration_ms")) b.setSplashDurationMs((int) MiniJson.num(c, "splash_duration_ms", 0));
        if (c.containsKey("cta_show")) b.setCtaShow(MiniJson.bool(c, "cta_show"));
        if (c.containsKey("cta_delay_ms")) b.setCtaDelayMs((int) MiniJson.num(c, "cta_delay_ms", 0));
        if (c.containsKey("auto_refresh_enabled")) b.setAutoRefreshEnabled(MiniJson.bool(c, "auto_refresh_enabled"));
        if (c.containsKey("refresh_interval_sec")) b.setRefreshIntervalSec((int) MiniJson.num(c, "refresh_interval_sec", 0));
        if (c.containsKey("show_endcard_on_skip")) b.setShowEndcardOnSkip(MiniJson.bool(c, "show_endcard_on_skip"));
        if (c.containsKey("full_screen_clickable")) b.setFullScreenClickable(MiniJson.bool(c, "full_screen_clickable"));
        if (c.containsKey("shake_enabled")) b.setShakeEnabled(MiniJson.bool(c, "shake_enabled"));
        if (c.containsKey("shake_threshold")) b.setShakeThreshold((float) MiniJson.dbl(c, "shake_threshold", 0));
        if (c.containsKey("shake_cooldown_ms")) b.setShakeCooldownMs((int) MiniJson.num(c, "shake_cooldown_ms", 0));
        if (c.containsKey("recommended_layout")) b.setRecommendedLayout(MiniJson.str(c, "recommended_layout", ""));
        if (c.containsKey("close_button_required")) b.setCloseButtonRequired(MiniJson.bool(c, "close_button_required"));
        if (c.containsKey("viewability_min_duration_ms")) b.setViewabilityMinDurationMs((int) MiniJson.num(c, "viewability_min_duration_ms", 0));
        if (c.containsKey("viewability_min_ratio")) b.setViewabilityMinRatio((float) MiniJson.dbl(c, "viewability_min_ratio", 0));
        return b.build();
    }

    /**
     * Tracking URLs on the track host, one per event the format can raise. Every URL carries the
     * SDK's macros: __TS__ always, __CLICK_SOURCE__ on clicks, __PROGRESS__ on video progress, and
     * the ad's own macros (__REQ_ID__, __AD_ID__, __SLOT_ID__) whose values travel in the macros map.
     */
    private static GalraNiaAdResponseProto.AdTracking buildTracking(int adTypeValue, String materialType,
                                                                    boolean hasEndCard, String slotId,
                                                                    String adId, String requestId) {
        List<String> events = new ArrayList<>(List.of("IMPRESSION", "CLICK", "AD_CLOSE", "CLICK_SUCCESS", "CLICK_FAIL"));
        boolean video = "video".equals(materialType);
        if (video) {
            events.addAll(List.of("VIDEO_PROGRESS", "VIDEO_COMPLETE", "SKIP", "VIDEO_PAUSE", "VIDEO_RESUME", "VIDEO_MUTE"));
        }
        if (hasEndCard) {
            events.add("ENDCARD_SHOW");
        }
        if (adTypeValue == GalraNiaAdResponseProto.AdType.AD_TYPE_REWARD_VIDEO_VALUE) {
            events.add("REWARD_VERIFY");
        }
        GalraNiaAdResponseProto.AdTracking.Builder t = GalraNiaAdResponseProto.AdTracking.newBuilder()
                .setVersion(1)
                .putMacros("__REQ_ID__", requestId)
                .putMacros("__AD_ID__", adId)
                .putMacros("__SLOT_ID__", slotId);
        for (String event : events) {
            StringBuilder url = new StringBuilder(TRACK_BASE)
                    .append(event.toLowerCase(Locale.US))
                    .append("?slot=__SLOT_ID__&ad=__AD_ID__&req=__REQ_ID__&ts=__TS__");
            if ("CLICK".equals(event)) {
                url.append("&src=__CLICK_SOURCE__");
            }
            if ("VIDEO_PROGRESS".equals(event)) {
                url.append("&p=__PROGRESS__");
            }
            GalraNiaAdResponseProto.TrackEvent.Builder te = GalraNiaAdResponseProto.TrackEvent.newBuilder()
                    .setEvent(event)
                    .addUrls(GalraNiaAdResponseProto.TrackUrl.newBuilder().setUrl(url.toString()));
            if ("IMPRESSION".equals(event) || "AD_CLOSE".equals(event) || "VIDEO_COMPLETE".equals(event)
                    || "SKIP".equals(event) || "REWARD_VERIFY".equals(event) || "ENDCARD_SHOW".equals(event)) {
                te.setReportOnce(true);
            }
            t.addEvents(te);
        }
        return t.build();
    }

    private static GalraNiaAdResponseProto.AdResponse error(int code, String message, String requestId,
                                                            Map<String, String> headers) {
        return GalraNiaAdResponseProto.AdResponse.newBuilder()
                .setCode(code)
                .setMessage(message)
                .setRequestId(nonNull(requestId))
                .setApiVersion(apiVersion(headers))
                .build();
    }

    private static Result reply(GalraNiaAdResponseProto.AdResponse response, Map<String, String> attrs) {
        Result result = new Result(response.toByteArray());
        result.attrs.putAll(attrs);
        result.attrs.put("code", String.valueOf(response.getCode()));
        if (response.getCode() != 0) {
            result.attrs.put("message", response.getMessage());
        }
        return result;
    }

    /** X-Sign as the SDK makes it: hex HMAC-SHA256, key = app key, data = appId + timestamp, then the body. */
    static String sign(String appKey, String appId, String timestamp, byte[] body) {
        if (appKey.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((appId + timestamp).getBytes(StandardCharsets.UTF_8));
            mac.update(body);
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal()) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String adTypeName(int value) {
        switch (value) {
            case 1: return "splash";
            case 2: return "banner";
            case 3: return "interstitial";
            case 4: return "native_self_render";
            case 5: return "native_template";
            case 6: return "reward_video";
            default: return "unspecified";
        }
    }

    private static String apiVersion(Map<String, String> headers) {
        String v = header(headers, "X-Api-Version");
        return v == null || v.isEmpty() ? "1.0" : v;
    }

    private static String shortId(String requestId) {
        String clean = requestId.replaceAll("[^A-Za-z0-9]", "");
        return clean.isEmpty() ? "0" : clean.substring(0, Math.min(8, clean.length()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asObj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
    }

    static String header(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

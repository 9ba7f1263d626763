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

import org.json.JSONArray;
import org.json.JSONObject;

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
                         JSONObject inventory, JSONObject apps) {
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
        JSONObject app = apps.optJSONObject(appId);
        if (app == null) {
            return reply(error(CODE_APP_NOT_FOUND, "app not registered: " + appId, requestId, headers), attrs);
        }
        if (inventory.optBoolean("verify_signature", true)) {
            String expected = sign(app.optString("app_key", ""), appId,
                    nonNull(header(headers, "X-Timestamp")), requestBody);
            boolean ok = expected.equalsIgnoreCase(nonNull(header(headers, "X-Sign")));
            attrs.put("sign", ok ? "ok" : "mismatch");
            if (!ok) {
                return reply(error(CODE_INVALID_SIGNATURE, "signature mismatch", requestId, headers), attrs);
            }
        }

        JSONObject slots = inventory.optJSONObject("slots");
        JSONObject slotEntry = slots == null ? null : slots.optJSONObject(slotId);
        JSONArray ads = slotEntry == null ? null : slotEntry.optJSONArray("ads");
        if (ads == null || ads.length() == 0) {
            return reply(error(CODE_NO_FILL, "no ad for slot " + slotId, requestId, headers), attrs);
        }
        String slotType = slotEntry.optString("ad_type", "");
        if (!slotType.equals(adType)) {
            return reply(error(CODE_AD_TYPE_MISMATCH,
                    "slot " + slotId + " is " + slotType + ", request asked for " + adType, requestId, headers), attrs);
        }

        List<JSONObject> chosen = choose(slotId, ads, Math.max(1, Math.min(adCount, MAX_ADS)),
                slot.getWidth(), slot.getHeight());
        GalraNiaAdResponseProto.AdPayload.Builder payload = GalraNiaAdResponseProto.AdPayload.newBuilder();
        boolean single = !adType.startsWith("native");
        List<String> adIds = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            JSONObject entry = chosen.get(i);
            String adId = entry.optString("ad_id", "ad") + "-" + shortId(requestId) + "-" + (i + 1);
            GalraNiaAdResponseProto.Ad ad = buildAd(entry, adId, slot.getAdTypeValue(), slotId, requestId);
            adIds.add(adId + "(" + entry.optString("template_id", "") + ")");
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
    private static List<JSONObject> choose(String slotId, JSONArray ads, int count, int width, int height) {
        List<JSONObject> pool = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            if (ads.opt(i) instanceof JSONObject) {
                pool.add(ads.optJSONObject(i));
            }
        }
        boolean bySize = width > 0 && height > 0;
        for (JSONObject ad : pool) {
            JSONArray size = ad.optJSONArray("size");
            bySize &= size != null && size.length() == 2;
        }
        List<JSONObject> ordered = new ArrayList<>(pool);
        if (bySize) {
            double wanted = Math.log((double) width / height);
            ordered.sort((a, b) -> Double.compare(
                    Math.abs(ratioLog(a) - wanted), Math.abs(ratioLog(b) - wanted)));
        } else {
            int start = ROTATION.computeIfAbsent(slotId, k -> new AtomicInteger()).getAndIncrement();
            Collections.rotate(ordered, -(start % ordered.size()));
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            chosen.add(ordered.get(i % ordered.size()));
        }
        return chosen;
    }

    private static double ratioLog(JSONObject ad) {
        JSONArray size = ad.optJSONArray("size");
        double w = size.optDouble(0);
        double h = size.optDouble(1);
        return Math.log(w / h);
    }

    private static GalraNiaAdResponseProto.Ad buildAd(JSONObject e, String adId, int adTypeValue,
                                                      String slotId, String requestId) {
        GalraNiaAdResponseProto.Ad.Builder ad = GalraNiaAdResponseProto.Ad.newBuilder()
                .setAdId(adId)
                .setAdType(GalraNiaAdResponseProto.AdType.forNumber(adTypeValue))
                .setTemplateId(e.optString("template_id", ""))
                .setEndCardTemplateId(e.optString("end_card_template_id", ""));
        long expireAfter = e.optLong("expire_after_sec", 0);
        if (expireAfter > 0) {
            ad.setExpireTime(System.currentTimeMillis() + expireAfter * 1000L);
        }

        JSONObject m = e.optJSONObject("material");
        String materialType = m == null ? "" : m.optString("material_type", "");
        if (m != null) {
            GalraNiaAdResponseProto.Material.Builder mb = GalraNiaAdResponseProto.Material.newBuilder()
                    .setMaterialType(materialType)
                    .setTitle(m.optString("title", ""))
                    .setDescription(m.optString("description", ""))
                    .setIconUrl(m.optString("icon_url", ""))
                    .setCtaText(m.optString("cta_text", ""))
                    .setSource(m.optString("source", ""))
                    .setHtmlUrl(m.optString("html_url", ""))
                    .setHtmlSnippet(m.optString("html_snippet", ""));
            JSONArray images = m.optJSONArray("images");
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject img = asObj(images.opt(i));
                    mb.addImages(GalraNiaAdResponseProto.Image.newBuilder()
                            .setUrl(img.optString("url", ""))
                            .setWidth((int) img.optLong("width", 0))
                            .setHeight((int) img.optLong("height", 0))
                            .setMimeType(img.optString("mime_type", "")));
                }
            }
            JSONObject v = m.optJSONObject("video");
            if (v != null) {
                mb.setVideo(GalraNiaAdResponseProto.Video.newBuilder()
                        .setUrl(v.optString("url", ""))
                        .setCoverUrl(v.optString("cover_url", ""))
                        .setDurationMs(v.optLong("duration_ms", 0))
                        .setWidth((int) v.optLong("width", 0))
                        .setHeight((int) v.optLong("height", 0)));
            }
            ad.setMaterial(mb);
        }

        JSONObject c = e.optJSONObject("click_info");
        if (c != null) {
            GalraNiaAdResponseProto.ClickInfo.Builder cb = GalraNiaAdResponseProto.ClickInfo.newBuilder()
                    .setInteractionType(c.optString("interaction_type", ""))
                    .setClickUrl(c.optString("click_url", ""))
                    .setDeeplinkUrl(c.optString("deeplink_url", ""))
                    .setFallbackUrl(c.optString("fallback_url", ""))
                    .setPackageName(c.optString("package_name", ""))
                    .setAppStoreUrl(c.optString("app_store_url", ""))
                    .setApkUrl(c.optString("apk_url", ""))
                    .setMiniProgramAppId(c.optString("mini_program_app_id", ""))
                    .setMiniProgramPath(c.optString("mini_program_path", ""))
                    .setMiniProgramQuery(c.optString("mini_program_query", ""))
                    .setMiniProgramEnvVersion(c.optString("mini_program_env_version", ""));
            if (c.opt("auto_install_after_download") instanceof Boolean) {
                cb.setAutoInstallAfterDownload(c.optBoolean("auto_install_after_download"));
            }
            ad.setClickInfo(cb);
        }

        JSONObject a = e.optJSONObject("app_info");
        if (a != null) {
            GalraNiaAdResponseProto.AdvertiserAppInfo.Builder ab = GalraNiaAdResponseProto.AdvertiserAppInfo.newBuilder()
                    .setAppName(a.optString("app_name", ""))
                    .setDeveloperName(a.optString("developer_name", ""))
                    .setVersionName(a.optString("version_name", ""))
                    .setPrivacyUrl(a.optString("privacy_url", ""))
                    .setPermissionUrl(a.optString("permission_url", ""));
            if (a.has("icp_license")) {
                ab.setIcpLicense(a.optString("icp_license", ""));
            }
            ad.setAppInfo(ab);
        }

        JSONObject cfg = e.optJSONObject("config");
        if (cfg != null) {
            ad.setConfig(buildConfig(cfg));
        }

        JSONObject b = e.optJSONObject("base_info");
        if (b != null) {
            GalraNiaAdResponseProto.BaseInfo.Builder bb = GalraNiaAdResponseProto.BaseInfo.newBuilder()
                    .setExtraJson(b.optString("extra_json", ""));
            if (b.has("ecpm")) {
                bb.setEcpm((int) b.optLong("ecpm", 0));
            }
            ad.setBaseInfo(bb);
        }

        ad.setTracking(buildTracking(adTypeValue, materialType, !e.optString("end_card_template_id", "").isEmpty(),
                slotId, adId, requestId));
        return ad.build();
    }

    private static GalraNiaAdResponseProto.AdConfig buildConfig(JSONObject c) {
        GalraNiaAdResponseProto.AdConfig.Builder b = GalraNiaAdResponseProto.AdConfig.newBuilder();
        if (c.has("skip_delay_ms")) b.setSkipDelayMs((int) c.optLong("skip_delay_ms", 0));
        if (c.has("endcard_close_delay_ms")) b.setEndcardCloseDelayMs((int) c.optLong("endcard_close_delay_ms", 0));
        if (c.has("reward_condition_percent")) b.setRewardConditionPercent((int) c.optLong("reward_condition_percent", 0));
        if (c.has("orientation")) b.setOrientation(c.optString("orientation", ""));
        if (c.has("muted")) b.setMuted(c.optBoolean("muted"));
        if (c.has("auto_endcard")) b.setAutoEndcard(c.optBoolean("auto_endcard"));
        if (c.has("close_delay_ms")) b.setCloseDelayMs(c.optLong("close_delay_ms", 0));
        if (c.has("splash_duration_ms")) b.setSplashDurationMs((int) c.optLong("splash_duration_ms", 0));
        if (c.has("cta_show")) b.setCtaShow(c.optBoolean("cta_show"));
        if (c.has("cta_delay_ms")) b.setCtaDelayMs((int) c.optLong("cta_delay_ms", 0));
        if (c.has("auto_refresh_enabled")) b.setAutoRefreshEnabled(c.optBoolean("auto_refresh_enabled"));
        if (c.has("refresh_interval_sec")) b.setRefreshIntervalSec((int) c.optLong("refresh_interval_sec", 0));
        if (c.has("show_endcard_on_skip")) b.setShowEndcardOnSkip(c.optBoolean("show_endcard_on_skip"));
        if (c.has("full_screen_clickable")) b.setFullScreenClickable(c.optBoolean("full_screen_clickable"));
        if (c.has("shake_enabled")) b.setShakeEnabled(c.optBoolean("shake_enabled"));
        if (c.has("shake_threshold")) b.setShakeThreshold((float) c.optDouble("shake_threshold", 0));
        if (c.has("shake_cooldown_ms")) b.setShakeCooldownMs((int) c.optLong("shake_cooldown_ms", 0));
        if (c.has("recommended_layout")) b.setRecommendedLayout(c.optString("recommended_layout", ""));
        if (c.has("close_button_required")) b.setCloseButtonRequired(c.optBoolean("close_button_required"));
        if (c.has("viewability_min_duration_ms")) b.setViewabilityMinDurationMs((int) c.optLong("viewability_min_duration_ms", 0));
        if (c.has("viewability_min_ratio")) b.setViewabilityMinRatio((float) c.optDouble("viewability_min_ratio", 0));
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

    private static JSONObject asObj(Object o) {
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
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

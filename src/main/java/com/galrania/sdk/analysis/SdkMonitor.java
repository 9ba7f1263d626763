/*
 * Turns SDK and ad lifecycle moments into named monitoring events, each sent as one call to
 * LogReporter.track with a JSONObject of string-valued params. A single shared instance holds a
 * concurrent map of start timestamps. Each start method stores the current time under a key built
 * from a fixed prefix plus the load id (and, for tracking, the track type). The matching result
 * method removes that key and turns the gap into duration_ms. A start and its result pair up only
 * if both build the key the same way, and only if the start ran after LogReporter was initialized.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.DeviceInfoCollector;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK monitoring reporter: business event entry for ad load / is_ready / show,
 * SDK init, rendering, tracking, etc.
 *
 * <p>Every report method dispatches a single {@link LogReporter#track} call and
 * returns early while the reporter is not initialized.
 *
 * <p>Duration: start events only mark {@code pendingStarts}, keyed by the event
 * and the dimensions shared with the result event; {@link #takeElapsedMs} pairs
 * them locally and puts {@code duration_ms} into the result event. Unpaired cases
 * (missing start) simply omit {@code duration_ms}; the rest of the params is still sent.
 *
 * <p>Best-effort: a {@link JSONException} while building the params is only logged,
 * the event is still reported with whatever params were already set.
 */
public final class SdkMonitor {

    /** Pending start markers awaiting pairing: key=event + dimension, val=System.currentTimeMillis(). */
    private final ConcurrentHashMap pendingStarts = new ConcurrentHashMap<>();

    /**
     * Private so the only way to get an instance is getInstance, which keeps one pendingStarts map
     * shared by every caller; a second instance would never see the first one's start markers.
     */
    private SdkMonitor() {}

    /**
     * volatile makes a thread that reads a non-null value see a fully built object, including the
     * initialized pendingStarts map, which the double-checked locking below relies on.
     */
    private static volatile SdkMonitor instance;

    public static SdkMonitor getInstance() {
        // The first check skips the lock once the instance exists, so most calls do not
        // synchronize.
        if (instance == null) {
            synchronized (SdkMonitor.class) {
                // The second check inside the lock covers two threads that both passed the first
                // check; without it each would build its own instance with its own separate
                // pendingStarts map.
                if (instance == null) {
                    instance = new SdkMonitor();
                }
            }
        }
        // Reads the volatile field again instead of a local, which is correct but costs one extra
        // volatile read per call.
        return instance;
    }

    /* ========================== Public — start events (duration pairing) ========================== */

    /**
     * sdk_start_start — SDK start attempt.
     *
     * <p>Paired with sdk_start_result (duration_ms) via {@code pendingStarts}.
     * No fields at start.
     */
    public void reportSdkStart() {
        // The initialized check runs before markStart, so a start reported before initialization
        // stores no marker; a result reported later finds nothing to pair and leaves out
        // duration_ms.
        if (!LogReporter.getInstance().isInitialized()) return;
        // The key is fixed because there is no per-call id, so a second start before the result
        // overwrites the first timestamp and the duration is measured from the latest start.
        markStart("sdk_start_start_sdk");
        JSONObject params = new JSONObject();
        LogReporter.getInstance().track("sdk_start_start", params);
    }

    /**
     * ad_load_start — ad load attempt (request).
     *
     * <p>Paired with ad_load_result (duration_ms) via pendingStarts.
     * Dimension fields: {@code ad_type / slot_id / load_id / request_id}.
     */
    public void reportAdLoadStart(String adType, String slotId, String loadId, String requestId) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // The key depends only on loadId, not on slot or request id. For example, loadId "L1"
        // gives "ad_load_start_L1", which reportAdLoadResult with the same loadId removes. A null
        // loadId concatenates as "null", so all null-id loads share the single key
        // "ad_load_start_null".
        markStart("ad_load_start_" + loadId);
        JSONObject params = new JSONObject();
        // JSONObject.put declares JSONException, which is why the try is needed. If one put fails,
        // the keys already added stay in params and the event is still tracked after the catch.
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
        } catch (JSONException e) {
            logEventError("ad_load_start", e);
        }
        // Called outside the try, so the event is sent even when building params failed partway.
        LogReporter.getInstance().track("ad_load_start", params);
    }

    /**
     * ad_show_start — ad show trigger.
     *
     * <p>Paired with ad_show_result (duration_ms) via pendingStarts.
     * Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   ad_id / template_id / creative_type / click_type}.
     */
    public void reportAdShowStart(String adType, String slotId, String loadId,
                                  String requestId, String adId, String templateId,
                                  String creativeType, String clickType) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // The prefix differs from the load prefix, so load and show markers for the same loadId do
        // not overwrite each other and can run at the same time.
        markStart("ad_show_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (adId != null) params.put("ad_id", adId);
            if (templateId != null) params.put("template_id", templateId);
            if (creativeType != null) params.put("creative_type", creativeType);
            if (clickType != null) params.put("click_type", clickType);
        } catch (JSONException e) {
            logEventError("ad_show_start", e);
        }
        LogReporter.getInstance().track("ad_show_start", params);
    }

    /**
     * ad_template_create_start — template creation start.
     *
     * <p>Paired with ad_template_create_result (duration_ms) via pendingStarts.
     * Dimension fields: {@code ad_type / slot_id / load_id / request_id / template_id}.
     */
    public void reportAdTemplateCreateStart(String adType, String slotId, String loadId,
                                            String requestId, String templateId) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // Keyed by loadId only, so two template creations under one loadId that overlap share a
        // marker; the later start wins, and the first result takes the marker away from the
        // second.
        markStart("ad_template_create_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (templateId != null) params.put("template_id", templateId);
        } catch (JSONException e) {
            logEventError("ad_template_create_start", e);
        }
        LogReporter.getInstance().track("ad_template_create_start", params);
    }

    /**
     * ad_video_prepare_start — video preparation start.
     *
     * <p>Paired with ad_video_prepare_result (duration_ms) via pendingStarts.
     * Dimension fields: {@code ad_type / slot_id / load_id / request_id / player_type}
     * (omitted when null).
     */
    public void reportAdVideoPrepareStart(String adType, String slotId, String loadId,
                                          String requestId, String playerType) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // Same keying as the other per-load starts: the prefix plus loadId, with a null id
        // becoming the text "null".
        markStart("ad_video_prepare_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (playerType != null) params.put("player_type", playerType);
        } catch (JSONException e) {
            logEventError("ad_video_prepare_start", e);
        }
        LogReporter.getInstance().track("ad_video_prepare_start", params);
    }

    /**
     * ad_track_start — tracking trigger.
     *
     * <p>Paired with ad_track_result (duration_ms) via pendingStarts.
     * Key includes trackType so different track types of one load pair separately.
     * Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   ad_id / track_type / click_source}.
     */
    public void reportAdTrackStart(String adType, String slotId, String loadId,
                                   String requestId, String adId, String trackType,
                                   String clickSource) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // Example: loadId "L1" and trackType "click" give "ad_track_start_L1_click". A click and
        // another track type for the same load keep separate markers, and a null trackType becomes
        // "_null" in the key.
        markStart("ad_track_start_" + loadId + "_" + trackType);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (adId != null) params.put("ad_id", adId);
            if (trackType != null) params.put("track_type", trackType);
            if (clickSource != null) params.put("click_source", clickSource);
        } catch (JSONException e) {
            logEventError("ad_track_start", e);
        }
        LogReporter.getInstance().track("ad_track_start", params);
    }

    /* ========================== Public — single events (no duration) ========================== */

    /**
     * ad_capability_unavailable — capability unavailable diagnostics.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   ad_id / template_id / capability / reason}.
     */
    public void reportAdCapabilityUnavailable(String adType, String slotId, String loadId,
                                              String requestId, String adId, String templateId,
                                              String capability, String reason) {
        // Single events never touch pendingStarts, so they neither create nor use up a marker of a
        // paired event.
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (adId != null) params.put("ad_id", adId);
            if (templateId != null) params.put("template_id", templateId);
            if (capability != null) params.put("capability", capability);
            if (reason != null) params.put("reason", reason);
        } catch (JSONException e) {
            logEventError("ad_capability_unavailable", e);
        }
        LogReporter.getInstance().track("ad_capability_unavailable", params);
    }

    /**
     * Resolve the OAID source at report time.
     *
     * <p>Reads {@link DeviceInfoCollector#getOaidSource()}. Returns "unknown" when
     * the collector is not available or reading it fails.
     */
    private String resolveOaidSource() {
        // The broad catch also covers runtime exceptions from getInstance or getOaidSource, so a
        // failure there never stops sdk_init_result from being sent.
        try {
            DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
            return collector == null ? "unknown" : collector.getOaidSource();
        } catch (Exception e) {
            // The warning is written only when logging is enabled; either way the caller gets
            // "unknown".
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SdkMonitor", "resolve OAID source failed: %s", e.getMessage());
            }
            return "unknown";
        }
    }

    /**
     * sdk_init_result — SDK init finished (success/failure).
     *
     * <p>Fields: {@code success / is_first_init / first_init_ts / build info /
     *   oaid_source / duration_ms / error_code}. first_init_ts is only reported
     *   when it is greater than 0.
     */
    public void reportSdkInitResult(boolean success, int errorCode,
                                    long durationMs,
                                    boolean isFirstInit, long firstInitTs) {
        // Unlike the other result events, this one gets its duration from the caller and does not
        // use pendingStarts. A durationMs of -1 leaves the field out, while 0 is sent as "0".
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            // Booleans are sent as the strings "true" or "false", and numbers are also turned into
            // strings below, so every value in params is a string.
            params.put("success", String.valueOf(success));
            params.put("is_first_init", String.valueOf(isFirstInit));
            // Only positive timestamps are sent; 0 or a negative value leaves first_init_ts out
            // altogether.
            if (firstInitTs > 0) {
                params.put("first_init_ts", String.valueOf(firstInitTs));
            }
            // putBuildInfo throws into this same catch. A failure there skips oaid_source,
            // duration_ms and error_code, but success, is_first_init and first_init_ts are already
            // set and still sent.
            putBuildInfo(params);
            params.put("oaid_source", resolveOaidSource());
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            // 0 means no error, so the error_code field is absent on success and a real code of 0
            // can never be reported.
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            logEventError("sdk_init_result", e);
        }
        LogReporter.getInstance().track("sdk_init_result", params);
    }

    /**
     * Put the compiled-in build information into the event params.
     */
    private void putBuildInfo(JSONObject params) throws JSONException {
        // All five values are constant literals, so they are the same on every sdk_init_result. In
        // the shown code this is the only event that calls this method.
        params.put("is_pack_sk", "1");
        params.put("is_pack_ac", "1");
        params.put("is_pack_oaid", "1");
        params.put("build_id", "20261012_nogit_1a165471fe30_17604486c43c_1f605df5936e_96c9ee165b8592076017525507bcd312");
        params.put("commit", "nogit");
    }

    /**
     * sdk_start_result — SDK start result.
     *
     * <p>Fields: {@code success / error_code / error_msg}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportSdkStartResult(boolean success, int errorCode, String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // The marker is taken before params are built, so it is used up even if building params
        // fails later. A second sdk_start_result without a new start gets -1 and no duration_ms.
        long durationMs = takeElapsedMs("sdk_start_start_sdk");
        JSONObject params = new JSONObject();
        try {
            params.put("success", String.valueOf(success));
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
            if (errorMsg != null) {
                params.put("error_msg", errorMsg);
            }
        } catch (JSONException e) {
            logEventError("sdk_start_result", e);
        }
        LogReporter.getInstance().track("sdk_start_result", params);
    }

    /**
     * ad_load_result — ad load result.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   success / template_id / creative_type / click_type / error_code / error_msg}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportAdLoadResult(String adType, String slotId, String loadId,
                                   String requestId, boolean success,
                                   String templateId, String creativeType, String clickType,
                                   int errorCode, String errorMsg) {
        // Passes a null extra, so this overload never sends the extra field.
        reportAdLoadResult(adType, slotId, loadId, requestId, success,
                templateId, creativeType, clickType, errorCode, errorMsg, null);
    }

    /**
     * ad_load_result with an additional {@code extra} field.
     *
     * <p>{@code extra} is only reported on success and when it is not empty.
     */
    public void reportAdLoadResult(String adType, String slotId, String loadId,
                                   String requestId, boolean success,
                                   String templateId, String creativeType, String clickType,
                                   int errorCode, String errorMsg, String extra) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // Example: the start was marked at 1000 ms and this runs at 1250 ms, so durationMs is 250
        // and duration_ms is sent as "250". If there is no marker, durationMs is -1 and the field
        // is left out.
        long durationMs = takeElapsedMs("ad_load_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            // success is always put, unlike the optional dimensions above, so every load result
            // has it.
            params.put("success", String.valueOf(success));
            if (templateId != null) params.put("template_id", templateId);
            if (creativeType != null) params.put("creative_type", creativeType);
            if (clickType != null) params.put("click_type", clickType);
            // On failure, extra is dropped even when it is supplied; on success, an empty string
            // is treated the same as null.
            if (success && extra != null && !extra.isEmpty()) {
                params.put("extra", extra);
            }
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
            // error_msg goes in whenever it is non-null, even when success is true, because
            // nothing here checks it against success.
            if (errorMsg != null) {
                params.put("error_msg", errorMsg);
            }
        } catch (JSONException e) {
            logEventError("ad_load_result", e);
        }
        LogReporter.getInstance().track("ad_load_result", params);
    }

    /**
     * ad_request_parse_error — request parse / protocol diagnostics.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / request_id /
     *   protocol / error_code / error_msg}.
     */
    public void reportAdRequestParseError(String adType, String slotId,
                                          String requestId, String protocol,
                                          int errorCode, String errorMsg) {
        // There is no load_id parameter, so this event cannot be joined to a load by load_id, and
        // it has no duration.
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (requestId != null) params.put("request_id", requestId);
            if (protocol != null) params.put("protocol", protocol);
            if (errorCode != 0) params.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null) params.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logEventError("ad_request_parse_error", e);
        }
        LogReporter.getInstance().track("ad_request_parse_error", params);
    }

    /**
     * ad_is_ready — ad availability query.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id}.
     */
    public void reportAdIsReady(String adType, String slotId, String loadId, String requestId) {
        // The ready query is not a start, so it leaves any pending ad_load or ad_show marker
        // untouched.
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
        } catch (JSONException e) {
            logEventError("ad_is_ready", e);
        }
        LogReporter.getInstance().track("ad_is_ready", params);
    }

    /**
     * ad_show_result — ad show result.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   ad_id / success / template_id / creative_type / click_type /
     *   error_code / error_msg}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportAdShowResult(String adType, String slotId, String loadId,
                                   String requestId, String adId, boolean success,
                                   String templateId, String creativeType, String clickType,
                                   int errorCode, String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // The key must be built exactly as in reportAdShowStart. Because it uses loadId and not
        // adId, a show result for a different ad under the same loadId still takes that marker.
        long durationMs = takeElapsedMs("ad_show_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (adId != null) params.put("ad_id", adId);
            // success is put after ad_id, so the JSON key order differs from ad_load_result;
            // nothing here depends on that order.
            params.put("success", String.valueOf(success));
            if (templateId != null) params.put("template_id", templateId);
            if (creativeType != null) params.put("creative_type", creativeType);
            if (clickType != null) params.put("click_type", clickType);
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
            if (errorMsg != null) {
                params.put("error_msg", errorMsg);
            }
        } catch (JSONException e) {
            logEventError("ad_show_result", e);
        }
        LogReporter.getInstance().track("ad_show_result", params);
    }

    /**
     * ad_template_create_result — template creation result.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   template_id / success / error_code}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportAdTemplateCreateResult(String adType, String slotId, String loadId,
                                             String requestId, String templateId,
                                             boolean success, int errorCode) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // This uses up the ad_template_create_start marker for this loadId whether the creation
        // succeeded or failed.
        long durationMs = takeElapsedMs("ad_template_create_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (templateId != null) params.put("template_id", templateId);
            params.put("success", String.valueOf(success));
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            // This event has no error_msg field; only a non-zero error code describes the failure.
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            logEventError("ad_template_create_result", e);
        }
        LogReporter.getInstance().track("ad_template_create_result", params);
    }

    /**
     * ad_video_prepare_result — video preparation result.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   player_type / success / error_code / error_msg}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportAdVideoPrepareResult(String adType, String slotId, String loadId,
                                           String requestId, String playerType,
                                           boolean success, int errorCode, String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // This pairs with reportAdVideoPrepareStart by loadId only; playerType is not part of the
        // key, so a prepare started with one player type is paired with a result that reports
        // another.
        long durationMs = takeElapsedMs("ad_video_prepare_start_" + loadId);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (playerType != null) params.put("player_type", playerType);
            params.put("success", String.valueOf(success));
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
            if (errorMsg != null) {
                params.put("error_msg", errorMsg);
            }
        } catch (JSONException e) {
            logEventError("ad_video_prepare_result", e);
        }
        LogReporter.getInstance().track("ad_video_prepare_result", params);
    }

    /**
     * ad_video_play_error — ad video playback error.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   player_type / error_code / error_msg}.
     */
    public void reportAdVideoPlayError(String adType, String slotId, String loadId,
                                       String requestId, String playerType,
                                       int errorCode, String errorMsg) {
        // A single event with no marker, so it does not end or affect a pending ad_video_prepare
        // pairing.
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (playerType != null) params.put("player_type", playerType);
            // error_code is left out when it is 0, the same rule the result events use.
            if (errorCode != 0) params.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null) params.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logEventError("ad_video_play_error", e);
        }
        LogReporter.getInstance().track("ad_video_play_error", params);
    }

    /**
     * ad_activity_lifecycle — ad page lifecycle diagnosis.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   lifecycle_event}.
     */
    public void reportAdActivityLifecycle(String adType, String slotId, String loadId,
                                          String requestId, String lifecycleEvent) {
        // Not paired with anything; each lifecycle step is its own event with no duration.
        if (!LogReporter.getInstance().isInitialized()) return;
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            // When lifecycleEvent is null, the event is still sent with only the ad dimensions
            // present.
            if (lifecycleEvent != null) {
                params.put("lifecycle_event", lifecycleEvent);
            }
        } catch (JSONException e) {
            logEventError("ad_activity_lifecycle", e);
        }
        LogReporter.getInstance().track("ad_activity_lifecycle", params);
    }

    /**
     * ad_track_result — tracking result.
     *
     * <p>Dimension fields: {@code ad_type / slot_id / load_id / request_id /
     *   ad_id / track_type / click_source / success / error_code}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportAdTrackResult(String adType, String slotId, String loadId,
                                    String requestId, String adId, String trackType,
                                    boolean success, int errorCode, String clickSource) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // The key must be concatenated in the same order as in reportAdTrackStart (loadId, then
        // "_", then trackType), or the lookup misses and duration_ms is left out.
        long durationMs = takeElapsedMs("ad_track_start_" + loadId + "_" + trackType);
        JSONObject params = new JSONObject();
        try {
            if (adType != null) params.put("ad_type", adType);
            if (slotId != null) params.put("slot_id", slotId);
            if (loadId != null) params.put("load_id", loadId);
            if (requestId != null) params.put("request_id", requestId);
            if (adId != null) params.put("ad_id", adId);
            if (trackType != null) params.put("track_type", trackType);
            if (clickSource != null) params.put("click_source", clickSource);
            // Dimensions come before success here, and click_source is passed as the last
            // argument, not next to trackType as in the start method.
            params.put("success", String.valueOf(success));
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            logEventError("ad_track_result", e);
        }
        LogReporter.getInstance().track("ad_track_result", params);
    }

    /**
     * remote_config_result — remote config fetch result.
     *
     * <p>Fields: {@code success / error_code}.
     * duration_ms optional (from pendingStarts pairing).
     */
    public void reportRemoteConfigResult(boolean success, int errorCode) {
        if (!LogReporter.getInstance().isInitialized()) return;
        // This literal must match the one stored by reportRemoteConfigStart; it is a fixed key, so
        // only one remote config fetch can be timed at a time.
        long durationMs = takeElapsedMs("remote_config_start_config");
        JSONObject params = new JSONObject();
        try {
            params.put("success", String.valueOf(success));
            if (durationMs >= 0) {
                params.put("duration_ms", String.valueOf(durationMs));
            }
            if (errorCode != 0) {
                params.put("error_code", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            logEventError("remote_config_result", e);
        }
        // The event is sent even if building params failed, carrying whatever was set before the
        // failure.
        LogReporter.getInstance().track("remote_config_result", params);
    }

    /* ========================== Public — remote config start ========================== */

    /**
     * remote_config_start — remote config fetch start; paired with remote_config_result.
     */
    public void reportRemoteConfigStart() {
        // No marker is stored before initialization, so a later remote_config_result would be sent
        // without duration_ms.
        if (!LogReporter.getInstance().isInitialized()) return;
        // A repeated start overwrites the earlier timestamp, so the next result measures from the
        // latest fetch start.
        markStart("remote_config_start_config");
        JSONObject params = new JSONObject();
        LogReporter.getInstance().track("remote_config_start", params);
    }

    /* ========================== Internal — start marker management ========================== */

    private void markStart(String k) {
        // put replaces any existing timestamp for the key. Entries are removed only by
        // takeElapsedMs, so a start that is never followed by its matching result stays in the
        // map.
        pendingStarts.put(k, System.currentTimeMillis());
    }

    /**
     * Pair and take the start marker — returns elapsed duration (ms) or -1.
     * The marker is removed from the map when present.
     */
    private long takeElapsedMs(String k) {
        // remove is atomic, so if two threads report the same result at once, only one gets the
        // timestamp and the other gets null and returns -1. The cast is needed because the map is
        // declared without type arguments.
        Long startTs = (Long) pendingStarts.remove(k);
        if (startTs == null) return -1;
        // Both times come from the wall clock. If the clock moved backward between start and
        // result the difference is negative, and callers then leave duration_ms out because they
        // only add it when it is at least 0.
        return System.currentTimeMillis() - startTs;
    }

    /* ========================== Best-effort exception policy ========================== */

    private static void logEventError(String eventKey, JSONException e) {
        // The exception is not rethrown, so the calling report method always goes on to track;
        // when logging is off the failure leaves no trace.
        if (SdkLogger.isEnabled()) {
            // The event key in the message tells which report method's params were partly built.
            SdkLogger.error("SdkMonitor", "build monitor params failed: eventKey=" + eventKey, e);
        }
    }
}

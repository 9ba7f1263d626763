/*
 * Sends monitoring events for SDK startup, ad loading, ad display, video preparation, tracking and
 * remote configuration through LogReporter, and sends nothing unless
 * LogReporter.getInstance().isInitialized() is true. Each report method fills a JSONObject with
 * only its non-null string fields and non-zero codes, turns booleans and numbers into strings, and
 * passes it to track under a fixed event name. Paired start and result methods share the
 * startTimes map: a start call stores the current time under a key, and the matching result call
 * removes it and reports the elapsed milliseconds as duration_ms. The lazily created singleton
 * means every caller shares one timer map.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.log.Logger;
import com.galrania.sdk.core.DeviceInfoCollector;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 监控数据上报。
 * <p>
 * 通过 {@link LogReporter} 上报，此类只需字符串化 event 专属字段。
 * 仅在 {@link LogReporter} 已初始化时上报。
 * </p>
 *
 * <h3>上报点汇总：</h3>
 * <pre>
 * 全局流程：
 *   sdk_init_result               — SDK 初始化结果（成功/失败）
 *   sdk_start_start               — StartSDK 开始执行
 *   sdk_start_result              — StartSDK 结果（成功/失败）
 *
 * 广告加载：
 *   ad_load_start                 — 开始加载广告
 *   ad_load_result                — 加载结果（成功/失败）
 *
 * 广告展示：
 *   ad_show_start                      — 开始展示广告
 *   ad_show_result                     — 展示结果（成功/失败）
 *   ad_template_create_start           — 模板 View 创建开始
 *   ad_template_create_result          — 模板 View 创建结果（成功/失败）
 *   ad_video_prepare_start             — 视频广告播放器 prepare 开始
 *   ad_video_prepare_result            — 视频广告 prepare 结果（成功/失败）
 *
 * 广告追踪：
 *   ad_activity_lifecycle              — Activity 生命周期事件
 *   ad_track_start                     — 追踪请求发起
 *   ad_track_result                    — 追踪请求结果
 *   ad_capability_unavailable          — 广告行为能力不可用
 *
 * 视频播放运行时：
 *   ad_video_play_error                — 视频播放错误
 *
 * 解析与就绪：
 *   ad_request_parse_error        — 广告请求解析失败
 *   ad_is_ready                   — 广告就绪查询
 *
 * 远程配置：
 *   remote_config_start           — 远程配置请求开始
 *   remote_config_result          — 远程配置请求结果
 * </pre>
 */
public final class AnalysisReporter {

    /** 耗时计时：key → 开始时间戳（ms）。 */
    private final ConcurrentHashMap<Object, Long> startTimes = new ConcurrentHashMap<>();

    /** 懒加载单例。 */
    private static volatile AnalysisReporter instance;

    /** 获取单例。 */
    public static AnalysisReporter getInstance() {
        // Double-checked locking: the unsynchronized null test skips the lock once the instance
        // exists. The field is volatile, so another thread never sees a reference to a half-built
        // object.
        if (instance == null) {
            synchronized (AnalysisReporter.class) {
                if (instance == null) {
                    // The second null test inside the lock stops two threads that both passed the
                    // outer check from each creating an instance.
                    instance = new AnalysisReporter();
                }
            }
        }
        // Every caller gets the same object, so timers started through one caller can be stopped
        // through another.
        return instance;
    }

    /** 私有构造。 */
    private AnalysisReporter() {
    }

    /** 标记开始计时。 */
    private void markStart(String key) {
        // put replaces any earlier start time under the same key, so a repeated start call
        // restarts the timer instead of adding a second entry. For example, a start at 1000 ms and
        // a restart at 1400 ms leave only 1400 in the map.
        startTimes.put(key, System.currentTimeMillis());
    }

    /** 停止计时并返回毫秒耗时；未开始计时返回 -1。 */
    private long stopTimer(String key) {
        // remove both reads and clears the entry, so each start time is used once. A second result
        // call for the same key finds nothing.
        Long start = startTimes.remove(key);
        // -1 marks a missing start, and callers test duration >= 0 before adding duration_ms.
        // Example: a start stored at 1000 and this call at 1250 returns 250, while an unknown key
        // returns -1.
        return start == null ? -1 : System.currentTimeMillis() - start;
    }

    /**
     * 注入打包标记与构建信息。
     */
    private void addPackInfo(JSONObject p) throws JSONException {
        // Adds fixed literal flags and build identifiers to the event. reportSdkInit is the only
        // caller in this class, so only sdk_init_result carries these fields.
        p.put("is_pack_sk", "1");
        p.put("is_pack_ac", "1");
        p.put("is_pack_oaid", "1");
        p.put("build_id", "20261012_nogit_1a165471fe30_17604486c43c_1f605df5936e_96c9ee165b8592076017525507bcd312");
        p.put("commit", "nogit");
    }

    /** 解析当前 OAID 来源，供 sdk_init_result 上报使用。 */
    private String resolveOaidSource() {
        try {
            // Any exception thrown while getting the collector or its source is caught below, so
            // the init report still goes out with a fallback value.
            DeviceInfoCollector collector = DeviceInfoCollector.getInstance();
            // A null collector gives "unknown" instead of a NullPointerException.
            return collector != null ? collector.getOaidSource() : "unknown";
        } catch (Exception e) {
            // The failure is written to the log only when logging is enabled; either way the
            // method returns "unknown" and never throws.
            if (Logger.isEnabled()) {
                Logger.warn("SdkMonitor", "resolve OAID source failed: %s", e.getMessage());
            }
            return "unknown";
        }
    }

    /** 构建监控参数失败时仅在日志开启时打印。 */
    private static void logBuildError(String eventKey, JSONException e) {
        // JSON build errors are only logged, never rethrown. Callers then send whatever fields
        // were added before the failure.
        if (Logger.isEnabled()) {
            Logger.error("SdkMonitor", "build monitor params failed: eventKey=" + eventKey, e);
        }
    }

    // ==================== 1. 全局初始化 ====================

    /**
     * 上报 SDK 初始化结果。
     *
     * @param success        是否初始化成功
     * @param errorCode      错误码（0 表示不上报）
     * @param durationMs     初始化耗时（毫秒），>=0 才注入
     * @param isFirstInit   是否为首次初始化
     * @param firstInitTsMs 首次初始化的时间戳（ms），>0 才注入
     */
    public void reportSdkInit(boolean success, int errorCode,
                       long durationMs, boolean isFirstInit, long firstInitTsMs) {
        // Returns before any work if LogReporter is not ready, so the init result is dropped, not
        // queued.
        if (!LogReporter.getInstance().isInitialized()) return;

        JSONObject json = new JSONObject();
        try {
            // Booleans are sent as the strings "true" or "false", matching the string-only fields
            // the other events use.
            json.put("success", String.valueOf(success));
            json.put("is_first_init", String.valueOf(isFirstInit));
            // A timestamp of 0 or less is treated as absent and the key is left out. For example,
            // passing 0 on a later init adds no first_init_ts.
            if (firstInitTsMs > 0) {
                json.put("first_init_ts", String.valueOf(firstInitTsMs));
            }
            // Pack flags and build info are added before the OAID source and the optional fields,
            // so a JSONException here also skips everything after it in the try block.
            addPackInfo(json);
            // resolveOaidSource never throws; it gives "unknown" when the collector is null or
            // fails.
            json.put("oaid_source", resolveOaidSource());
            // A duration of 0 is sent as "0"; only negative values such as -1 are left out.
            if (durationMs >= 0) {
                json.put("duration_ms", String.valueOf(durationMs));
            }
            // 0 means no error, so successful inits usually carry no error_code.
            if (errorCode != 0) {
                json.put("error_code", String.valueOf(errorCode));
            }
        } catch (JSONException e) {
            logBuildError("sdk_init_result", e);
        }
        // Runs even after a JSONException, so the event is sent with whatever fields were added
        // before the failure.
        LogReporter.getInstance().track("sdk_init_result", json);
    }

    // ==================== 2. StartSDK ====================

    /**
     * 上报 StartSDK 开始执行，并开始计时。
     */
    public void reportSdkStart() {
        // When LogReporter is not ready the timer is not started either, so a later
        // reportSdkStartResult finds no start time and leaves out duration_ms.
        if (!LogReporter.getInstance().isInitialized()) return;

        // The fixed key allows only one StartSDK timing at a time; a second start before the
        // result overwrites the first start time.
        markStart("sdk_start_start_sdk");

        JSONObject json = new JSONObject();
        // The start event carries no fields of its own, only what LogReporter adds.
        LogReporter.getInstance().track("sdk_start_start", json);
    }

    /**
     * 上报 StartSDK 执行结果。
     *
     * @param success   是否成功
     * @param errorCode 错误码（0 表示不上报）
     * @param errorMsg  错误消息
     */
    public void reportSdkStartResult(boolean success, int errorCode, String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The timer is stopped even when success is false, so failed starts also report how long
        // they took.
        long duration = stopTimer("sdk_start_start_sdk");

        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            // duration stays -1 when reportSdkStartStart never ran or its timer was already used,
            // and then no duration_ms is sent.
            if (duration >= 0)     json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)   json.put("error_code", String.valueOf(errorCode));
            // errorMsg is sent whenever it is non-null, even on success; only errorCode has a
            // 0-means-absent rule.
            if (errorMsg != null) json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("sdk_start_result", e);
        }
        // Always sent once the init gate passes, even if building the JSON failed partway.
        LogReporter.getInstance().track("sdk_start_result", json);
    }

    // ==================== 3. 广告加载 ====================

    /**
     * 上报开始加载广告，并以 loadId 开始计时。
     *
     * @param adType    广告类型
     * @param slotId    广告位 ID
     * @param loadId    加载标识
     * @param requestId 请求标识
     */
    public void reportAdLoadStart(String adType, String slotId, String loadId,
                           String requestId) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The key contains loadId as text, so a null loadId gives the key "ad_load_start_null",
        // and all loads with a null loadId share one timer. The result call must pass the same
        // loadId to find this start time.
        markStart("ad_load_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            // Each field is added only when non-null, so the payload holds exactly the identifiers
            // the caller supplied.
            if (adType != null)    json.put("ad_type", adType);
            if (slotId != null)    json.put("slot_id", slotId);
            if (loadId != null)    json.put("load_id", loadId);
            if (requestId != null) json.put("request_id", requestId);
        } catch (JSONException e) {
            logBuildError("ad_load_start", e);
        }
        // The load timer stays in startTimes until reportAdLoadResult is called with the same
        // loadId.
        LogReporter.getInstance().track("ad_load_start", json);
    }

    /**
     * 上报加载结果（不含 extra）。
     *
     * @param success      是否成功
     * @param templateId   模板 ID
     * @param creativeType 广告创意类型
     * @param clickType    广告点击类型
     * @param errorCode    错误码（0 表示不上报）
     * @param errorMsg     错误消息
     */
    public void reportAdLoadResult(String adType, String slotId, String loadId, String requestId,
                            boolean success, String templateId, String creativeType,
                            String clickType, int errorCode, String errorMsg) {
        // Passes null for extra, so the full overload adds no extra field.
        reportAdLoadResult(adType, slotId, loadId, requestId, success, templateId,
                           creativeType, clickType, errorCode, errorMsg, null);
    }

    /**
     * 上报加载结果（含 extra）。
     *
     * @param extra 附加信息字符串，仅在成功且非空时注入。
     */
    public void reportAdLoadResult(String adType, String slotId, String loadId, String requestId,
                            boolean success, String templateId, String creativeType,
                            String clickType, int errorCode, String errorMsg, String extra) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // Uses the same "ad_load_start_" prefix as reportAdLoadStart; a different loadId string
        // gives -1 and no duration_ms.
        long duration = stopTimer("ad_load_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            json.put("success", String.valueOf(success));
            if (templateId != null)    json.put("template_id", templateId);
            if (creativeType != null)  json.put("creative_type", creativeType);
            if (clickType != null)     json.put("click_type", clickType);

            // extra：仅成功时追加
            if (success && extra != null && !extra.isEmpty()) {
                // Example: success=true with extra "abc" adds it, while success=false or an empty
                // string adds nothing.
                json.put("extra", extra);
            }

            // The timing is reported for both successful and failed loads whenever the matching
            // start was recorded.
            if (duration >= 0)         json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)        json.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null)      json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("ad_load_result", e);
        }
        LogReporter.getInstance().track("ad_load_result", json);
    }

    /**
     * 上报广告请求解析失败。
     *
     * @param adType    广告类型
     * @param slotId    广告位 ID（可为 null）
     * @param requestId 请求 ID（可为 null）
     * @param protocol  协议名称
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public void reportAdRequestParseError(String adType, String slotId, String requestId,
                                   String protocol, int errorCode, String errorMsg) {
        // No timer here: the parse error is a one-off event with no paired start call.
        if (!LogReporter.getInstance().isInitialized()) return;

        JSONObject json = new JSONObject();
        try {
            if (adType != null)    json.put("ad_type", adType);
            if (slotId != null)    json.put("slot_id", slotId);
            if (requestId != null) json.put("request_id", requestId);
            if (protocol != null)  json.put("protocol", protocol);
            // An errorCode of 0 is left out here too, even though this event always reports a
            // failure.
            if (errorCode != 0)    json.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null)  json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("ad_request_parse_error", e);
        }
        // Sent even if some fields failed to be added; a caller passing all nulls still produces
        // an event with no fields of its own.
        LogReporter.getInstance().track("ad_request_parse_error", json);
    }

    /**
     * 上报广告就绪查询。
     *
     * @param adType    广告类型
     * @param slotId    广告位 ID（可为 null）
     * @param loadId    加载标识（可为 null）
     * @param requestId 请求标识（可为 null）
     */
    public void reportAdIsReady(String adType, String slotId, String loadId,
                         String requestId) {
        // A readiness query is sent as a single event and does not touch startTimes.
        if (!LogReporter.getInstance().isInitialized()) return;

        JSONObject json = new JSONObject();
        try {
            if (adType != null)    json.put("ad_type", adType);
            if (slotId != null)    json.put("slot_id", slotId);
            if (loadId != null)    json.put("load_id", loadId);
            if (requestId != null) json.put("request_id", requestId);
        } catch (JSONException e) {
            logBuildError("ad_is_ready", e);
        }
        LogReporter.getInstance().track("ad_is_ready", json);
    }

    // ==================== 5. 广告展示 ====================

    /**
     * 上报开始展示广告，并以 loadId 开始计时。
     *
     * @param adType       广告类型
     * @param slotId       广告位 ID
     * @param loadId       加载ID
     * @param requestId    请求ID
     * @param adId         广告ID
     * @param templateId   模板ID
     * @param creativeType 创意类型
     * @param clickType    点击类型
     */
    public void reportAdShowStart(String adType, String slotId, String loadId,
                           String requestId, String adId, String templateId,
                           String creativeType, String clickType) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The "ad_show_start_" prefix keeps show timing apart from load timing for the same
        // loadId. Example: loadId "L1" gives "ad_show_start_L1", while the load timer uses
        // "ad_load_start_L1".
        markStart("ad_show_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            if (adId != null)          json.put("ad_id", adId);
            if (templateId != null)    json.put("template_id", templateId);
            if (creativeType != null)  json.put("creative_type", creativeType);
            if (clickType != null)     json.put("click_type", clickType);
        } catch (JSONException e) {
            logBuildError("ad_show_start", e);
        }
        LogReporter.getInstance().track("ad_show_start", json);
    }

    /**
     * 上报广告展示结果。
     *
     * @param success      是否成功
     * @param errorCode    错误码（0 表示不上报）
     * @param errorMsg     错误消息
     */
    public void reportAdShowResult(String adType, String slotId, String loadId,
                            String requestId, String adId, boolean success,
                            String templateId, String creativeType,
                            String clickType, int errorCode,
                            String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // Stopping removes the show start time, so calling this result twice for one loadId
        // reports duration_ms only the first time.
        long duration = stopTimer("ad_show_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            if (adId != null)          json.put("ad_id", adId);
            // success is always present, unlike the optional identifiers around it.
            json.put("success", String.valueOf(success));
            if (templateId != null)    json.put("template_id", templateId);
            if (creativeType != null)  json.put("creative_type", creativeType);
            if (clickType != null)     json.put("click_type", clickType);
            // Elapsed time from reportAdShowStart with the same loadId, added only when that start
            // was recorded.
            if (duration >= 0)         json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)   json.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null) json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("ad_show_result", e);
        }
        LogReporter.getInstance().track("ad_show_result", json);
    }

    /**
     * 上报模板 View 创建开始，并以 loadId 开始计时。
     *
     * @param adType     广告类型
     * @param slotId     广告位 ID
     * @param loadId     加载 ID
     * @param requestId  请求 ID
     * @param templateId 模板 ID
     */
    public void reportAdTemplateCreateStart(String adType, String slotId, String loadId,
                                     String requestId, String templateId) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // put 覆盖同一 loadId 上次残留的开始时间
        markStart("ad_template_create_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)    json.put("ad_type", adType);
            if (slotId != null)    json.put("slot_id", slotId);
            if (loadId != null)    json.put("load_id", loadId);
            if (requestId != null) json.put("request_id", requestId);
            if (templateId != null) json.put("template_id", templateId);
        } catch (JSONException e) {
            logBuildError("ad_template_create_start", e);
        }
        LogReporter.getInstance().track("ad_template_create_start", json);
    }

    /**
     * 上报模板 View 创建结果。
     *
     * @param success      是否创建成功
     * @param errorCode    错误码（0 表示不上报）
     */
    public void reportAdTemplateCreateResult(String adType, String slotId, String loadId,
                                      String requestId, String templateId,
                                      boolean success,
                                      int errorCode) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // Reads the start time saved under "ad_template_create_start_" plus loadId. A leftover
        // start overwritten by a newer start call is measured from the newer time.
        long duration = stopTimer("ad_template_create_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)    json.put("ad_type", adType);
            if (slotId != null)    json.put("slot_id", slotId);
            if (loadId != null)    json.put("load_id", loadId);
            if (requestId != null) json.put("request_id", requestId);
            if (templateId != null) json.put("template_id", templateId);
            // This result has no error message parameter; a failure is described only by
            // errorCode.
            json.put("success", String.valueOf(success));
            if (duration >= 0)     json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)    json.put("error_code", String.valueOf(errorCode));
        } catch (JSONException e) {
            logBuildError("ad_template_create_result", e);
        }
        LogReporter.getInstance().track("ad_template_create_result", json);
    }

    /**
     * 上报视频广告播放器准备开始，并以 loadId 开始计时。
     *
     * @param adType      广告类型
     * @param slotId      广告位 ID
     * @param loadId      加载ID
     * @param requestId   请求ID
     * @param playerType  播放器类型
     */
    public void reportAdVideoPrepareStart(String adType, String slotId, String loadId,
                                   String requestId, String playerType) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The video prepare timer uses its own prefix, so it can run alongside the show and
        // template timers for the same loadId.
        markStart("ad_video_prepare_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)       json.put("ad_type", adType);
            if (slotId != null)       json.put("slot_id", slotId);
            if (loadId != null)       json.put("load_id", loadId);
            if (requestId != null)    json.put("request_id", requestId);
            if (playerType != null)   json.put("player_type", playerType);
        } catch (JSONException e) {
            logBuildError("ad_video_prepare_start", e);
        }
        LogReporter.getInstance().track("ad_video_prepare_start", json);
    }

    /**
     * 上报视频广告播放器准备结果。
     *
     * @param adType      广告类型
     * @param slotId      广告位 ID
     * @param loadId      加载ID
     * @param requestId   请求ID
     * @param playerType  播放器类型
     * @param success     是否成功
     * @param errorCode   错误码（0 表示不上报）
     * @param errorMsg    错误消息
     */
    public void reportAdVideoPrepareResult(String adType, String slotId, String loadId,
                                    String requestId, String playerType,
                                    boolean success,
                                    int errorCode, String errorMsg) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // A missing or already-used prepare start leaves duration at -1, and duration_ms is left
        // out.
        long duration = stopTimer("ad_video_prepare_start_" + loadId);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)       json.put("ad_type", adType);
            if (slotId != null)       json.put("slot_id", slotId);
            if (loadId != null)       json.put("load_id", loadId);
            if (requestId != null)    json.put("request_id", requestId);
            if (playerType != null)   json.put("player_type", playerType);
            json.put("success", String.valueOf(success));
            if (duration >= 0)        json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)       json.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null)     json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("ad_video_prepare_result", e);
        }
        LogReporter.getInstance().track("ad_video_prepare_result", json);
    }

    /**
     * 上报视频播放错误（与 prepare 结果分开上报）。
     *
     * @param adType      广告类型
     * @param slotId      广告位 ID
     * @param loadId      加载ID
     * @param requestId   请求ID
     * @param playerType  播放器类型
     * @param errorCode   错误码（0 表示不上报）
     * @param errorMsg    错误消息
     */
    public void reportAdVideoPlayError(String adType, String slotId, String loadId,
                                 String requestId, String playerType,
                                 int errorCode, String errorMsg) {
        // Playback errors are sent as their own event, apart from ad_video_prepare_result, and
        // never read or change startTimes.
        if (!LogReporter.getInstance().isInitialized()) return;

        // errorCode 0 and a null errorMsg give an event carrying only the identifiers.
        JSONObject json = new JSONObject();
        try {
            if (adType != null)       json.put("ad_type", adType);
            if (slotId != null)       json.put("slot_id", slotId);
            if (loadId != null)       json.put("load_id", loadId);
            if (requestId != null)    json.put("request_id", requestId);
            if (playerType != null)   json.put("player_type", playerType);
            if (errorCode != 0)       json.put("error_code", String.valueOf(errorCode));
            if (errorMsg != null)     json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            logBuildError("ad_video_play_error", e);
        }
        LogReporter.getInstance().track("ad_video_play_error", json);
    }

    // ==================== 6. 广告追踪 ====================

    /**
     * 上报 Activity 生命周期事件。
     *
     * @param adType        ad_type
     * @param slotId        广告位 ID
     * @param loadId        加载 ID
     * @param requestId     请求 ID
     * @param lifecycleEvent 生命周期事件名
     */
    public void reportAdActivityLifecycle(String adType, String slotId, String loadId,
                                   String requestId, String lifecycleEvent) {
        // Each lifecycle event is sent as its own event with no timing.
        if (!LogReporter.getInstance().isInitialized()) return;

        JSONObject json = new JSONObject();
        try {
            if (adType != null)          json.put("ad_type", adType);
            if (slotId != null)          json.put("slot_id", slotId);
            if (loadId != null)          json.put("load_id", loadId);
            if (requestId != null)       json.put("request_id", requestId);
            if (lifecycleEvent != null)  json.put("lifecycle_event", lifecycleEvent);
        } catch (JSONException e) {
            logBuildError("ad_activity_lifecycle", e);
        }
        LogReporter.getInstance().track("ad_activity_lifecycle", json);
    }

    /**
     * 上报广告追踪请求开始，并以 loadId + trackType 开始计时。
     *
     * @param adType      ad_type
     * @param slotId      广告位 ID
     * @param loadId      加载 ID
     * @param requestId   请求 ID
     * @param adId        广告 ID
     * @param trackType   追踪类型
     * @param clickSource 点击来源
     */
    public void reportAdTrackStart(String adType, String slotId, String loadId,
                             String requestId, String adId,
                             String trackType, String clickSource) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // Adding trackType to the key lets different track types for one load run separate timers.
        // Example: loadId "L1" with trackType "click" gives "ad_track_start_L1_click", apart from
        // any other trackType for "L1".
        markStart("ad_track_start_" + loadId + "_" + trackType);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            if (adId != null)          json.put("ad_id", adId);
            if (trackType != null)     json.put("track_type", trackType);
            if (clickSource != null)   json.put("click_source", clickSource);
        } catch (JSONException e) {
            logBuildError("ad_track_start", e);
        }
        LogReporter.getInstance().track("ad_track_start", json);
    }

    /**
     * 上报广告追踪请求结果。
     *
     * @param adType      ad_type
     * @param slotId      广告位 ID
     * @param loadId      加载 ID
     * @param requestId   请求 ID
     * @param adId        广告 ID
     * @param trackType   追踪类型
     * @param success     是否成功
     * @param errorCode   错误码（0 表示不上报）
     * @param clickSource 点击来源
     */
    public void reportAdTrackResult(String adType, String slotId, String loadId,
                              String requestId, String adId, String trackType,
                              boolean success, int errorCode,
                              String clickSource) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The key must be rebuilt from the same loadId and trackType used at start; if either
        // differs the lookup misses and duration_ms is left out.
        long duration = stopTimer("ad_track_start_" + loadId + "_" + trackType);

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            if (adId != null)          json.put("ad_id", adId);
            if (trackType != null)     json.put("track_type", trackType);
            if (clickSource != null)   json.put("click_source", clickSource);
            // success is added after click_source; the order of fields does not change the JSON
            // object's meaning.
            json.put("success", String.valueOf(success));
            if (duration >= 0)         json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)        json.put("error_code", String.valueOf(errorCode));
        } catch (JSONException e) {
            logBuildError("ad_track_result", e);
        }
        LogReporter.getInstance().track("ad_track_result", json);
    }

    /**
     * 上报广告行为能力不可用。
     *
     * @param adType      ad_type
     * @param slotId      广告位 ID
     * @param loadId      加载 ID
     * @param requestId   请求 ID
     * @param adId        广告 ID
     * @param templateId  模板 ID
     * @param capability  能力类型
     * @param reason      原因
     */
    public void reportAdCapabilityUnavailable(String adType, String slotId, String loadId,
                                        String requestId, String adId, String templateId,
                                        String capability, String reason) {
        if (!LogReporter.getInstance().isInitialized()) return;

        JSONObject json = new JSONObject();
        try {
            if (adType != null)        json.put("ad_type", adType);
            if (slotId != null)        json.put("slot_id", slotId);
            if (loadId != null)        json.put("load_id", loadId);
            if (requestId != null)     json.put("request_id", requestId);
            if (adId != null)          json.put("ad_id", adId);
            if (templateId != null)    json.put("template_id", templateId);
            if (capability != null)    json.put("capability", capability);
            if (reason != null)        json.put("reason", reason);
        } catch (JSONException e) {
            logBuildError("ad_capability_unavailable", e);
        }
        LogReporter.getInstance().track("ad_capability_unavailable", json);
    }

    // ==================== 7. 远程配置 ====================

    /**
     * 上报远程配置请求开始，并开始计时。
     */
    public void reportRemoteConfigStart() {
        // As with the other start calls, no timer is stored when LogReporter is not ready.
        if (!LogReporter.getInstance().isInitialized()) return;

        // One fixed key means overlapping remote config requests share a timer, and the latest
        // start overwrites the earlier one.
        markStart("remote_config_start_config");

        JSONObject json = new JSONObject();
        LogReporter.getInstance().track("remote_config_start", json);
    }

    /**
     * 上报远程配置请求结果。
     *
     * @param success   是否成功
     * @param errorCode 错误码（0 表示不上报）
     */
    public void reportRemoteConfigResult(boolean success, int errorCode) {
        if (!LogReporter.getInstance().isInitialized()) return;

        // The remote config start time is removed here, so only the first result after a start
        // reports duration_ms.
        long duration = stopTimer("remote_config_start_config");

        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            if (duration >= 0)     json.put("duration_ms", String.valueOf(duration));
            if (errorCode != 0)    json.put("error_code", String.valueOf(errorCode));
        } catch (JSONException e) {
            logBuildError("remote_config_result", e);
        }
        // Sent with success and any optional timing or error code, even if building the JSON
        // failed partway.
        LogReporter.getInstance().track("remote_config_result", json);
    }

}

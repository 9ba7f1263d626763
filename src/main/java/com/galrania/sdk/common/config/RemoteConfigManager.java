package com.galrania.sdk.common.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.network.SharedRequestQueue;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.common.volley.JsonObjectRequest;
import com.galrania.sdk.common.volley.NetworkResponse;
import com.galrania.sdk.common.volley.NoConnectionError;
import com.galrania.sdk.common.volley.Request;
import com.galrania.sdk.common.volley.RequestQueue;
import com.galrania.sdk.common.volley.Response;
import com.galrania.sdk.common.volley.TimeoutError;
import com.galrania.sdk.common.volley.VolleyError;
import com.galrania.sdk.core.AdServerCodes;
import com.galrania.sdk.core.BackoffRetryPolicy;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置管理器
 *
 * 功能：单例 + 首次拉取 + 本地缓存 + 失败兜底默认值 + 定时刷新(默认 6h) + 监听器通知。
 */
public class RemoteConfigManager {

    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object to another thread.
     */
    private static volatile RemoteConfigManager instance;
    /**
     * Read once per attempt by fetchOutcome. While it is null, every attempt ends as
     * payload_unavailable with code 6003 and is not retried.
     */
    private volatile ConfigRequestProvider slotProvider; // 业务注入：根据 appId 返回一次请求的 body 与 headers

    /**
     * Serialises creation of requestQueue in ensureRequestQueue, which can be reached from the
     * init thread and from the main looper at the same time.
     */
    private final Object initLock = new Object();

    // 默认配置
    private static final JSONObject DEFAULT_CONFIG = new JSONObject();
    /**
     * Matches a scheme followed by "://" and the rest of the run up to whitespace, ignoring case.
     * sanitizeForLog replaces every match with <redacted-url> before the sensitive-key pass runs.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)\\b[a-z][a-z0-9+.-]*://\\S+");
    /**
     * Group 1 keeps an optionally quoted key name plus its ":" or "=" separator. The value, either
     * a quoted string or a run ending at whitespace, comma, semicolon, brace or ampersand, is
     * replaced. For example, "app_key=abc123&x" becomes "app_key=<redacted>&x".
     */
    private static final Pattern SENSITIVE_PATTERN = Pattern.compile(
        "(?i)([\"']?(?:x-sign|app[_-]?key|app[_-]?secret|oaid|uuid|device[_-]?id" +
        "|android[_-]?id|advertising[_-]?id|idfa|gaid|imei|meid|mac(?:[_-]?address)?)[\"']?\\s*[:=]\\s*)" +
        "(?:[\"'][^\"']*[\"']|[^\\s,;}&]+)");

    static {
        // The frequency limits sit at top level here, not under global_settings, so the limit
        // getters reach them through their top-level fallback. Timeouts are in milliseconds, while
        // refresh_interval is in seconds; getRefreshIntervalMs multiplies it by 1000.
        try {
            DEFAULT_CONFIG.put("freq_global_day_limit", -1);
            DEFAULT_CONFIG.put("freq_global_month_limit", -1);
            DEFAULT_CONFIG.put("freq_type_day_limit", new JSONObject()
                    .put("splash", -1)
                    .put("reward_video", -1)
                    .put("interstitial", -1)
                    .put("banner", -1)
                    .put("native", -1)
                    .put("native_template", -1));
            DEFAULT_CONFIG.put("request_timeout", 5000L);
            DEFAULT_CONFIG.put("splash_timeout", 5000L);
            DEFAULT_CONFIG.put("reward_video_timeout", 5000L);
            DEFAULT_CONFIG.put("interstitial_timeout", 5000L);
            DEFAULT_CONFIG.put("native_timeout", 5000L);
            DEFAULT_CONFIG.put("max_retry_count", 1);
            DEFAULT_CONFIG.put("i_a_collect_delay_hours", 72);
            DEFAULT_CONFIG.put("refresh_interval", 21600L);
            DEFAULT_CONFIG.put("enable_debug_mode", false);
            DEFAULT_CONFIG.put("analysis_upload_enabled", true);
            DEFAULT_CONFIG.put("config_base_url", "https://cfg-ssp.adnet.example");
            DEFAULT_CONFIG.put("ad_base_url", "https://sdk-ssp.adnet.example");
            DEFAULT_CONFIG.put("log_report_base_url", "https://rpt-ssp.adnet.example");
        } catch (Exception e) {
            // If a put throws, DEFAULT_CONFIG keeps whatever keys were added before the failure.
            // Getters still return their own default arguments for any missing key.
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("RemoteConfig", "DEFAULT_CONFIG init failed", e);
            }
        }
    }

    /**
     * Bounds a value inclusively; for example, clamp(150, 1, 100) gives 100 and clamp(0, 1, 100)
     * gives 1.
     */
    private int clamp(int val, int min, int max) {
        return val < min ? min : (val > max ? max : val);
    }
    /**
     * Only service code 90302 is retried, and only for attempts 0, 1 and 2. That allows up to four
     * tries on one URL, with the retry posted at zero delay.
     */
    private boolean shouldRetryBusinessError(int code, int attempt) {
        return code == AdServerCodes.CODE_CONFIG_AGED && attempt < 3;
    }
    /**
     * Reached only when processing a response throws. It replaces the live config even if a good
     * one is already in memory: first with the parsed cache for this scope, otherwise with the
     * shared DEFAULT_CONFIG object itself rather than a copy.
     */
    private void loadCachedOrDefault() {
        String cached = SpManager.getString(cacheKey(), null);
        if (cached != null && !cached.isEmpty()) {
            try {
                // A cache that cannot be parsed is logged and falls through to the hardcoded
                // defaults below.
                config = new JSONObject(cached);
                ApiUrls.applyRemoteConfig(config);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("RemoteConfig", "Fallback to local cached config, keys=%d", config.length());
                }
                return;
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("RemoteConfig", "Failed to parse local cached config during fallback", e);
                }
            }
        }
        config = DEFAULT_CONFIG;
        ApiUrls.applyRemoteConfig(config);
        if (SdkLogger.isEnabled()) SdkLogger.warn("RemoteConfig", "Fallback to hardcoded default config");
    }

    // Volley 初始化容错
    private volatile Throwable initError;

    /**
     * Retries and scheduled refreshes are posted here. The first fetch therefore runs on the init
     * thread, while later attempts, including their provider.fetch calls, run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets notifyListeners iterate while a listener adds or removes listeners from
     * inside its own callback.
     */
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    // 定时刷新任务
    private Runnable refreshTask;

    // 业务状态
    private volatile JSONObject config;
    /**
     * Held only in memory, so the first successful save after each init always writes to
     * SharedPreferences, even when the JSON matches what was cached.
     */
    private volatile String lastSavedJson;
    private Context appContext;                // 仅持有 Application Context
    /**
     * Stays null until ensureRequestQueue succeeds. destroy shuts the shared queue down only when
     * this was set.
     */
    private volatile RequestQueue requestQueue;
    /**
     * Set in executeFetch right before enqueueing. The previous request is cancelled first so that
     * at most one config request is in flight.
     */
    private Request pendingRequest;     // 单请求位：仅保留一个进行中请求
    /**
     * Scopes the cache and timestamp keys through scopeKey. A null or empty id maps to the
     * "default" scope.
     */
    private volatile String appId;                     // 多 AppId 隔离
    /**
     * Always copied into a local variable before each call, so a concurrent destroy setting it to
     * null between the null check and the call cannot cause a NullPointerException.
     */
    private volatile RemoteConfigCallback callback;

    private volatile boolean debugEnabled; // 调试状态开关，默认关闭；关闭时不更新请求状态

    // 请求状态（仅调试开启时更新）
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Incremented by init and by destroy. Async steps compare the value they captured against it
     * through isCurrentGeneration and quietly stop on a mismatch.
     */
    private final AtomicInteger generation = new AtomicInteger(0); // 用于隔离重复 init/destroy 带来的旧链路更新
    /**
     * Held while bumping generation in destroy and while checking it in the publish methods. A
     * stale attempt therefore cannot overwrite state after destroy has reset it.
     */
    private final Object stateLock = new Object();
    private volatile RequestState state = RequestState.unavailableState(null);

    /**
     * Private so instances come only from getInstance.
     */
    private RemoteConfigManager() {}

    /**
     * Double-checked locking: the unsynchronised read is the fast path, and the synchronised
     * second check stops two threads from both constructing an instance.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * RemoteConfig 只持有一个 RequestProvider。
     * provider 负责返回本次请求的 body 与 headers，RemoteConfig 负责网络请求、缓存和刷新。
     */
    public interface ConfigRequestProvider {
        /**
         * Called with the current appId on every attempt, including retries and scheduled
         * refreshes, so each request carries a freshly produced body and headers. An exception
         * thrown here is captured and reported as payload_unavailable.
         */
        ConfigResponse fetch(String appId);
    }

    /**
     * Headers are copied into an unmodifiable map when constructed, so later changes to the
     * caller's map never reach the request; null becomes an empty map. The body is stored as
     * given.
     */
    public static final class ConfigResponse {
        private final JSONObject body;
        private final Map<String, String> headers;

        public ConfigResponse(JSONObject body, Map<String, String> headers) {
            this.body = body;
            this.headers = headers != null ?
                    Collections.unmodifiableMap(new HashMap<>(headers)) :
                    Collections.emptyMap();
        }

        public JSONObject getBody() {
            return body;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    // 重复调用不会重新初始化，已有配置保持可用。
    public void init(Context context, String appId, ConfigRequestProvider provider) {
        // The compare-and-set lets only the first call proceed. A later call keeps the app id and
        // provider from the first one, even if its arguments differ, until destroy resets the
        // flag.
        if (!initialized.compareAndSet(false, true)) {
            if (SdkLogger.isEnabled()) SdkLogger.warn("RemoteConfig", "RemoteConfigManager already initialized");
            return;
        }
        // Only the application context is stored, so an Activity passed in is not retained;
        // context itself must not be null.
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.slotProvider = provider;

        // Called before the cache is read, so ApiUrls begins from its reset state. The cached or
        // fetched config for this app id is then applied on top of it.
        ApiUrls.resetUrls();
        // Captured once and handed to every step of this startup chain, including retries and
        // refreshes it later schedules.
        final int currentGeneration = generation.incrementAndGet();
        publishUnavailable(appId, currentGeneration);
        if (SdkLogger.isEnabled()) SdkLogger.info("RemoteConfig", "RemoteConfigManager initialized, appId=%s", appId);

        // Cache reads, queue creation and the first provider call happen off the caller's thread.
        new Thread(() -> {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("RemoteConfig", "Remote config init thread start, generation=%d, scope=%s", currentGeneration, scopeKey());
            }
            // Checked again between each step, so a destroy during startup stops the thread
            // without touching the new state.
            if (!isCurrentGeneration(currentGeneration)) return;
            ensureRequestQueue();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("RemoteConfig", "Remote config request queue ready=%s, generation=%d", requestQueue != null, currentGeneration);
            }
            if (!isCurrentGeneration(currentGeneration)) return;

            // 先加载本地缓存
            loadLocalConfig(currentGeneration);
            if (!isCurrentGeneration(currentGeneration)) return;

            // Stored per scope; 0 means this app id has never completed a successful fetch.
            long lastFetchTime = SpManager.getLong(lastFetchKey(), 0);
            long now = System.currentTimeMillis();
            // Example: with a 6 h interval (21,600,000 ms) and a fetch 2 h ago, elapsed is
            // 7,200,000. The network is skipped and the next refresh is scheduled 14,400,000 ms
            // from now.
            long elapsed = now - lastFetchTime;
            // Read after loadLocalConfig, so a refresh_interval from the cached config already
            // applies to this decision.
            long intervalMs = getRefreshIntervalMs();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(
                        "RemoteConfig",
                        "Remote config refresh window checked, lastFetchTime=%d, elapsedMs=%d, intervalMs=%d, hasLocal=%s",
                        lastFetchTime,
                        elapsed,
                        intervalMs,
                        config != null
                );
            }
            // All three conditions must hold. A missing or corrupt cache leaves config null and
            // forces a fetch even if the last fetch was recent.
            if (lastFetchTime > 0 && elapsed < intervalMs && config != null) {
                publishCacheHit(currentGeneration);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("RemoteConfig", "Config fetched recently (%d min ago), skip network request", elapsed / 60000);
                }
                // Listeners are told about the cached config here, on the init thread, because no
                // network result will follow until the scheduled refresh.
                notifyListeners();
                scheduleRefreshAfter(intervalMs - elapsed, currentGeneration);
            } else {
                startFetch(0, currentGeneration);
            }
        }, "RemoteConfig-Init").start();
    }

    /** 释放资源：取消请求/移除回调/清空监听器/关闭定时刷新 */
    public void destroy() {
        // The bump and the reset happen together under stateLock, so any publish call that enters
        // afterwards sees the new generation and returns.
        synchronized (stateLock) {
            generation.incrementAndGet();
            state = RequestState.unavailableState(null);
        }
        // Passing null removes every pending post on mainHandler, which covers both queued retries
        // and the refresh task.
        mainHandler.removeCallbacksAndMessages(null);
        cancelScheduledRefresh();

        // Cancelling stops the in-flight request. Any listener that still fires is dropped by its
        // generation check.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (requestQueue != null) {
            SharedRequestQueue.shutdown();
            requestQueue = null;
        }

        // Listeners and the callback are not kept across destroy, so callers must register them
        // again after the next init.
        listeners.clear();
        callback = null;
        config = null;
        lastSavedJson = null;
        initError = null;
        appId = null;
        slotProvider = null;
        // Resetting the flag is what allows init to run again after destroy.
        initialized.set(false);
        appContext = null; // 避免静态持有 Context
        ApiUrls.resetUrls();
        if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "RemoteConfigManager destroyed");
    }

    
    // 工具方法

    public String getString(String key, String defaultValue) {
        // DEFAULT_CONFIG is consulted only while config is null. Once a config is loaded, a key
        // absent from it yields defaultValue rather than the hardcoded default.
        if (config != null) return config.optString(key, defaultValue);
        if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Config not loaded yet, using default for key: %s", key);
        return DEFAULT_CONFIG.optString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Same lookup order as getString; optInt also converts numeric strings and truncates
        // doubles.
        if (config != null) return config.optInt(key, defaultValue);
        if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Config not loaded yet, using default for key: %s", key);
        return DEFAULT_CONFIG.optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        // Same lookup order as getString, returning a long.
        if (config != null) return config.optLong(key, defaultValue);
        if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Config not loaded yet, using default for key: %s", key);
        return DEFAULT_CONFIG.optLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Same lookup order as getString; optBoolean also accepts the strings "true" and "false".
        if (config != null) return config.optBoolean(key, defaultValue);
        if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Config not loaded yet, using default for key: %s", key);
        return DEFAULT_CONFIG.optBoolean(key, defaultValue);
    }

    /**
     * True only for keys present in the loaded config, or in DEFAULT_CONFIG while no config is
     * loaded.
     */
    public boolean hasKey(String key) {
        if (config != null) return config.has(key);
        return DEFAULT_CONFIG.has(key);
    }

    // 常用快捷读取

    public int getGlobalDayLimit() {
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null) return -1;
        // When global_settings exists, only it is consulted. For example, {"global_settings":{},
        // "freq_global_day_limit":50} returns -1, not 50, unlike getIntSetting, which checks has
        // first.
        JSONObject gs = src.optJSONObject("global_settings");
        if (gs != null) return gs.optInt("freq_global_day_limit", -1);
        return src.optInt("freq_global_day_limit", -1);
    }

    public int getGlobalMonthLimit() {
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null) return -1;
        JSONObject gs = src.optJSONObject("global_settings");
        // Same rule as the day limit: the presence of global_settings hides the top-level value.
        if (gs != null) return gs.optInt("freq_global_month_limit", -1);
        return src.optInt("freq_global_month_limit", -1);
    }

    public int getFreqTypeDayLimit(String type) {
        String normalizedType = normalizeSlotType(type);
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null) return -1;
        JSONObject gs = src.optJSONObject("global_settings");
        JSONObject typeMap = null;
        // The type map comes from global_settings if present, otherwise from top level. A type
        // missing from the chosen map gives -1, and "native_self_render" is looked up as "native".
        if (gs != null) typeMap = gs.optJSONObject("freq_type_day_limit");
        if (typeMap == null) typeMap = src.optJSONObject("freq_type_day_limit");
        if (typeMap != null) return typeMap.optInt(normalizedType, -1);
        return -1;
    }

    private String normalizeSlotType(String slotType) {
        // Maps one alias onto the "native" entry; every other value, including null, passes
        // through unchanged.
        return "native_self_render".equals(slotType) ? "native" : slotType;
    }

    // 按 slotId 读取 request_timeout（ms），未配置时取全局值
    public Integer getSlotRequestTimeout(String slotId) {
        // Unlike getRequestTimeoutMs, this reads only the loaded config and returns null before
        // one exists. A matching slot whose timeout is 0 or missing returns null without falling
        // back to the global value.
        JSONObject src = config;
        if (src == null) return null;
        if (!TextUtils.isEmpty(slotId)) {
            JSONArray slots = src.optJSONArray("ad_slots");
            if (slots != null) {
                // The first slot with an equal slot_id wins, and entries that are not JSON objects
                // are skipped.
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject s = slots.optJSONObject(i);
                    if (s == null) continue;
                    if (slotId.equals(s.optString("slot_id", ""))) {
                        int v = s.optInt("request_timeout", -1);
                        return (v > 0) ? v : null;
                    }
                }
            }
        }
        // Used when slotId is empty or no slot matches. For example, {"request_timeout":3000}
        // returns 3000, and a missing key returns null.
        int global = src.optInt("request_timeout", -1);
        return (global > 0) ? global : null;
    }

    public boolean isAdSlotEnabled(String slotId) {
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        // The check is permissive: an empty slotId, no ad_slots array, no matching slot, or a
        // match without "enabled" all return true.
        if (src == null || TextUtils.isEmpty(slotId)) return true;
        JSONArray slots = src.optJSONArray("ad_slots");
        if (slots == null) return true;
        for (int i = 0; i < slots.length(); i++) {
            JSONObject s = slots.optJSONObject(i);
            if (s == null) continue;
            if (slotId.equals(s.optString("slot_id", ""))) {
                return s.optBoolean("enabled", true);
            }
        }
        return true;
    }

    /**
     * 获取指定 slotId 的次数限制（支持多窗口计数）
     * 返回的 FrequencyLimit 可带不限制的字段（-1）
     */
    public FrequencyLimit getFrequencyControl(String slotId) {
        // A matching slot without freq_control does not end the search. Later slots with the same
        // id are still checked, and UNLIMITED is returned only if none has one.
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null || TextUtils.isEmpty(slotId)) return FrequencyLimit.UNLIMITED;
        JSONArray slots = src.optJSONArray("ad_slots");
        if (slots != null) {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject s = slots.optJSONObject(i);
                if (s == null) continue;
                if (slotId.equals(s.optString("slot_id",""))) {
                    JSONObject fc = s.optJSONObject("freq_control");
                    if (fc != null) return parseFrequencyControl(fc);
                }
            }
        }
        return FrequencyLimit.UNLIMITED;
    }

    /**
     * 获取埋点上报的批量大小（没有就用传入默认值）
     * 限制批量大小 1~100，防止拿到不合理值
     */
    public int getReportBatchSize(int defaultValue) {
        // The fallback value is clamped too. For example, a missing report_batch_size with default
        // 500 returns 100, and a configured 0 returns 1.
        return clamp(getIntSetting("report_batch_size", defaultValue), 1, 100);
    }

    /**
     * 上报间隔秒（没有就用传入默认值）
     */
    public int getReportInterval(int defaultValue) {
        // Seconds, kept within 5 to 600; a configured 2 becomes 5 and 3600 becomes 600.
        return clamp(getIntSetting("report_interval", defaultValue), 5, 600);
    }

    // 配置更新

    public void setCallback(RemoteConfigCallback cb) {
        // onStart fires only for attempt 0 on the primary URL, including each scheduled refresh.
        // onResult fires once per chain outcome and never for attempts that will be retried.
        this.callback = cb;
    }

    public void addListener(ConfigListener l) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per event.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(ConfigListener l) {
        listeners.remove(l);
    }

    /**
     * Result codes seen here are 0 for success, 6000 for network failure or no queue, 6001 for a
     * response without data, 6002 for a processing error and 6003 for no payload. Otherwise the
     * service's own non-zero code is passed through.
     */
    public interface RemoteConfigCallback {
        void onStart();
        void onResult(boolean success, int code);
    }

    // 请求链路（Volley）

    private RequestQueue ensureRequestQueue() {
        // On failure requestQueue stays null and initError records the cause. Every later call
        // tries creation again, and failQueueUnavailable reports the recorded cause.
        if (requestQueue == null) {
            synchronized (initLock) {
                if (requestQueue == null) {
                    Throwable lastErr = null;
                    initError = null;
                    try {
                        requestQueue = SharedRequestQueue.getSharedQueue();
                    } catch (Exception e) {
                        lastErr = e;
                        initError = e;
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.error("RemoteConfig",
                                    "Failed to init RequestQueue, errorType=%s, message=%s",
                                    errorTypeName(lastErr), sanitizeForLog(lastErr.getMessage()));
                        }
                    }
                }
            }
        }
        return requestQueue;
    }

    // 拉取配置
    private void startFetch(int attempt, int generation) {
        startFetchWithFallback(attempt, generation, false);
    }

    /**
     * isDefaultPlainTry 为 true 时使用默认配置地址拉取（失败兜底），否则使用配置接口地址。
     */
    private void startFetchWithFallback(int attempt, int generation, boolean isDefaultPlainTry) {
        // One start time is created per chain and passed through all retries, so requestDurationMs
        // in the logs covers the whole chain rather than one attempt.
        executeFetch(attempt, generation, isDefaultPlainTry, new RequestStartTime(SystemClock.elapsedRealtime()));
    }

    private void executeFetch(int attempt, int generation, boolean isDefaultPlainTry, RequestStartTime startTime) {
        if (!isCurrentGeneration(generation)) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Skip remote config fetch for stale generation");
            return;
        }
        // onStart is skipped for retries and for the default-URL fallback, whose first attempt
        // also has attempt 0, so callers see one start per chain.
        if (attempt == 0 && !isDefaultPlainTry) {
            RemoteConfigCallback cb = callback;
            if (cb != null) cb.onStart();
        }
        // The URL is chosen on every attempt, so URLs that ApiUrls took from the cached or fetched
        // config apply to retries as well.
        final String currentUrl = isDefaultPlainTry ? ApiUrls.getDefaultConfigUrl() : ApiUrls.getConfigApiUrl();
        // attempt + 1 makes the counter one-based for logs and snapshots.
        final RequestAttempt requestAttempt = new RequestAttempt(appId, currentUrl, attempt + 1, isDefaultPlainTry, generation, startTime, SystemClock.elapsedRealtime());
        publishRequesting(requestAttempt);

        final FetchOutcome outcome = fetchOutcome();
        final ConfigResponse providerResponse = outcome.response;
        // A null response, null body or empty JSON object ends the chain at once with 6003 and no
        // retry, and then the regular refresh is scheduled.
        if (!hasValidBody(providerResponse)) {
            if (providerResponse != null) requestAttempt.requestId = requestIdOf(providerResponse.getHeaders());
            failPayloadUnavailable(generation, requestAttempt, outcome.error);
            return;
        }

        final JSONObject body = providerResponse.getBody();
        final Map<String, String> headers = providerResponse.getHeaders();
        requestAttempt.requestId = requestIdOf(headers);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(
                    "RemoteConfig",
                    "Remote config request start, appId=%s, url=%s, attempt=%d, generation=%d, defaultFallback=%s, bodyKeys=%d, headerCount=%d, requestId=%s",
                    sanitizeForLog(appId),
                    SdkLogger.redactUrl(currentUrl),
                    attempt + 1,
                    generation,
                    isDefaultPlainTry,
                    body != null ? body.length() : 0,
                    headers != null ? headers.size() : 0,
                    sanitizeForLog(requestAttempt.requestId)
            );
        }

        // Method code 1, marked POST by the inline note, sends the provider's body to the chosen
        // URL.
        final JsonObjectRequest request = new JsonObjectRequest(
                1, // POST
                currentUrl,
                body,
                (JSONObject response) -> {
                    // A response from before destroy or a re-init is dropped without touching
                    // config, listeners or the callback.
                    if (!isCurrentGeneration(generation)) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("RemoteConfig", "Ignore remote config response for stale generation");
                        }
                        return;
                    }
                    requestAttempt.bodyParsed = response != null;
                    int code = -1;
                    String message = null;
                    String requestId = null;
                    try {
                        // If response is null, this line throws NullPointerException, which lands
                        // in the catch below as response_processing_error with code 6002.
                        code = response.optInt("code", -1);
                        message = response.optString("message", null);
                        requestId = response.optString("request_id", null);
                        if (code == 0) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                if (!isCurrentGeneration(generation)) return;
                                // The order matters: config is set before notifying listeners so
                                // their reads see the new values. The fetch time is written after
                                // the JSON, so a later init treats this fetch as recent only once
                                // its cache exists.
                                config = data;
                                ApiUrls.applyRemoteConfig(data);
                                saveRemoteConfig(data.toString());
                                SpManager.edit().putLong(lastFetchKey(), System.currentTimeMillis()).apply();
                                notifyListeners();
                                RemoteConfigCallback cb = callback;
                                if (cb != null) cb.onResult(true, 0);
                                logResult(requestAttempt, "success", code, message, requestId, null, false, true, 0L);
                            } else {
                                // Code 0 with "data" missing or not an object leaves the current
                                // config in place and is not retried.
                                notifyListenersError(6001, "Config response has no data");
                                RemoteConfigCallback cb = callback;
                                if (cb != null) cb.onResult(false, 6001);
                                logResult(requestAttempt, "missing_data", code, message, requestId, null, false, true, 0L);
                            }
                        } else {
                            String businessMsg = response.optString("message", "Unknown error");
                            // For example, code 90302 on attempts 0, 1 and 2 schedules an
                            // immediate retry on the same URL; on attempt 3 it is reported like
                            // any other service error.
                            if (shouldRetryBusinessError(code, attempt)) {
                                logResult(requestAttempt, "business_error", code, businessMsg, requestId, null, true, false, 0L);
                                scheduleRetry(attempt, generation, 0, isDefaultPlainTry, startTime);
                                // Returning here skips the scheduleRefresh at the end; the retried
                                // attempt schedules its own refresh when it finishes.
                                return;
                            } else {
                                notifyListenersError(code, businessMsg);
                                RemoteConfigCallback cb = callback;
                                if (cb != null) cb.onResult(false, code);
                                logResult(requestAttempt, "business_error", code, businessMsg, requestId, null, false, true, 0L);
                            }
                        }
                    } catch (Exception e) {
                        logResult(requestAttempt, "response_processing_error", code, message, requestId, e, false, true, 0L);
                        // After a processing error the config comes from the cache or the
                        // defaults, and the callback receives 6002.
                        if (isCurrentGeneration(generation)) loadCachedOrDefault();
                        notifyListenersError(6002, "Config response processing error");
                        RemoteConfigCallback cb = callback;
                        if (cb != null) cb.onResult(false, 6002);
                    }
                    // Every response that is not retried schedules the next full refresh after the
                    // configured interval.
                    scheduleRefresh(generation);
                },
                volleyError -> {
                    logRawResponse(volleyError != null ? volleyError.networkResponse : null);
                    if (!isCurrentGeneration(generation)) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("RemoteConfig", "Ignore remote config error for stale generation");
                        }
                        return;
                    }
                    // This can overwrite what parseNetworkResponse recorded; the response body is
                    // kept only while debugEnabled is true.
                    requestAttempt.recordResponse(volleyError != null ? volleyError.networkResponse : null, debugEnabled);
                    // An error body that parses as JSON supplies the service code, message and
                    // request id for the log; otherwise -1 and nulls are used.
                    ServiceResult serviceResult = parseServiceResult(volleyError != null ? volleyError.networkResponse : null);
                    requestAttempt.bodyParsed = serviceResult.success;
                    String outcomeStage = classifyError(volleyError, requestAttempt.httpStatus);
                    // Backoff doubles per attempt: 1000 ms after attempt 0, 2000 after 1, 4000
                    // after 2. Attempt 3 is the last on this URL, giving four network tries.
                    if (attempt < 3) {
                        long delay = 1000L << attempt;
                        logResult(requestAttempt, outcomeStage, serviceResult.code, serviceResult.message, serviceResult.requestId, volleyError, true, false, delay);
                        scheduleRetry(attempt, generation, delay, isDefaultPlainTry, startTime);
                    } else {
                        if (canRetry(isDefaultPlainTry)) {
                            logResult(requestAttempt, outcomeStage, serviceResult.code, serviceResult.message, serviceResult.requestId, volleyError, true, false, 0L);
                            // -1 makes scheduleRetry's increment start the default-URL chain at
                            // attempt 0, which then gets its own four tries before the final 6000
                            // result.
                            scheduleRetry(-1, generation, 0, true, startTime);
                        } else {
                            logResult(requestAttempt, outcomeStage, serviceResult.code, serviceResult.message, serviceResult.requestId, volleyError, false, true, 0L);
                            notifyListenersError(6000, "Network error: " + (volleyError != null && volleyError.getMessage() != null ? volleyError.getMessage() : "unknown"));
                            RemoteConfigCallback cb = callback;
                            if (cb != null) {
                                cb.onResult(false, 6000);
                            }
                            scheduleRefresh(generation);

                        }
                    }
                }
        ) {
            // 把 Provider 返回的 headers 交给 Volley
            @Override
            public Map<String, String> getHeaders() {
                // Sends the provider's headers unchanged; the map is the unmodifiable copy made in
                // ConfigResponse.
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Status, content type, timing and size are captured here for successful parses,
                // because the success listener receives only the parsed JSON.
                requestAttempt.recordResponse(response, debugEnabled);
                logRawResponse(response);
                return super.parseNetworkResponse(response);
            }
        };
        final RequestAttempt attemptRef = requestAttempt;
        // Connect and read timeouts come from ConfigManager's network config; the read timeout is
        // also passed to the retry policy.
        configureRetryPolicy(request);
        // Checked again because provider.fetch may have taken long enough for destroy or a re-init
        // to happen.
        if (!isCurrentGeneration(generation)) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Drop remote config request for stale generation");
            return;
        }
        // Any earlier config request still running is cancelled before this one takes the single
        // slot.
        Request<?> previousRequest = pendingRequest;
        if (previousRequest != null) previousRequest.cancel();
        pendingRequest = request;
        // Queue creation is attempted again here, so a failure on the init thread can recover. If
        // it is still unavailable, the chain ends with 6000 and a scheduled refresh.
        RequestQueue queue = ensureRequestQueue();
        if (queue != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("RemoteConfig", "Remote config request enqueue, attempt=%d, generation=%d", attempt + 1, generation);
            }
            queue.add(request);
        } else {
            failQueueUnavailable(generation, attemptRef);
        }
    }

    /**
     * Retries always run on the main looper, and the stale check here avoids posting work for an
     * outdated generation.
     */
    private void scheduleRetry(int attempt, int generation, long delay, boolean isDefaultPlainTry, RequestStartTime startTime) {
        if (!isCurrentGeneration(generation)) return;
        if (SdkLogger.isEnabled()) {
            // attempt + 2 is the one-based number of the attempt being scheduled.
            SdkLogger.debug("RemoteConfig", "Scheduling config attempt #%d in %d ms, defaultFallback=%s",
                    attempt + 2, delay, isDefaultPlainTry);
        }
        mainHandler.postDelayed(() ->
                executeFetch(attempt + 1, generation, isDefaultPlainTry, startTime), delay);
    }

    /**
     * The fallback is allowed only from the primary URL, and only while ApiUrls.isDefaultConfig()
     * is false, so the default-URL chain is tried at most once per chain.
     */
    private boolean canRetry(boolean isDefaultPlainTry) {
        return !isDefaultPlainTry && !ApiUrls.isDefaultConfig();
    }

    // 调试用请求状态快照
    private static final class RequestState {
        /**
         * Immutable snapshot of the latest request progress. Each publish call replaces the whole
         * object under stateLock instead of mutating fields.
         */
        private final String appId;
        private final String stage;
        private final int attempt;
        private final boolean defaultFallback;
        private final String requestId;
        private final String responseRequestId;
        private final int httpStatus;
        private final String contentType;
        private final int serviceCode;
        private final boolean responseReceived;
        private final String responseBody;
        private final int bodyBytes;
        private final String errorType;
        private final String errorMessage;
        private final boolean willRetry;
        private final boolean isFinal;
        private final long timestampMs;

        private RequestState(String appId, String stage, int attempt, boolean defaultFallback,
                             String requestId, String responseRequestId, int httpStatus, String contentType,
                             int serviceCode, boolean responseReceived, String responseBody, int bodyBytes,
                             String errorType, String errorMessage, boolean willRetry, boolean isFinal,
                             long timestampMs) {
            this.appId = appId;
            this.stage = stage;
            this.attempt = attempt;
            this.defaultFallback = defaultFallback;
            this.requestId = requestId;
            this.responseRequestId = responseRequestId;
            this.httpStatus = httpStatus;
            this.contentType = contentType;
            this.serviceCode = serviceCode;
            this.responseReceived = responseReceived;
            this.responseBody = responseBody;
            this.bodyBytes = bodyBytes;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
            this.willRetry = willRetry;
            this.isFinal = isFinal;
            this.timestampMs = timestampMs;
        }

        /**
         * A cache hit is final, because no request follows until the scheduled refresh.
         */
        private static RequestState cacheHitState(String appId) {
            return new RequestState(appId, "cache_hit", 0, false, null, null, -1, null, -1, false, null, 0, null, null, false, true, System.currentTimeMillis());
        }

        /**
         * Not final: it marks the state before any request or cache decision has been made.
         */
        private static RequestState unavailableState(String appId) {
            return new RequestState(appId, "unavailable", 0, false, null, null, -1, null, -1, false, null, 0, null, null, false, false, System.currentTimeMillis());
        }

        private static RequestState requestingState(RequestAttempt attempt) {
            return new RequestState(attempt.appId, "requesting", attempt.attempt, attempt.defaultFallback, attempt.requestId, null, -1, null, -1, false, null, 0, null, null, false, false, System.currentTimeMillis());
        }

        /**
         * Response details are copied from the attempt at call time, so later changes to the
         * attempt do not alter this snapshot.
         */
        private static RequestState resultState(RequestAttempt attempt, String stage, int serviceCode, String responseRequestId,
                                                String errorType, String errorMessage, boolean willRetry, boolean isFinal) {
            return new RequestState(attempt.appId, stage, attempt.attempt, attempt.defaultFallback, attempt.requestId, responseRequestId,
                    attempt.httpStatus, attempt.contentType, serviceCode, attempt.responseReceived, attempt.responseBody,
                    attempt.bodyBytes, errorType, errorMessage, willRetry, isFinal, System.currentTimeMillis());
        }
    }

    /**
     * Shared by every attempt in one chain, including the default-URL fallback, to measure total
     * chain duration.
     */
    private static final class RequestStartTime {
        private final long startedAt;

        private RequestStartTime(long startedAt) {
            this.startedAt = startedAt;
        }
    }

    /**
     * Mutable record for a single executeFetch call. Its fields are volatile because they are
     * written while parsing or in listeners and then read when logging and publishing.
     */
    private static final class RequestAttempt {
        private final String appId;
        private final String url;
        private final int attempt;
        private final boolean defaultFallback;
        private final int generation;
        private final RequestStartTime startTime;
        /**
         * startedAt marks this attempt; startTime.startedAt marks the chain. Both come from
         * elapsedRealtime, so wall-clock changes do not affect them.
         */
        private final long startedAt;
        private volatile String requestId;
        /**
         * -1 means no HTTP response was recorded, which classifyError treats as network_error.
         */
        private volatile int httpStatus = -1;
        private volatile boolean responseReceived;
        private volatile String responseBody;
        private volatile int bodyBytes;
        private volatile boolean bodyParsed;
        private volatile String contentType = "<none>";
        private volatile long networkTimeMs = -1;

        private RequestAttempt(String appId, String url, int attempt, boolean defaultFallback,
                               int generation, RequestStartTime startTime, long startedAt) {
            this.appId = appId;
            this.url = url;
            this.attempt = attempt;
            this.defaultFallback = defaultFallback;
            this.generation = generation;
            this.startTime = startTime;
            this.startedAt = startedAt;
        }

        /**
         * A null response leaves the fields untouched. The body is decoded as UTF-8 only when
         * includeBody is true; bodyBytes is always recorded.
         */
        private void recordResponse(NetworkResponse response, boolean includeBody) {
            if (response == null) return;
            responseReceived = true;
            httpStatus = response.statusCode;
            contentType = contentTypeOf(response.headers);
            networkTimeMs = response.networkTimeMs;
            bodyBytes = response.data != null ? response.data.length : 0;
            if (includeBody) {
                responseBody = response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "";
            }
        }
    }

    /**
     * UNKNOWN stands for an error with no body or a body that is not JSON; success is true only
     * when the body parsed.
     */
    private static final class ServiceResult {
        private static final ServiceResult UNKNOWN = new ServiceResult(-1, null, null, false);
        private final int code;
        private final String message;
        private final String requestId;
        private final boolean success;

        private ServiceResult(int code, String message, String requestId, boolean success) {
            this.code = code;
            this.message = message;
            this.requestId = requestId;
            this.success = success;
        }
    }

    /**
     * Holds either the provider's response or the exception it threw; both are null when no
     * provider is set.
     */
    private static final class FetchOutcome {
        private final ConfigResponse response;
        private final Throwable error;

        private FetchOutcome(ConfigResponse response, Throwable error) {
            this.response = response;
            this.error = error;
        }
    }

    /**
     * Uses the interval from the config current at this moment, so a newly applied
     * refresh_interval takes effect at once.
     */
    private void scheduleRefresh(int generation) {
        scheduleRefreshAfter(getRefreshIntervalMs(), generation);
    }
    
    // helpers

    public int getIntSetting(String key, int defaultValue) {
        // global_settings wins only when it has the key, then top level, then defaultValue. For
        // example, {"global_settings":{},"report_interval":30} returns 30.
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null) return defaultValue;
        JSONObject gs = src.optJSONObject("global_settings");
        if (gs != null && gs.has(key)) return gs.optInt(key, defaultValue);
        if (src.has(key)) return src.optInt(key, defaultValue);
        return defaultValue;
    }

    /**
     * Falls back to DEFAULT_CONFIG while no config is loaded, so it returns 5000 rather than
     * defaultMs in that case. A non-positive slot or global value yields defaultMs.
     */
    public long getRequestTimeoutMs(String slotId, long defaultMs) {
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        if (src == null) return defaultMs;
        if (!TextUtils.isEmpty(slotId)) {
            JSONArray slots = src.optJSONArray("ad_slots");
            if (slots != null) {
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject s = slots.optJSONObject(i);
                    if (s == null) continue;
                    if (slotId.equals(s.optString("slot_id", ""))) {
                        long v = s.optLong("request_timeout", defaultMs);
                        return (v > 0) ? v : defaultMs;
                    }
                }
            }
        }
        long global = (src != null) ? src.optLong("request_timeout", defaultMs) : defaultMs;
        return (global > 0) ? global : defaultMs;
    }

    /**
     * Every window limit defaults to -1, while the rate limit defaults to 3 requests per 5 seconds
     * and recovery on failure to false.
     */
    private FrequencyLimit parseFrequencyControl(JSONObject fc) {
        return new FrequencyLimit(
                fc.optInt("minute_limit", -1),
                fc.optInt("hour_limit", -1),
                fc.optInt("day_limit", -1),
                fc.optInt("week_limit", -1),
                fc.optInt("month_limit", -1),
                fc.optInt("rate_limit_window_seconds", 5),
                fc.optInt("rate_limit_max_requests", 3),
                fc.optBoolean("recover_on_failure", false));
    }

    /**
     * refresh_interval is in seconds, and a non-positive value becomes 21600. The result has a 30
     * s floor; for example, 10 gives 10000 ms, raised to 30000, and 21600 gives 21,600,000.
     */
    long getRefreshIntervalMs() {
        JSONObject src = (config != null ? config : DEFAULT_CONFIG);
        long refreshSec = (src != null) ? src.optLong("refresh_interval", 21600L) : 21600L;
        if (refreshSec <= 0) refreshSec = 21600L;
        long refreshMs = refreshSec * 1000L;
        return Math.max(30000L, refreshMs);
    }

    /**
     * For example, appId "abc" maps to "remote_config_json_abc", and an empty appId maps to
     * "remote_config_json_default".
     */
    private String cacheKey() {
        return cacheKey(scopeKey());
    }

    /**
     * Same scoping as cacheKey, so each app id keeps its own last-fetch timestamp.
     */
    private String lastFetchKey() {
        return lastFetchKey(scopeKey());
    }

    private String scopeKey() {
        return normalizeScope(appId);
    }

    private String normalizeScope(String value) {
        return TextUtils.isEmpty(value) ? "default" : value;
    }

    private String cacheKey(String scopeKey) {
        return "remote_config_json_" + scopeKey;
    }

    private String lastFetchKey(String scopeKey) {
        return "remote_config_last_fetch_time_" + scopeKey;
    }

    /**
     * Every async step uses this to compare the generation it captured with the current one.
     */
    private boolean isCurrentGeneration(int requestGeneration) {
        return this.generation.get() == requestGeneration;
    }

    /**
     * A cache miss leaves config untouched. A parse failure sets it to null, which makes init
     * fetch from the network regardless of the last fetch time.
     */
    private void loadLocalConfig(int requestGeneration) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("RemoteConfig", "Load local config start, scope=%s, key=%s, generation=%d", scopeKey(), cacheKey(), requestGeneration);
        }
        String json = SpManager.getString(cacheKey(), null);
        if (json == null || json.isEmpty()) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Load local config end, cache miss");
            return;
        }
        try {
            if (isCurrentGeneration(requestGeneration)) {
                config = new JSONObject(json);
                ApiUrls.applyRemoteConfig(config);
                if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Load local config success, keys=%d, bytes=%d", config.length(), json.length());
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Load local config failed: parse error", e);
            if (isCurrentGeneration(requestGeneration)) config = null;
        }
    }

    /**
     * Skips the write when the JSON equals the last one saved. The write uses apply, so it is
     * committed asynchronously.
     */
    private void saveRemoteConfig(String json) {
        if (json != null && json.equals(lastSavedJson)) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Config unchanged, skip SP write");
            return;
        }
        SpManager.edit().putString(cacheKey(), json).apply();
        lastSavedJson = json;
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("RemoteConfig", "Save remote config to local, scope=%s, key=%s, bytes=%d", scopeKey(), cacheKey(), (json != null ? json.length() : 0));
        }
    }

    /**
     * Each listener's Exception is caught and logged so one failing listener does not stop the
     * others; listeners run on whichever thread delivers the result.
     */
    private void notifyListeners() {
        for (ConfigListener l : listeners) {
            try {
                l.onComplete();
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) SdkLogger.error("RemoteConfig", "Error in config listener: %s", e.getMessage());
            }
        }
    }

    /**
     * Same per-listener isolation as notifyListeners, used for every terminal failure.
     */
    private void notifyListenersError(int code, String message) {
        for (ConfigListener l : listeners) {
            try {
                l.onFailure(code, message);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) SdkLogger.error("RemoteConfig", "Error in config listener: %s", e.getMessage());
            }
        }
    }

    /**
     * Reports the recorded queue creation error if there is one, otherwise a generic
     * IllegalStateException.
     */
    private void failQueueUnavailable(int requestGeneration, RequestAttempt attempt) {
        if (!isCurrentGeneration(requestGeneration)) return;
        Throwable error = initError != null ? initError : new IllegalStateException("RequestQueue not initialized");
        logResult(attempt, "queue_unavailable", -1, null, null, error, false, true, 0L);
        notifyListenersError(6000, "RequestQueue not initialized");
        RemoteConfigCallback cb = callback;
        if (cb != null) cb.onResult(false, 6000);
        scheduleRefresh(requestGeneration);
    }

    /**
     * The provider's exception, when present, is reported as the error; otherwise an
     * IllegalStateException describes the missing payload.
     */
    private void failPayloadUnavailable(int requestGeneration, RequestAttempt attempt, Throwable error) {
        if (!isCurrentGeneration(requestGeneration)) return;
        logResult(attempt, "payload_unavailable", -1, null, null,
                error != null ? error : new IllegalStateException("Config request payload unavailable"),
                false, true, 0L);
        notifyListenersError(6003, "Config request payload unavailable");
        RemoteConfigCallback cb = callback;
        if (cb != null) cb.onResult(false, 6003);
        scheduleRefresh(requestGeneration);
    }

    /**
     * An empty JSON object counts as no payload, the same as a null body.
     */
    private boolean hasValidBody(ConfigResponse response) {
        return response != null && response.getBody() != null && response.getBody().length() > 0;
    }

    /**
     * The provider is read once into a local, so a concurrent destroy clearing slotProvider cannot
     * cause a NullPointerException between the check and the call.
     */
    private FetchOutcome fetchOutcome() {
        ConfigRequestProvider provider = slotProvider;
        if (provider == null) return new FetchOutcome(null, null);
        try {
            return new FetchOutcome(provider.fetch(appId), null);
        } catch (Exception e) {
            return new FetchOutcome(null, e);
        }
    }

    // 定时刷新调度

    private void scheduleRefreshAfter(long delayMs, int requestGeneration) {
        // Negative delays are raised to zero. The previous task is cancelled first so only one
        // refresh is ever pending.
        if (!isCurrentGeneration(requestGeneration)) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Skip scheduled config refresh for stale generation");
            return;
        }
        long sanitizedDelayMs = Math.max(0L, delayMs);
        cancelScheduledRefresh();
        // The task checks its generation again when it runs, because destroy may have happened
        // after it was posted.
        refreshTask = () -> {
            if (!isCurrentGeneration(requestGeneration)) {
                if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Ignore scheduled config refresh for stale generation");
                return;
            }
            if (SdkLogger.isEnabled()) SdkLogger.debug("RemoteConfig", "Scheduled config refresh triggered");
            // Starts a new chain at attempt 0 on the primary URL, so onStart fires again.
            startFetch(0, requestGeneration);
        };
        mainHandler.postDelayed(refreshTask, sanitizedDelayMs);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("RemoteConfig", "Next config refresh scheduled in %d sec", sanitizedDelayMs / 1000);
        }
    }

    private void cancelScheduledRefresh() {
        if (refreshTask != null) {
            mainHandler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    /**
     * Like the other publish methods, this does nothing while debugEnabled is false or the
     * generation is stale.
     */
    private void publishCacheHit(int requestGeneration) {
        synchronized (stateLock) {
            if (!debugEnabled || !isCurrentGeneration(requestGeneration)) return;
            state = RequestState.cacheHitState(appId);
        }
    }

    private void publishUnavailable(String requestAppId, int requestGeneration) {
        synchronized (stateLock) {
            if (!debugEnabled || !isCurrentGeneration(requestGeneration)) return;
            state = RequestState.unavailableState(requestAppId);
        }
    }

    private void publishRequesting(RequestAttempt requestAttempt) {
        synchronized (stateLock) {
            if (!debugEnabled || !isCurrentGeneration(requestAttempt.generation)) return;
            state = RequestState.requestingState(requestAttempt);
        }
    }

    /**
     * Error type and message are condensed through errorTypeName and sanitizeForLog before being
     * stored in the snapshot.
     */
    private void publishResult(RequestAttempt requestAttempt, String stage, int serviceCode, String responseRequestId,
                               Throwable error, boolean willRetry, boolean isFinal) {
        synchronized (stateLock) {
            if (!debugEnabled || !isCurrentGeneration(requestAttempt.generation)) return;
            state = RequestState.resultState(
                    requestAttempt,
                    stage,
                    serviceCode,
                    responseRequestId,
                    errorTypeName(error),
                    sanitizeForLog(error != null ? error.getMessage() : null),
                    willRetry,
                    isFinal
            );
        }
    }

    /**
     * The snapshot is published even when logging is off; the log string is built only when the
     * logger is enabled.
     */
    private void logResult(RequestAttempt attempt, String stage, int serviceCode, String serviceMessage, String responseRequestId,
                           Throwable error, boolean willRetry, boolean isFinal, long delay) {
        publishResult(attempt, stage, serviceCode, responseRequestId, error, willRetry, isFinal);
        if (!SdkLogger.isEnabled()) return;
        SdkLogger.info("RemoteConfig", formatResultLog(attempt, stage, serviceCode, serviceMessage, responseRequestId, error, willRetry, isFinal, delay));
    }

    private String formatResultLog(RequestAttempt attempt, String stage, int serviceCode, String serviceMessage, String responseRequestId,
                                   Throwable error, boolean willRetry, boolean isFinal, long delay) {
        // networkTimeMs prefers the value recorded from the response and falls back to the
        // VolleyError's when none was recorded.
        long now = SystemClock.elapsedRealtime();
        long networkTimeMs = attempt.networkTimeMs;
        if (networkTimeMs < 0 && error instanceof VolleyError) {
            networkTimeMs = ((VolleyError) error).getNetworkTimeMs();
        }
        Throwable cause = error != null ? error.getCause() : null;
        // The direct cause and the deepest cause are both logged, since wrapped network errors
        // often carry their detail only in the innermost exception.
        Throwable root = rootCause(error);
        return String.format(
                Locale.US,
                "Config request result outcome=%s attempt=%d willRetry=%s final=%s appId=%s requestId=%s responseRequestId=%s defaultFallback=%s url=%s " +
                        "httpStatus=%d contentType=%s serviceCode=%d serviceMessage=%s errorType=%s errorMessage=%s causeType=%s causeMessage=%s " +
                        "rootCauseType=%s rootCauseMessage=%s networkTimeMs=%d attemptDurationMs=%d requestDurationMs=%d " +
                        "bodyBytes=%d bodyParsed=%s retryDelayMs=%d",
                sanitizeForLog(stage),
                attempt.attempt,
                willRetry,
                isFinal,
                sanitizeForLog(attempt.appId),
                sanitizeForLog(attempt.requestId),
                sanitizeForLog(responseRequestId),
                attempt.defaultFallback,
                SdkLogger.redactUrl(attempt.url),
                attempt.httpStatus,
                sanitizeForLog(attempt.contentType),
                serviceCode,
                sanitizeForLog(serviceMessage),
                errorTypeName(error),
                sanitizeForLog(error != null ? error.getMessage() : null),
                errorTypeName(cause),
                sanitizeForLog(cause != null ? cause.getMessage() : null),
                errorTypeName(root),
                sanitizeForLog(root != null ? root.getMessage() : null),
                networkTimeMs,
                Math.max(0L, now - attempt.startedAt),
                Math.max(0L, now - attempt.startTime.startedAt),
                attempt.bodyBytes,
                attempt.bodyParsed,
                Math.max(0L, delay)
        );
    }

    /**
     * Returns UNKNOWN for a missing or empty body or non-JSON text; a parsed body yields its code,
     * message and request_id.
     */
    private static ServiceResult parseServiceResult(NetworkResponse response) {
        if (response != null) {
            byte[] data = response.data;
            if (data != null && data.length != 0) {
                try {
                    JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                    return new ServiceResult(json.optInt("code", -1), json.optString("message", null),
                            json.optString("request_id", null), true);
                } catch (Exception e) {
                    return ServiceResult.UNKNOWN;
                }
            }
        }
        return ServiceResult.UNKNOWN;
    }

    /**
     * Writes the whole decoded body to the debug log, only when a response exists and logging is
     * enabled.
     */
    private static void logRawResponse(NetworkResponse response) {
        if (response == null || !SdkLogger.isEnabled()) return;
        SdkLogger.debug("RemoteConfig", "Config response=%s", response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "");
    }

    /**
     * The request id is looked up case-insensitively, because header name casing can differ.
     */
    private static String requestIdOf(Map<String, String> headers) {
        return getHeaderIgnoreCase(headers, "X-Request-Id");
    }

    private static String errorTypeName(Throwable error) {
        return error != null ? error.getClass().getSimpleName() : "<none>";
    }

    /**
     * Control characters and U+2028/U+2029 become spaces first, so the patterns see a single line;
     * then URLs and sensitive values are redacted, then the result is cut to 256 characters. For
     * example, "oaid=abc\nx" becomes "oaid=<redacted> x".
     */
    private static String sanitizeForLog(String value) {
        if (TextUtils.isEmpty(value)) return "<empty>";
        StringBuilder sanitized = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            boolean lineTerminator = ch == 0x2028 || ch == 0x2029;
            sanitized.append(Character.isISOControl(ch) || lineTerminator ? ' ' : ch);
        }
        String redacted = URL_PATTERN.matcher(sanitized.toString()).replaceAll("<redacted-url>");
        redacted = SENSITIVE_PATTERN.matcher(redacted).replaceAll("$1<redacted>");
        if (redacted.length() > 256) {
            redacted = redacted.substring(0, 256);
        }
        return redacted.length() > 0 ? redacted : "<empty>";
    }

    /**
     * Linear scan returning the first key equal to name ignoring case; null or empty input returns
     * null.
     */
    private static String getHeaderIgnoreCase(Map<String, String> headers, String name) {
        if (headers == null || headers.isEmpty() || name == null) return null;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) return entry.getValue();
        }
        return null;
    }

    /**
     * Parameters after ";" are dropped and the type is lowercased. For example, "Application/JSON;
     * charset=utf-8" gives "application/json", while "image/png" gives "other".
     */
    private static String contentTypeOf(Map<String, String> headers) {
        String value = getHeaderIgnoreCase(headers, "Content-Type");
        if (TextUtils.isEmpty(value)) return "<none>";
        int parameterIndex = value.indexOf(';');
        String type = (parameterIndex >= 0 ? value.substring(0, parameterIndex) : value)
                .trim()
                .toLowerCase(Locale.US);
        if ("application/json".equals(type)
                || "text/plain".equals(type)
                || "text/html".equals(type)) {
            return type;
        }
        return "other";
    }

    /**
     * The self-cause check and the 16-step limit stop the walk on cyclic or very deep cause
     * chains.
     */
    private static Throwable rootCause(Throwable error) {
        Throwable current = error;
        int depth = 0;
        while (current != null && current.getCause() != null && current.getCause() != current && depth < 16) {
            current = current.getCause();
            depth++;
        }
        return current;
    }

    /**
     * The order matters: timeout and no-connection errors are labelled before the HTTP status
     * check, and a status of -1 means no response arrived.
     */
    private static String classifyError(VolleyError error, int httpStatus) {
        if (error instanceof TimeoutError) return "timeout";
        if (error instanceof NoConnectionError) return "no_connection";
        if (httpStatus >= 0) return "http_error";
        return "network_error";
    }

    /**
     * Applies the same network timeouts from ConfigManager to every config request attempt; a null
     * request is ignored.
     */
    private void configureRetryPolicy(Request request) {
        if (request == null) return;
        ConfigManager.NetworkConfig networkConfig = ConfigManager.getConfig();
        int connectTimeoutMs = networkConfig.getConnectTimeout();
        int readTimeoutMs = networkConfig.getReadTimeout();
        request.setRetryPolicy(new BackoffRetryPolicy(readTimeoutMs, 0, 1f));
        request.setTimeouts(connectTimeoutMs, readTimeoutMs, readTimeoutMs);
    }

}

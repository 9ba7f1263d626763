/*
 * Runs one ad slot through a shared state machine: IDLE, LOADING, LOADED, SHOWING, COMPLETED and
 * DESTROYED. Subclasses supply the ad type, the request, the load and show hooks, and the show
 * listener. load() runs the pre-checks, gives each accepted load a fresh loadId and requestId,
 * applies the remote slot switch and frequency limits, and arms a main-looper timeout before it
 * creates the request. The first of timeout, success or failure to claim the handled flag decides
 * the result. show() needs LOADED, moves to SHOWING and passes adData to the strategy with a
 * wrapped listener that reports analytics and undoes state on failure, while a remote-config
 * listener drops cached ads once the slot is disabled.
 */
package com.galrania.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrania.sdk.analysis.AnalysisReporter;
import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaAdSlot;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.common.config.ConfigListener;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.Logger;
import com.galrania.sdk.common.video.PlayerConfig;
import com.galrania.sdk.common.video.VideoPreBuffer;
import com.galrania.sdk.common.volley.Request;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 广告控制器基类：定义统一状态机和模板流程。
 */
public abstract class BaseAdController {

    // Handler for timeout management.
    protected final Handler handler = new Handler(Looper.getMainLooper());

    // State management
    private final AtomicReference<AdState> state = new AtomicReference<>(AdState.IDLE);

    // Context reference (nullable)
    protected Context context;

    // Request tracking
    protected Request request;
    /**
     * One-shot guard for the current load. It is reset to false just before the timer is armed,
     * and the first of the timeout task, onSuccess or onFailure to compareAndSet it to true acts
     * while the others return; clearOnSlotDisabled also sets it so late callbacks are dropped.
     */
    protected final AtomicBoolean handled = new AtomicBoolean(false);
    /**
     * Pending timeout runnable posted on handler; cancelTimeout removes it from the queue and
     * nulls the field.
     */
    protected Runnable timeoutTask;

    // Ad data
    protected AdResponseData adData;
    /**
     * Taken from adSlot at construction and null when adSlot is null; load() rejects a null or
     * empty value before touching state.
     */
    protected final String slotId;
    protected final GalraNiaAdSlot adSlot;

    /**
     * Supplies the log tag and the default timeout, renders the ad in show(), and is released in
     * destroy().
     */
    protected final AdStrategy strategy;

    /**
     * 在构造期完成静态参数校验。
     * null 表示参数有效，load() 中统一上报。
     */
    private final GalraNiaError initError;

    /**
     * 当前这次 load() 对应的 loadId。
     * 语义：一次完整的加载链路标识，贯穿：
     * - 本次 load() 请求本身
     * - loaded / show 一直到 closed / completed
     *
     * 生命周期：
     * - load() 每次被接受时重新生成
     * - 当前 load 生命周期内保持稳定
     */
    private String loadId;

    /**
     * 当前向广告平台发起的单次请求 ID。
     * 语义：只标识最近一次请求，不用于串联完整广告闭环。
     */
    protected String requestId;

    /**
     * Within this class only two moves are guarded by compareAndSet: IDLE to LOADING in load() and
     * LOADED to SHOWING in show(). Every other change goes through setState without checking the
     * prior state, and COMPLETED is set only by markCompleted.
     */
    public enum AdState {
        IDLE,      // Initial state, or after failed load or closed show
        LOADING,   // A load is in progress
        LOADED,    // Ad is loaded and ready to show
        SHOWING,   // Ad is currently showing to the user
        COMPLETED, // Ad flow finished
        DESTROYED  // Terminal state
    }

    // Clears active ad state when remote config disables this slot.
    private final ConfigListener configListener = new ConfigListener() {
        @Override
        public void onComplete() {
            // Posting to the main-looper handler runs the clear on the same thread as the timeout
            // task; passing true makes an in-flight load end with onLoadFailed.
            handler.post(() -> clearOnSlotDisabled(true));
        }

        @Override
        public void onFailure(int code, String msg) {}
    };

    /**
     * Decorates the subclass listener: every event is logged and then forwarded to original. Show
     * success and failure are also reported to analytics using the ids captured in show(), and
     * here requestId is the response's id, which hides the field of the same name.
     */
    private AdEventListener wrapShowCallback(AdEventListener original,
                                             final String adType,
                                             final String requestId,
                                             final String adId,
                                             final String templateId,
                                             final String creativeType,
                                             final String clickType) {
        return new AdEventListener() {
            @Override
            public void onAdShown() {
                if (Logger.isEnabled()) {
                    Logger.info(strategy.getAdId(), "show() success callback: adType=%s, slotId=%s, loadId=%s, requestId=%s",
                        adType, slotId, loadId, requestId);
                }
                // Reported with code 0 and no message before the subclass hears of the show.
                AnalysisReporter.getInstance().reportAdShowResult(adType, slotId, loadId, requestId,
                    adId, true, templateId, creativeType, clickType, 0, null);
                original.onAdShown();
            }

            @Override
            public void onAdShowFailed(GalraNiaError error) {
                // A null error is reported as code 0 with a null message.
                int code = error != null ? error.getCode() : 0;
                String msg = error != null ? error.getMessage() : null;
                if (Logger.isEnabled()) {
                    Logger.error(strategy.getAdId(), "show() failed callback: adType=%s, slotId=%s, loadId=%s, requestId=%s, code=%d, msg=%s",
                        adType, slotId, loadId, requestId, code, msg);
                }
                AnalysisReporter.getInstance().reportAdShowResult(adType, slotId, loadId, requestId,
                    adId, false, templateId, creativeType, clickType, code, msg);
                // Only code 30101 is also passed to LoadErrorHandler with the current loadId;
                // other show-failure codes are only reported.
                if (code == 30101) {
                    LoadErrorHandler.handleError(slotId, adType, loadId, code);
                }
                // Goes back to LOADED only if still SHOWING, so the same adData can be passed to
                // show() again; any other state reached meanwhile, such as DESTROYED, is kept.
                if (getState() == AdState.SHOWING) {
                    setState(AdState.LOADED);
                }
                clearVideoCache();
                original.onAdShowFailed(error);
            }

            @Override
            public void onAdClicked() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: ad clicked, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                original.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: ad closed, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                // Cancels the prefetch keyed by loadId; the state is not changed here and stays
                // whatever it was, usually SHOWING.
                clearVideoCache();
                original.onAdClosed();
            }

            @Override
            public void onAdRewardReady() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: ad skipped, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                original.onAdRewardReady();
            }

            @Override
            public void onAdExposed() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: render success, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                original.onAdExposed();
            }

            @Override
            public void onAdCompleted() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: video play start, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                original.onAdCompleted();
            }

            @Override
            public void onAdLoadFailed(GalraNiaError error) {
                if (Logger.isEnabled()) {
                    Logger.error(strategy.getAdId(),
                        "show callback: video play error, adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                        adType, slotId, loadId,
                        error != null ? error.getCode() : 0,
                        error != null ? error.getMessage() : null);
                }
                clearVideoCache();
                original.onAdLoadFailed(error);
            }

            @Override
            public void onAdLoaded() {
                if (Logger.isEnabled()) {
                    Logger.debug(strategy.getAdId(),
                        "show callback: video play complete, adType=%s, slotId=%s, loadId=%s",
                        adType, slotId, loadId);
                }
                original.onAdLoaded();
            }

            @Override
            public void onAdError(GalraNiaError error) {
                // A null error falls back to 30101, so LoadErrorHandler always gets a code; unlike
                // onAdShowFailed, every code is passed to it here.
                int code = error != null ? error.getCode() : 30101;
                if (Logger.isEnabled()) {
                    Logger.error(strategy.getAdId(),
                        "show callback: render failed, adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                        adType, slotId, loadId, code,
                        error != null ? error.getMessage() : null);
                }
                LoadErrorHandler.handleError(slotId, adType, loadId, code);
                original.onAdError(error);
            }

            @Override
            public void onRewardVerified(GalraNiaRewardVerifyResult result) {
                // Forwarded without logging or analytics.
                original.onRewardVerified(result);
            }
        };
    }

    /**
     * Returns 0 when the data, its base info or its ecpm is missing; otherwise returns the unboxed
     * ecpm.
     */
    private static int extractEcpm(AdResponseData adData) {
        return adData == null || adData.getBaseInfo() == null || adData.getBaseInfo().getEcpm() == null
            ? 0
            : adData.getBaseInfo().getEcpm();
    }

    private void cancelTimeout() {
        // After the first call the field is null, so later calls do nothing.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void cancelRequest() {
        // Calls cancel() on the held request and drops the reference; with no request held it does
        // nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Prefetches the first bytes of a video creative, keyed by loadId so clearVideoCache can stop
     * it later. It returns early for missing data or context, a non-VIDEO creative, or an empty
     * URL.
     */
    private void prefetchVideo(AdResponseData adData) {
        if (adData == null || context == null) {
            return;
        }

        boolean isVideo = adData.getCreativeType() == AdResponseData.CreativeType.VIDEO;
        boolean hasVideoUrl = !TextUtils.isEmpty(adData.getVideoUrl());
        if (!isVideo || !hasVideoUrl) {
            return;
        }

        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(),
                "Load stage video prefetch candidate: adType=%s, slotId=%s, loadId=%s, requestId=%s, videoDurationMs=%d, videoSize=%dx%d, videoUrl=%s",
                getAdType(), slotId, this.loadId, adData.getRequestId(),
                adData.getVideoDuration(), adData.getVideoWidth(), adData.getVideoHeight(),
                Logger.redactUrl(adData.getVideoUrl()));
        }

        long prefetchSizeBytes = PlayerConfig.getInstance().getBufferSizeBytes();
        // The remote key "video_prefetch_bytes" overrides the player buffer size. A value of 0 or
        // less turns prefetch off: if remote config returns 0, the skip is logged and nothing is
        // fetched.
        long bytes = RemoteConfigManager.getInstance().getLong(
            "video_prefetch_bytes", prefetchSizeBytes);
        if (bytes <= 0) {
            if (Logger.isEnabled()) {
                Logger.debug(strategy.getAdId(),
                    "Load stage video prefetch skipped: adType=%s, slotId=%s, loadId=%s, requestId=%s, reason=prefetch_disabled, prefetchBytes=%d",
                    getAdType(), slotId, this.loadId, adData.getRequestId(), bytes);
            }
            return;
        }

        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(),
                "Load stage video prefetch start: adType=%s, slotId=%s, loadId=%s, requestId=%s, prefetchBytes=%d, videoUrl=%s",
                getAdType(), slotId, this.loadId, adData.getRequestId(), bytes, Logger.redactUrl(adData.getVideoUrl()));
        }
        VideoPreBuffer.getInstance().prefetch(context, this.loadId, adData.getVideoUrl(), bytes);
    }

    private void clearVideoCache() {
        // Keyed by the current loadId field. Before the first accepted load it is null and nothing
        // happens; after a newer load it targets that load's prefetch.
        if (!TextUtils.isEmpty(loadId)) {
            VideoPreBuffer.getInstance().cancelPrefetch(loadId);
        }
    }

    /**
     * Returns null for missing data, missing base info, or whitespace-only JSON, so a blank value
     * is never sent to the load report.
     */
    private static String extractExtraJson(AdResponseData adData) {
        if (adData == null || adData.getBaseInfo() == null) {
            return null;
        }
        String extraJson = adData.getBaseInfo().getExtraJson();
        if (extraJson == null || extraJson.trim().isEmpty()) {
            return null;
        }
        return extraJson;
    }

    private boolean isSlotEnabled() {
        // Queried from remote config on every call, so a toggle takes effect on the next check
        // without reloading.
        return RemoteConfigManager.getInstance().isAdSlotEnabled(slotId);
    }

    /**
     * Returns at once if the controller is destroyed or the slot is still enabled. When LOADING it
     * tears down the pending load; when LOADED or COMPLETED it drops the cached ad and goes back
     * to IDLE. IDLE and SHOWING are left untouched, so an ad on screen is not interrupted.
     */
    private void clearOnSlotDisabled(boolean failPendingLoad) {
        if (getState() == AdState.DESTROYED) {
            return;
        }
        if (isSlotEnabled()) {
            return;
        }

        AdState currentState = getState();
        if (currentState == AdState.LOADING) {
            cancelTimeout();
            cancelRequest();
            // Claiming handled before the state returns to IDLE makes any late onSuccess or
            // onFailure for this load fail its compareAndSet and return.
            handled.set(true);
            adData = null;
            clearVideoCache();
            setState(AdState.IDLE);
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "Cleared loading ad after slot disabled, slotId=%s", slotId);
            }
            // The config listener passes true; show() passes false, so a load cleared from show()
            // is dropped without calling onLoadFailed.
            if (failPendingLoad) {
                GalraNiaError error = GalraNiaErrors.adDisabledError();
                AnalysisReporter.getInstance().reportAdLoadResult(getAdType(), slotId, loadId, requestId,
                    false, null, null, null, error.getCode(), error.getMessage());
                onLoadFailed(error);
            }
            return;
        }

        if (currentState == AdState.LOADED || currentState == AdState.COMPLETED) {
            adData = null;
            clearVideoCache();
            setState(AdState.IDLE);
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "Cleared cached ad after slot disabled, slotId=%s", slotId);
            }
        }
    }

    // ========== Lifecycle ==========

    protected AdState getState() {
        return state.get();
    }

    /**
     * Atomic compare-and-set. On a mismatch nothing changes, the actual state is logged and false
     * is returned, so callers must check the result.
     */
    protected boolean transitionState(AdState expected, AdState newState) {
        boolean success = state.compareAndSet(expected, newState);
        if (!success && Logger.isEnabled()) {
            Logger.warn(strategy.getAdId(), "State transition failed: expected=%s, actual=%s, target=%s",
                expected, state.get(), newState);
        }
        return success;
    }

    protected void setState(AdState newState) {
        // Overwrites without any expected-state check; callers use it where the current state was
        // already checked or must be forced, such as DESTROYED.
        state.set(newState);
    }

    protected abstract String getAdType();

    /**
     * The callback reports the outcome. load() keeps the returned request for timeout and
     * teardown, logs whether one was created, and also handles a null return because cancelRequest
     * null-checks.
     */
    protected abstract Request createRequest(Context context, AdLoader.AdLoadCallback callback);

    protected abstract void onAdLoaded(AdResponseData adData);
    protected abstract void onLoadFailed(GalraNiaError error);
    protected abstract void onShowFailed(GalraNiaError error);
    protected abstract AdEventListener createShowCallback();
    /**
     * 子类释放额外资源的钩子。
     */
    protected abstract void onDestroy();

    public BaseAdController(Context context, GalraNiaAdSlot adSlot, AdStrategy strategy) {
        this.context = context;
        this.slotId = adSlot != null ? adSlot.getSlotId() : null;
        this.adSlot = adSlot;
        this.strategy = strategy;
        // Validation is deferred: a bad context or slot is stored here, and every load() call
        // reports it through onLoadFailed without changing state.
        this.initError = AdSlotValidator.validate(context, adSlot);
        // The listener stays registered on the shared manager until destroy() removes it.
        RemoteConfigManager.getInstance().addListener(configListener);
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "Created ad, slotId=%s", slotId);
        }
    }

    /**
     * 标记广告流程已完成。
     */
    protected void markCompleted() {
        // COMPLETED is not IDLE, so later load() calls fail the IDLE-to-LOADING transition; within
        // this class only clearOnSlotDisabled resets it.
        setState(AdState.COMPLETED);
    }

    /**
     * 加载广告。
     */
    public void load() {
        // The four pre-checks run in order: constructor error, SDK initialised, SDK started,
        // non-empty slot. Each one calls onLoadFailed without analytics and without changing
        // state.
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "load() call: adType=%s, slotId=%s, state=%s",
                getAdType(), slotId, getState());
        }

        if (initError != null) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "load() failed: invalid constructor params, code=%d, msg=%s",
                    initError.getCode(), initError.getMessage());
            }
            onLoadFailed(initError);
            return;
        }

        if (!GalraNiaSdk.getInstance().isInitialized()) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "load() failed: SDK not initialized");
            }
            onLoadFailed(GalraNiaErrors.sdkNotInitError());
            return;
        }
        if (!GalraNiaSdk.getInstance().isStarted()) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "load() failed: SDK not started");
            }
            onLoadFailed(GalraNiaErrors.sdkNotStartedError());
            return;
        }
        if (slotId == null || slotId.isEmpty()) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "load() failed: empty slot ID");
            }
            onLoadFailed(GalraNiaErrors.adSlotIdEmptyError());
            return;
        }

        String eventAdType = getAdType();
        // Any state other than IDLE is rejected, LOADED included. Throwaway ids are made so the
        // start and result reports pair up without overwriting the loadId of an ad in progress;
        // DESTROYED maps to invalidLoadParamsError and every other state to adLoadingError.
        if(!transitionState(AdState.IDLE, AdState.LOADING)) {
            AdState currentState = getState();
            String requestId = UUID.randomUUID().toString();
            String loadId = UUID.randomUUID().toString();
            String errorMsg = "State transition failed: " + currentState;
            GalraNiaError error = currentState == AdState.DESTROYED
                ? GalraNiaErrors.invalidLoadParamsError(errorMsg)
                : GalraNiaErrors.adLoadingError(errorMsg);
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "Cannot start loading, current state: %s", currentState);
            }
            AnalysisReporter.getInstance().reportAdLoadStart(eventAdType, slotId, loadId, requestId);
            AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, loadId, requestId,
                false, null, null, null, error.getCode(), errorMsg);
            onLoadFailed(error);
            return;
        }

        // 真正进入广告加载流程, 成功以LOADING状态流转开始一次广告流程，生成loadId作为广告闭环全局标识, 用于串联广告加载 → 展示 → 回调 → 统计全链路
        // 注意：每次成功调用 load 都生成 loadId 和 requestId
        this.loadId = UUID.randomUUID().toString();
        // Locally made; it is used in analytics only when the ad response carries no requestId of
        // its own.
        this.requestId = UUID.randomUUID().toString();
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "load() accepted: adType=%s, slotId=%s, loadId=%s, requestId=%s",
                eventAdType, slotId, loadId, requestId);
        }

        // The start is reported before the slot and frequency checks, so those rejections show up
        // as a start plus a failed result under the new loadId.
        AnalysisReporter.getInstance().reportAdLoadStart(eventAdType, slotId, loadId, requestId);
        if (!RemoteConfigManager.getInstance().isAdSlotEnabled(slotId)) {
            // State is already LOADING at this point, so it is put back to IDLE to let a later
            // load() pass the transition.
            setState(AdState.IDLE);
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "load() failed: ad slot disabled by remote config, slotId=%s", slotId);
            }
            AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, loadId, requestId,
                false, null, null, null, 20101, "广告位已禁用");
            onLoadFailed(GalraNiaErrors.adDisabledError());
            return;
        }

        // 广告加载的频控检查
        AdFrequencyManager.FrequencyResult freqResult =
            AdFrequencyManager.getInstance().tryRecordLoad(slotId, eventAdType, loadId);

        // A blocked load records the limit in the message. For example, dimension D at 5 of a
        // maximum of 5 gives "[D], 5/5", used in both the report and the error, and the state is
        // reset to IDLE.
        if (!freqResult.allowed) {
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "Load frequency limited [%s] for slotId=%s, adType=%s, count=%d/%d",
                            freqResult.blockedDimension, slotId, eventAdType,
                            freqResult.currentCount, freqResult.maxCount);
            }
            String errorMsg = String.format("[%s], %d/%d",
                                            freqResult.blockedDimension, freqResult.currentCount, freqResult.maxCount);
            AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, loadId, requestId,
                false, null, null, null, 20102, "频控限制: " + errorMsg);
            setState(AdState.IDLE);
            onLoadFailed(GalraNiaErrors.frequencyLimitError(errorMsg));
            return;
        }

        // Reset only after every synchronous rejection has passed, right before the timer and the
        // request start; from here exactly one of the three result paths acts.
        handled.set(false);

        // A per-slot remote timeout, with the strategy's timeout as the default.
        long timeoutMs = RemoteConfigManager.getInstance().getSlotRequestTimeout(
                slotId, strategy.getTimeoutMs());
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "load timeout resolved: adType=%s, slotId=%s, loadId=%s, timeoutMs=%d",
                eventAdType, slotId, loadId, timeoutMs);
        }

        // 创建超时任务，将loadId传递给回调，以便后续在超时回调中验证是否有过时的加载请求
        final String currentLoadId = this.loadId;
        // The captured ids let the timeout tell whether it still belongs to the current load, and
        // make it report under its own ids even if the fields have moved on.
        final String currentRequestId = this.requestId;
        timeoutTask = () -> {
            // 检查 loadId 是否一致（防止并发加载请求导致的状态混乱）
            if (currentLoadId.equals(loadId)) {
                if (handled.compareAndSet(false, true)) {
                    // 使用 transitionState 确保只有在 LOADING 状态时才处理超时
                    if (transitionState(AdState.LOADING, AdState.IDLE)) {
                        if (Logger.isEnabled()) {
                            Logger.warn(strategy.getAdId(), "Ad load timeout after %dms, slotId=%s", timeoutMs, slotId);
                        }
                        // Drops the request, passes code 20402 to LoadErrorHandler, reports the
                        // failure with the resolved timeout, then notifies the subclass.
                        cancelRequest();
                        LoadErrorHandler.handleError(slotId, getAdType(), currentLoadId, 20402);
                        AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, currentLoadId, currentRequestId,
                            false, null, null, null, 20402, "加载超时(" + timeoutMs + "ms)");
                        onLoadFailed(GalraNiaErrors.loadTimeoutError(timeoutMs));
                    } else {
                        // 状态已改变（可能加载成功或失败），忽略超时
                        if (Logger.isEnabled()) {
                            Logger.warn(strategy.getAdId(), "Ad load timeout ignored because state changed, slotId=%s, loadId=%s", slotId, currentLoadId);
                        }
                    }
                }
            } else {
                // loadId 不一致，说明已经开始新的加载，忽略超时
                if (Logger.isEnabled()) {
                    Logger.warn(strategy.getAdId(), "Stale ad load timeout ignored, slotId=%s, timeoutLoadId=%s, currentLoadId=%s",
                            slotId, currentLoadId, loadId);
                }
            }
        };

        // 启动超时定时器
        handler.postDelayed(timeoutTask, timeoutMs);

        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "Loading ad, slotId=%s, adType=%s, loadId=%s", slotId, eventAdType, loadId);
        }

        request = createRequest(context, new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(AdResponseData adData) {
                // The losing path returns without touching state, data or the timer.
                if (!handled.compareAndSet(false, true)) {
                    if (Logger.isEnabled()) {
                        Logger.warn(strategy.getAdId(), "Ad load success callback ignored (already handled, likely timeout)");
                    }
                    return;
                }
                // The timer is cancelled even when the controller is destroyed, so no timeout task
                // fires later.
                cancelTimeout();
                // A controller destroyed mid-load stores nothing and calls no hooks.
                if (getState() == AdState.DESTROYED) return;
                BaseAdController.this.adData = adData;

                setState(AdState.LOADED);
                if (Logger.isEnabled()) {
                    Logger.info(strategy.getAdId(), "load() success: adType=%s, slotId=%s, loadId=%s, requestId=%s, adId=%s, templateId=%s, creativeType=%s",
                        eventAdType, slotId, loadId, adData != null ? adData.getRequestId() : null,
                        adData != null ? adData.getAdId() : null,
                        adData != null ? adData.getTemplateNumber() : null,
                        adData != null ? adData.getMaterialType() : null);
                }
                // Prefers the server's requestId from the response; for example, a response with
                // an empty requestId falls back to the local UUID.
                String analysisRequestId = adData != null && !TextUtils.isEmpty(adData.getRequestId())
                    ? adData.getRequestId()
                    : requestId;

                String materialType = adData != null ? adData.getMaterialType() : null;
                String interactionType = adData != null ? adData.getInteractionType() : null;
                String extraJson = extractExtraJson(adData);
                AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, loadId, analysisRequestId,
                    true, adData != null ? adData.getTemplateNumber() : null,
                    materialType, interactionType, 0, null, extraJson);

                AnalysisReporter.getInstance().reportAdIsReady(eventAdType, slotId, loadId, analysisRequestId);
                // Prefetch starts before onAdLoaded, so the subclass hook runs with video
                // buffering already under way.
                prefetchVideo(adData);
                onAdLoaded(adData);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!handled.compareAndSet(false, true)) {
                    if (Logger.isEnabled()) {
                        Logger.warn(strategy.getAdId(), "Ad load failed callback ignored (already handled, likely timeout)");
                    }
                    return;
                }
                cancelTimeout();
                if (getState() == AdState.DESTROYED) return;

                // IDLE lets the caller retry with a new load().
                setState(AdState.IDLE);
                if (Logger.isEnabled()) {
                    Logger.error(strategy.getAdId(), "load() failed: adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                        eventAdType, slotId, loadId, code, message);
                }
                // The raw platform code goes to LoadErrorHandler; the report uses the local
                // requestId because no response exists.
                LoadErrorHandler.handleError(slotId, getAdType(), loadId, code);
                AnalysisReporter.getInstance().reportAdLoadResult(eventAdType, slotId, loadId, requestId,
                    false, null, null, null, code, message);
                onLoadFailed(new GalraNiaError(code, message));
            }
        });
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "load request created: adType=%s, slotId=%s, loadId=%s, requestCreated=%s",
                eventAdType, slotId, loadId, request != null);
        }
    }

    /**
     * 展示已加载的广告。
     *
     * @param activity 用于展示广告的Activity
     */
    public void show(Activity activity) {
        // A destroyed controller returns without any analytics or callback. Every other call first
        // reports a show start with fields from the current adData, which are all null when
        // nothing is loaded, even if it then fails.
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "show() call: adType=%s, slotId=%s, loadId=%s, state=%s, hasAdData=%s",
                getAdType(), slotId, loadId, getState(), adData != null);
        }
        if (getState() == AdState.DESTROYED) {
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "show() called on destroyed ad, ignored");
            }
            return;
        }
        String eventAdType = getAdType();
        String analysisRequestId = adData != null ? adData.getRequestId() : null;
        String analysisAdId = adData != null ? adData.getAdId() : null;
        String analysisTemplateId = adData != null ? adData.getTemplateNumber() : null;
        String analysisCreativeType = adData != null ? adData.getMaterialType() : null;
        String analysisClickType = adData != null ? adData.getInteractionType() : null;
        AnalysisReporter.getInstance().reportAdShowStart(eventAdType, slotId, loadId,
            analysisRequestId, analysisAdId, analysisTemplateId, analysisCreativeType, analysisClickType);
        // The slot switch is checked before state, so a disabled slot gives code 20101 even for a
        // LOADED ad. The cached ad is cleared, but a pending load is not failed.
        if (!isSlotEnabled()) {
            if (Logger.isEnabled()) {
                Logger.warn(strategy.getAdId(), "show() failed: ad slot disabled by remote config, slotId=%s", slotId);
            }
            clearOnSlotDisabled(false);
            AnalysisReporter.getInstance().reportAdShowResult(eventAdType, slotId, loadId,
                analysisRequestId, analysisAdId, false, analysisTemplateId,
                analysisCreativeType, analysisClickType, 20101, "广告位已禁用");
            clearVideoCache();
            onShowFailed(GalraNiaErrors.adDisabledError());
            return;
        }
        AdState currentState = getState();
        // 未就绪
        if (currentState != AdState.LOADED) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "show() failed: ad not loaded, state=%s", currentState);
            }
            AnalysisReporter.getInstance().reportAdShowResult(eventAdType, slotId, loadId,
                analysisRequestId, analysisAdId, false, analysisTemplateId,
                analysisCreativeType, analysisClickType, 30001, "广告未就绪, 当前状态: " + currentState);
            clearVideoCache();
            // 通知业务层, 广告已经结束
            onShowFailed(GalraNiaErrors.adNotReadyError(String.valueOf(currentState)));
            return;
        }
        // 非法Activity
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "show() failed: invalid activity");
            }
            AnalysisReporter.getInstance().reportAdShowResult(eventAdType, slotId, loadId,
                analysisRequestId, analysisAdId, false, analysisTemplateId,
                analysisCreativeType, analysisClickType, 30002, "Activity无效或已销毁");
            //通知业务层, 广告已结束
            clearVideoCache();
            onShowFailed(GalraNiaErrors.activityInvalidError());
            return;
        }

        // 获取状态转换
        if (!transitionState(AdState.LOADED, AdState.SHOWING)) {
            AdState newState = getState();
            if (Logger.isEnabled()) {
                Logger.error(strategy.getAdId(), "show() failed: ad not loaded, state=%s", newState);
            }
            AnalysisReporter.getInstance().reportAdShowResult(eventAdType, slotId, loadId,
                analysisRequestId, analysisAdId, false, analysisTemplateId,
                analysisCreativeType, analysisClickType, 30001, "广告未就绪, 当前状态: " + newState);
            clearVideoCache();
            onShowFailed(GalraNiaErrors.adNotReadyError(String.valueOf(newState)));
            return;
        }

        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "show() accepted: adType=%s, slotId=%s, loadId=%s, requestId=%s, templateId=%s, creativeType=%s",
                eventAdType, slotId, loadId, analysisRequestId, analysisTemplateId, analysisCreativeType);
        }
        // The strategy gets the loadId, slot and data plus the wrapped subclass listener; from
        // here the show outcome arrives only through that listener.
        strategy.loadAd(activity, loadId, slotId, adData, wrapShowCallback(createShowCallback(), eventAdType,
            analysisRequestId, analysisAdId, analysisTemplateId, analysisCreativeType, analysisClickType));
    }

    // ========== Public APIs ==========

    public boolean isReady() {
        // True only when LOADED, data is present, the data is not expired and the slot is enabled.
        return getState() == AdState.LOADED && adData != null && !adData.isExpired() && isSlotEnabled();
    }

    public boolean isShowing() {
        return getState() == AdState.SHOWING;
    }

    public String getSlotId() {
        return slotId;
    }

    public GalraNiaAdMeta getAdMeta() {
        // Uses the same requestId preference as the load report; ecpm is 0 when absent, and before
        // any load every field except slotId is null.
        String effectiveRequestId = adData != null && !TextUtils.isEmpty(adData.getRequestId())
            ? adData.getRequestId()
            : requestId;
        String adId = adData != null ? adData.getAdId() : null;
        return new GalraNiaAdMeta(effectiveRequestId, loadId, adId, slotId, extractEcpm(adData));
    }

    public void destroy() {
        if (Logger.isEnabled()) {
            Logger.debug(strategy.getAdId(), "Destroying ad, slotId=%s", slotId);
        }
        // DESTROYED is set first so callbacks that arrive during teardown see it and return;
        // load() then fails with invalidLoadParamsError and show() returns silently.
        setState(AdState.DESTROYED);

        clearVideoCache();
        cancelTimeout();
        cancelRequest();

        // Also removes any slot-disabled clear already posted by the config listener.
        handler.removeCallbacksAndMessages(null);
        RemoteConfigManager.getInstance().removeListener(configListener);

        context = null;
        adData = null;

        // The strategy is released before the subclass hook runs.
        strategy.release();

        onDestroy();
    }
}

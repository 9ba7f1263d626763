/*
 * Drives one ad instance through a load-then-show lifecycle kept in an atomic state machine. load
 * checks its preconditions, moves the state from IDLE to LOADING, records the load against
 * frequency limits, posts a main-thread timeout and then hands a callback to the subclass's
 * requestAd. Whichever of success, failure or timeout first claims loadHandled decides how that
 * load ends. show checks the slot, state and activity again, moves LOADED to SHOWING and gives
 * the AdController a wrapping listener that reports show results. A remote-config listener clears
 * loading or cached ads once the slot is disabled, and destroy tears all of this down and
 * unregisters that listener.
 */
package com.galrania.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaAdSlot;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.common.config.ConfigListener;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.BufferConfig;
import com.galrania.sdk.common.video.VideoPreBuffer;
import com.galrania.sdk.common.volley.Request;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses supply the network request and the load, show and destroy hooks, while this class
 * owns state, ids, the timeout, frequency bookkeeping and SdkMonitor reporting.
 */
public abstract class BaseAd {
    /**
     * All timeout runnables and config-change work are posted here, so they run on the main
     * thread; destroy removes everything still queued on this handler.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One-shot claim for the current load attempt. It is reset to false only just before the
     * timeout is posted, and the first of onSuccess, onFailed or the timeout to flip it to true
     * owns the outcome. onSlotDisabled also sets it so that late callbacks are dropped.
     */
    protected final AtomicBoolean loadHandled = new AtomicBoolean(false);
    /**
     * Atomic so that transitionState can compare-and-set; setState overwrites it without any
     * check.
     */
    private final AtomicReference<AdState> state = new AtomicReference<>(AdState.IDLE);
    protected final String slotId;
    protected final GalraNiaAdSlot adSlot;
    protected final AdController adDelegate;
    protected Context context;
    protected AdResponseData adResponse;
    protected String requestId;
    /**
     * Handle returned by requestAd. Timeout, slot disable and destroy pass it to
     * releaseLoadRequest.
     */
    protected Request loadRequest;
    /**
     * The currently posted timeout, or null when none is pending; cancelTimeout relies on that
     * null.
     */
    protected Runnable timeoutTask;

    /**
     * A fresh UUID for each accepted load. It outlives the load so that show reporting, prefetch
     * keys and frequency unrecords all refer to the same attempt; the timeout compares it to
     * detect a stale run.
     */
    private String loadId;

    /**
     * Result of SlotValidator at construction; when it is non-null, every load call fails at once
     * with this error.
     */
    private final GalraNiaError constructionError;
    /**
     * Registered in the constructor and removed only by destroy.
     */
    private final ConfigListener configListener = new ConfigListener() {
        @Override
        public void onFailure(int code, String message) {}

        @Override
        public void onComplete() {
            // Posted rather than run directly, so the slot check happens on the main thread with
            // the other load steps; true asks for an in-flight load to be reported as failed.
            mainHandler.post(() -> onSlotDisabled(true));
        }
    };

    /**
     * A null slot gives a null slotId. The delegate is dereferenced in destroy and in every log
     * line, so it must not be null.
     */
    public BaseAd(Context context, GalraNiaAdSlot slot, AdController delegate) {
        this.context = context;
        this.slotId = slot != null ? slot.getSlotId() : null;
        this.adSlot = slot;
        this.adDelegate = delegate;
        this.constructionError = SlotValidator.validateSlot(context, slot);
        // The listener stays registered until destroy, so an instance that is never destroyed
        // keeps receiving config updates.
        RemoteConfigManager.getInstance().addListener(configListener);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(delegate.getAdId(), "Created ad, slotId=%s", slotId);
        }
    }



    /**
     * Transitions: load moves IDLE to LOADING; a load result moves LOADING to LOADED or IDLE;
     * show moves LOADED to SHOWING; onAdLoadFailed moves SHOWING back to LOADED; markCompleted
     * sets COMPLETED; destroy sets DESTROYED; onSlotDisabled moves LOADING, LOADED or COMPLETED to
     * IDLE.
     */
    public enum AdState {
        IDLE,
        LOADING,
        LOADED,
        SHOWING,
        COMPLETED,
        DESTROYED
    }

    /**
     * Returns 0 when the response, its base info or the ecpm is missing, so the unboxing on the
     * return line never sees null.
     */
    private static int extractEcpm(AdResponseData response) {
        if (response == null || response.getBaseInfo() == null || response.getBaseInfo().getEcpm() == null) {
            return 0;
        }
        return response.getBaseInfo().getEcpm();
    }

    /**
     * 在广告加载完成、通知业务前调用，尝试提前预下载视频。
     *
     * <p>该方法只负责前置校验和调用 {@link VideoPreBuffer#prefetch}。</p>
     */
    private void prefetchVideo(AdResponseData response) {
        // context is null after destroy, so a late success after teardown starts no download.
        if (response == null || context == null) {
            return;
        }
        // Only VIDEO creatives with a non-empty URL qualify.
        if (response.getCreativeType() != AdResponseData.CreativeType.VIDEO || TextUtils.isEmpty(response.getVideoUrl())) {
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "Load stage video prefetch candidate: adType=%s, slotId=%s, loadId=%s, requestId=%s, videoDurationMs=%d, videoSize=%dx%d, videoUrl=%s",
                    getAdType(), slotId, loadId, response.getRequestId(),
                    response.getVideoDuration(), response.getVideoWidth(), response.getVideoHeight(),
                    SdkLogger.redactUrl(response.getVideoUrl()));
        }
        // The remote key video_prefetch_bytes overrides the BufferConfig default. For example,
        // with the key absent the default is used, and with the key set to 0 the prefetch is
        // skipped below.
        long defaultPrefetchBytes = BufferConfig.getInstance().getPreloadBytes();
        long prefetchBytes = RemoteConfigManager.getInstance()
                .getLong("video_prefetch_bytes", defaultPrefetchBytes);
        if (prefetchBytes <= 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(adDelegate.getAdId(),
                        "Load stage video prefetch skipped: adType=%s, slotId=%s, loadId=%s, requestId=%s, reason=prefetch_disabled, prefetchBytes=%d",
                        getAdType(), slotId, loadId, response.getRequestId(), prefetchBytes);
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "Load stage video prefetch start: adType=%s, slotId=%s, loadId=%s, requestId=%s, prefetchBytes=%d, videoUrl=%s",
                    getAdType(), slotId, loadId, response.getRequestId(), prefetchBytes,
                    SdkLogger.redactUrl(response.getVideoUrl()));
        }
        // Keyed by loadId, which lets cancelVideoPrefetch stop exactly this download later.
        VideoPreBuffer.getInstance().prefetch(context, loadId, response.getVideoUrl(), prefetchBytes);
    }

    /**
     * Clearing the field makes repeated calls no-ops, so timeout, slot disable and destroy can
     * each call this without coordinating.
     */
    private void releaseLoadRequest() {
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }
    }

    /**
     * Idempotent for the same reason, because the field is nulled after removal.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Does nothing before the first accepted load, because loadId is still null then.
     */
    private void cancelVideoPrefetch() {
        if (!TextUtils.isEmpty(loadId)) {
            VideoPreBuffer.getInstance().cancel(loadId);
        }
    }

    /**
     * Reads remote config on every call, so the answer can change between two checks in the same
     * method.
     */
    private boolean isSlotEnabled() {
        return RemoteConfigManager.getInstance().isAdSlotEnabled(slotId);
    }

    /**
     * Teardown order matters here.
     */
    public void destroy() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(), "Destroying ad, slotId=%s", slotId);
        }
        // DESTROYED is set first, so a load callback or timeout that arrives during teardown sees
        // it and skips its work.
        setState(AdState.DESTROYED);

        cancelVideoPrefetch();

        cancelTimeout();
        releaseLoadRequest();

        // Drops anything else still queued on this handler, including a slot-disabled check posted
        // by the config listener.
        mainHandler.removeCallbacksAndMessages(null);

        RemoteConfigManager.getInstance().removeListener(configListener);

        // Later code tolerates these nulls: prefetchVideo returns early and getAdMeta falls back
        // to the local ids.
        context = null;
        adResponse = null;

        // The delegate is destroyed before the subclass hook, so onDestroyed runs after the
        // controller is gone.
        adDelegate.destroy();

        onDestroyed();
    }

    /**
     * The request id comes from the server response when it has one, and otherwise from the
     * locally generated UUID. Before any load, both ids are null and ecpm is 0.
     */
    public GalraNiaAdMeta getAdMeta() {
        String metaRequestId;
        if (adResponse != null && !TextUtils.isEmpty(adResponse.getRequestId())) {
            metaRequestId = adResponse.getRequestId();
        } else {
            metaRequestId = requestId;
        }
        return new GalraNiaAdMeta(
                metaRequestId,
                loadId,
                adResponse != null ? adResponse.getAdId() : null,
                slotId,
                extractEcpm(adResponse));
    }

    public String getSlotId() {
        return slotId;
    }

    protected AdState getState() {
        return state.get();
    }

    /**
     * Being LOADED is not enough: an expired response or a slot disabled after loading also makes
     * this false.
     */
    public boolean isAdAvailable() {
        return getState() == AdState.LOADED && adResponse != null && !adResponse.isExpired() && isSlotEnabled();
    }

    public boolean isShowing() {
        return getState() == AdState.SHOWING;
    }

    /**
     * Checks run in a fixed order: construction error, SDK initialized, SDK started, non-empty
     * slot id, then the state claim. Failures before the claim touch neither state nor ids, and
     * none are reported to SdkMonitor.
     */
    public void load() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(), "load() call: adType=%s, slotId=%s, state=%s", getAdType(), slotId, getState());
        }
        if (constructionError != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "load() failed: invalid constructor params, code=%d, msg=%s",
                        constructionError.getCode(), constructionError.getMessage());
            }
            onLoadFailed(constructionError);
            return;
        }

        if (!GalraNiaSdk.getInstance().isInitialized()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "load() failed: SDK not initialized");
            }
            onLoadFailed(AdErrors.createNotInitializedError());
            return;
        }

        if (!GalraNiaSdk.getInstance().isStarted()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "load() failed: SDK not started");
            }
            onLoadFailed(AdErrors.createNotStartedError());
            return;
        }

        if (slotId == null || slotId.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "load() failed: empty slot ID");
            }
            onLoadFailed(AdErrors.createEmptySlotIdError());
            return;
        }

        String monitorAdType = getAdType();

        // If the claim fails, the rejected call is reported with throwaway UUIDs, so the ids of
        // the load already in progress are not overwritten. For example, a second call while
        // LOADING gets the already-loading error, and a call after destroy gets the invalid-params
        // error. COMPLETED also fails here, because only IDLE can be claimed.
        if (!transitionState(AdState.IDLE, AdState.LOADING)) {
            AdState currentState = getState();
            String monitorLoadId = UUID.randomUUID().toString();
            String monitorRequestId = UUID.randomUUID().toString();
            String errorMessage = "State transition failed: " + currentState;
            GalraNiaError stateError = (currentState == AdState.DESTROYED)
                    ? AdErrors.createInvalidParamsError(errorMessage)
                    : AdErrors.createAlreadyLoadingError(errorMessage);

            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "Cannot start loading, current state: %s", currentState);
            }
            SdkMonitor.getInstance().reportAdLoadStart(
                    monitorAdType,
                    slotId,
                    monitorLoadId,
                    monitorRequestId
            );
            SdkMonitor.getInstance().reportAdLoadResult(
                    monitorAdType,
                    slotId,
                    monitorLoadId,
                    monitorRequestId,
                    false,
                    null,
                    null,
                    null,
                    stateError.getCode(),
                    errorMessage
            );
            onLoadFailed(stateError);
            return;
        }

        // Ids are generated only after the claim succeeds; they are captured into locals so the
        // timeout can later tell whether the field has moved on.
        this.loadId = UUID.randomUUID().toString();
        this.requestId = UUID.randomUUID().toString();
        String monitorLoadId = this.loadId;
        String monitorRequestId = this.requestId;
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "load() accepted: adType=%s, slotId=%s, loadId=%s, requestId=%s",
                    monitorAdType, slotId, monitorLoadId, monitorRequestId);
        }
        // The start is reported before the slot and frequency checks, so those rejections still
        // show up as a start/result pair under the real ids.
        SdkMonitor.getInstance().reportAdLoadStart(
                monitorAdType,
                slotId,
                monitorLoadId,
                monitorRequestId
        );

        // Checks the slot again now that the state is LOADING and returns it to IDLE when
        // rejecting.
        if (!RemoteConfigManager.getInstance().isAdSlotEnabled(slotId)) {
            setState(AdState.IDLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "load() failed: ad slot disabled by remote config, slotId=%s", slotId);
            }
            SdkMonitor.getInstance().reportAdLoadResult(
                    monitorAdType,
                    slotId,
                    monitorLoadId,
                    monitorRequestId,
                    false,
                    null,
                    null,
                    null,
                    20101,
                    "广告位已禁用"
            );
            onLoadFailed(AdErrors.createSlotDisabledError());
            return;
        }

        // Records this load under monitorLoadId. Timeout and request failure later return that
        // record by calling unrecordIfEnabled with the same id, and a denied load is put back to
        // IDLE.
        AdFrequencyManager.FrequencyResult freqResult = AdFrequencyManager.getInstance().tryRecordLoad(slotId, monitorAdType, monitorLoadId);
        if (!freqResult.allowed) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "Load frequency limited [%s] for slotId=%s, adType=%s, count=%d/%d",
                        freqResult.dimension, slotId, monitorAdType, freqResult.count, freqResult.limit);
            }
            String detail = String.format("[%s], %d/%d", freqResult.dimension, freqResult.count, freqResult.limit);
            SdkMonitor.getInstance().reportAdLoadResult(
                    monitorAdType,
                    slotId,
                    monitorLoadId,
                    monitorRequestId,
                    false,
                    null,
                    null,
                    null,
                    20102,
                    "频控限制: " + detail
            );
            setState(AdState.IDLE);
            onLoadFailed(AdErrors.createFrequencyLimitError(detail));
            return;
        }

        // Reset only after every early return, right before the timeout is armed, so a stale true
        // from an earlier load cannot block this one.
        loadHandled.set(false);

        // Resolved per slot by remote config, using the delegate's expire time as an input.
        long timeoutMs = RemoteConfigManager.getInstance().getRequestTimeoutMs(slotId, adDelegate.getExpireTime());
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "load timeout resolved: adType=%s, slotId=%s, loadId=%s, timeoutMs=%d",
                    monitorAdType, slotId, monitorLoadId, timeoutMs);
        }
        // The runnable has three guards. A changed loadId means it belongs to an older load. A
        // lost claim means a callback already settled the load. A failed LOADING-to-IDLE move
        // means the state changed, for example by destroy. In that last case the claim stays
        // taken, so late callbacks are dropped as well.
        timeoutTask = () -> {
            if (!monitorLoadId.equals(loadId)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(adDelegate.getAdId(), "Stale ad load timeout ignored, slotId=%s, timeoutLoadId=%s, currentLoadId=%s",
                            slotId, monitorLoadId, loadId);
                }
                return;
            }
            if (!loadHandled.compareAndSet(false, true)) {
                return;
            }
            if (!transitionState(AdState.LOADING, AdState.IDLE)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(adDelegate.getAdId(), "Ad load timeout ignored because state changed, slotId=%s, loadId=%s", slotId, monitorLoadId);
                }
                return;
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "Ad load timeout after %dms, slotId=%s", timeoutMs, slotId);
            }
            // Releases the request, returns the frequency record and reports a failure, all with
            // the same code used in the report below.
            releaseLoadRequest();
            AdFrequencyHelper.unrecordIfEnabled(slotId, getAdType(), monitorLoadId, 20402);
            SdkMonitor.getInstance().reportAdLoadResult(
                    monitorAdType,
                    slotId,
                    monitorLoadId,
                    monitorRequestId,
                    false,
                    null,
                    null,
                    null,
                    20402,
                    "加载超时(" + timeoutMs + "ms)"
            );
            onLoadFailed(AdErrors.createTimeoutError(timeoutMs));
        };
        // Posted before requestAd is called, so a callback that fires synchronously inside
        // requestAd still finds timeoutTask set and can cancel it.
        mainHandler.postDelayed(timeoutTask, timeoutMs);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "Loading ad, slotId=%s, adType=%s, loadId=%s", slotId, monitorAdType, monitorLoadId);
        }
        loadRequest = requestAd(context, new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(AdResponseData response) {
                // A callback that loses the claim, for example after the timeout fired, returns
                // without changing state or reporting.
                if (!loadHandled.compareAndSet(false, true)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn(adDelegate.getAdId(), "Ad load success callback ignored (already handled, likely timeout)");
                    }
                    return;
                }
                cancelTimeout();
                // After destroy the response is dropped with no report and no subclass callback.
                if (getState() != AdState.DESTROYED) {
                    adResponse = response;
                    // Set without a check because the claim above already makes this callback the
                    // only one to settle the load.
                    setState(AdState.LOADED);
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.info(adDelegate.getAdId(),
                                "load() success: adType=%s, slotId=%s, loadId=%s, requestId=%s, adId=%s, templateId=%s, creativeType=%s",
                                monitorAdType, slotId, loadId,
                                response != null ? response.getRequestId() : null,
                                response != null ? response.getAdId() : null,
                                response != null ? response.getTemplateNumber() : null,
                                response != null ? response.getMaterialType() : null);
                    }
                    // Same fallback as getAdMeta: the server id if present, otherwise the local
                    // UUID.
                    String resolvedRequestId = (response != null && !TextUtils.isEmpty(response.getRequestId()))
                            ? response.getRequestId()
                            : requestId;
                    String templateId = response != null ? response.getTemplateNumber() : null;
                    String creativeType = response != null ? response.getMaterialType() : null;
                    String interactionType = response != null ? response.getInteractionType() : null;
                    String extraJson = extractExtraJson(response);
                    SdkMonitor.getInstance().reportAdLoadResult(
                            monitorAdType,
                            slotId,
                            loadId,
                            resolvedRequestId,
                            true,
                            templateId,
                            creativeType,
                            interactionType,
                            0,
                            null,
                            extraJson
                    );
                    SdkMonitor.getInstance().reportAdIsReady(
                            monitorAdType,
                            slotId,
                            loadId,
                            resolvedRequestId
                    );
                    // Started after the ready report and before onAdLoaded, so the download is
                    // already under way when the subclass reacts.
                    prefetchVideo(response);
                    onAdLoaded(response);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Mirrors onSuccess: it needs the claim, cancels the timeout and skips all work
                // after destroy.
                if (!loadHandled.compareAndSet(false, true)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn(adDelegate.getAdId(), "Ad load failed callback ignored (already handled, likely timeout)");
                    }
                    return;
                }
                cancelTimeout();
                if (getState() != AdState.DESTROYED) {
                    setState(AdState.IDLE);
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error(adDelegate.getAdId(),
                                "load() failed: adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                                monitorAdType, slotId, loadId, code, message);
                    }
                    // Gives back the frequency record taken in load, tagged with the failure
                    // code.
                    AdFrequencyHelper.unrecordIfEnabled(slotId, getAdType(), loadId, code);
                    SdkMonitor.getInstance().reportAdLoadResult(
                            monitorAdType,
                            slotId,
                            loadId,
                            requestId,
                            false,
                            null,
                            null,
                            null,
                            code,
                            message
                    );
                    // The subclass receives an error built from the raw code and message of the
                    // request callback.
                    onLoadFailed(new GalraNiaError(code, message));
                }
            }
        });
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "load request created: adType=%s, slotId=%s, loadId=%s, requestCreated=%s",
                    monitorAdType, slotId, monitorLoadId, loadRequest != null);
        }
    }

    /**
     * The state is set without any check. From COMPLETED, show fails as not ready and load fails
     * its IDLE claim; within this class, only onSlotDisabled moves COMPLETED back to IDLE.
     */
    protected void markCompleted() {
        setState(AdState.COMPLETED);
    }

    /**
     * A null or whitespace-only value becomes null, so the monitor never receives a blank extra
     * payload.
     */
    private static String extractExtraJson(AdResponseData response) {
        if (response == null || response.getBaseInfo() == null) {
            return null;
        }
        String extraJson = response.getBaseInfo().getExtraJson();
        if (extraJson == null || extraJson.trim().isEmpty()) {
            return null;
        }
        return extraJson;
    }

    /**
     * A compare-and-set; on failure it logs the actual state so that race losses can be traced.
     */
    protected boolean transitionState(AdState expected, AdState newState) {
        boolean transitioned = state.compareAndSet(expected, newState);
        if (!transitioned && SdkLogger.isEnabled()) {
            SdkLogger.warn(adDelegate.getAdId(),
                    "State transition failed: expected=%s, actual=%s, target=%s",
                    expected, state.get(), newState);
        }
        return transitioned;
    }

    /**
     * Used where the caller already owns the transition, for example after winning loadHandled.
     */
    protected void setState(AdState newState) {
        state.set(newState);
    }

    protected abstract Request requestAd(Context context, AdLoader.AdLoadCallback callback);

    protected abstract void onAdLoaded(AdResponseData response);

    protected abstract void onLoadFailed(GalraNiaError error);

    /**
     * Check order: a destroyed ad returns silently with no report and no onShowFailed. Otherwise a
     * show start is reported, and then the slot, the state, the activity and finally the atomic
     * LOADED-to-SHOWING move are checked. Each later failure reports, cancels the prefetch and
     * calls onShowFailed.
     */
    public void show(Activity activity) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(), "show() call: adType=%s, slotId=%s, loadId=%s, state=%s, hasAdData=%s",
                    getAdType(), slotId, loadId, getState(), adResponse != null);
        }
        if (getState() == AdState.DESTROYED) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "show() called on destroyed ad, ignored");
            }
            return;
        }

        String monitorAdType = getAdType();
        // Captured before the slot check, because onSlotDisabled may null adResponse; the failure
        // report still carries the ad's fields.
        String monitorRequestId = adResponse != null ? adResponse.getRequestId() : null;
        String monitorAdId = adResponse != null ? adResponse.getAdId() : null;
        String monitorTemplateId = adResponse != null ? adResponse.getTemplateNumber() : null;
        String monitorCreativeType = adResponse != null ? adResponse.getMaterialType() : null;
        String monitorInteractionType = adResponse != null ? adResponse.getInteractionType() : null;
        SdkMonitor.getInstance().reportAdShowStart(
                monitorAdType,
                slotId,
                loadId,
                monitorRequestId,
                monitorAdId,
                monitorTemplateId,
                monitorCreativeType,
                monitorInteractionType
        );

        if (!isSlotEnabled()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "show() failed: ad slot disabled by remote config, slotId=%s", slotId);
            }
            // Passing false clears a cached ad back to IDLE without a load-failure report or an
            // onLoadFailed call.
            onSlotDisabled(false);
            SdkMonitor.getInstance().reportAdShowResult(
                    monitorAdType,
                    slotId,
                    loadId,
                    monitorRequestId,
                    monitorAdId,
                    false,
                    monitorTemplateId,
                    monitorCreativeType,
                    monitorInteractionType,
                    20101,
                    "广告位已禁用"
            );
            cancelVideoPrefetch();
            onShowFailed(AdErrors.createSlotDisabledError());
            return;
        }

        AdState currentState = getState();
        // An early check so the not-ready error wins over the activity error. The state is checked
        // again atomically further down because it can change in between.
        if (currentState != AdState.LOADED) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "show() failed: ad not loaded, state=%s", currentState);
            }
            SdkMonitor.getInstance().reportAdShowResult(
                    monitorAdType,
                    slotId,
                    loadId,
                    monitorRequestId,
                    monitorAdId,
                    false,
                    monitorTemplateId,
                    monitorCreativeType,
                    monitorInteractionType,
                    30001,
                    "广告未就绪, 当前状态: " + currentState
            );
            cancelVideoPrefetch();
            onShowFailed(AdErrors.createNotReadyError(String.valueOf(currentState)));
            return;
        }

        // The state stays LOADED, so the caller can retry show with a valid activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "show() failed: invalid activity");
            }
            SdkMonitor.getInstance().reportAdShowResult(
                    monitorAdType,
                    slotId,
                    loadId,
                    monitorRequestId,
                    monitorAdId,
                    false,
                    monitorTemplateId,
                    monitorCreativeType,
                    monitorInteractionType,
                    30002,
                    "Activity无效或已销毁"
            );
            cancelVideoPrefetch();
            onShowFailed(AdErrors.createInvalidActivityError());
            return;
        }

        // Closes the gap since the earlier check; a concurrent show or slot disable makes this
        // fail.
        boolean transitioned = transitionState(AdState.LOADED, AdState.SHOWING);
        if (!transitioned) {
            AdState actualState = getState();
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(adDelegate.getAdId(), "show() failed: ad not loaded, state=%s", actualState);
            }
            SdkMonitor.getInstance().reportAdShowResult(
                    monitorAdType,
                    slotId,
                    loadId,
                    monitorRequestId,
                    monitorAdId,
                    false,
                    monitorTemplateId,
                    monitorCreativeType,
                    monitorInteractionType,
                    30001,
                    "广告未就绪, 当前状态: " + actualState
            );
            cancelVideoPrefetch();
            onShowFailed(AdErrors.createNotReadyError(String.valueOf(actualState)));
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(adDelegate.getAdId(),
                    "show() accepted: adType=%s, slotId=%s, loadId=%s, requestId=%s, templateId=%s, creativeType=%s",
                    monitorAdType, slotId, loadId, monitorRequestId, monitorTemplateId, monitorCreativeType);
        }
        // The wrapping listener is built per show from the values captured above, so all of its
        // reports match this show's start report.
        adDelegate.showAd(activity, loadId, slotId, adResponse, createShowCallback(getShowListener(), monitorAdType, monitorRequestId, monitorAdId, monitorTemplateId, monitorCreativeType, monitorInteractionType));
    }

    protected abstract AdEventListener getShowListener();

    /**
     * Forwards every event to the subclass listener after logging. Only onAdLoaded and
     * onAdLoadFailed report a show result, and close, error and load-failed also cancel the
     * prefetch for this loadId.
     */
    private AdEventListener createShowCallback(AdEventListener listener, String monitorAdType, String monitorRequestId, String monitorAdId, String monitorTemplateId, String monitorCreativeType, String monitorInteractionType) {
        return new AdEventListener() {
            @Override
            public void onAdLoaded() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.info(adDelegate.getAdId(),
                            "show() success callback: adType=%s, slotId=%s, loadId=%s, requestId=%s",
                            monitorAdType, slotId, loadId, monitorRequestId);
                }
                // A successful show is reported with code 0 when the controller signals
                // onAdLoaded.
                SdkMonitor.getInstance().reportAdShowResult(
                        monitorAdType,
                        slotId,
                        loadId,
                        monitorRequestId,
                        monitorAdId,
                        true,
                        monitorTemplateId,
                        monitorCreativeType,
                        monitorInteractionType,
                        0,
                        null
                );
                listener.onAdLoaded();
            }

            @Override
            public void onAdShow() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: video play complete, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                listener.onAdShow();
            }

            @Override
            public void onAdImpression() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: video play start, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                listener.onAdImpression();
            }

            @Override
            public void onVideoComplete() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: ad clicked, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                listener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(GalraNiaRewardVerifyResult result) {
                listener.onRewardVerify(result);
            }

            @Override
            public void onAdSkip() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: ad skipped, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                listener.onAdSkip();
            }

            @Override
            public void onAdClose() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: ad closed, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                // The state is not changed on close; only the prefetch keyed by loadId is stopped.
                cancelVideoPrefetch();
                listener.onAdClose();
            }

            @Override
            public void onAdFailed(GalraNiaError error) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(adDelegate.getAdId(),
                            "show callback: video play error, adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                            monitorAdType, slotId, loadId,
                            error != null ? error.getCode() : 0,
                            error != null ? error.getMessage() : null);
                }
                cancelVideoPrefetch();
                listener.onAdFailed(error);
            }

            @Override
            public void onAdClick() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(adDelegate.getAdId(),
                            "show callback: render success, adType=%s, slotId=%s, loadId=%s",
                            monitorAdType, slotId, loadId);
                }
                listener.onAdClick();
            }

            @Override
            public void onAdLoadFailed(GalraNiaError error) {
                // A null error is reported as code 0 with a null message.
                int errorCode = error != null ? error.getCode() : 0;
                String errorMessage = error != null ? error.getMessage() : null;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(adDelegate.getAdId(),
                            "show() failed callback: adType=%s, slotId=%s, loadId=%s, requestId=%s, code=%d, msg=%s",
                            monitorAdType, slotId, loadId, monitorRequestId, errorCode, errorMessage);
                }
                SdkMonitor.getInstance().reportAdShowResult(
                        monitorAdType,
                        slotId,
                        loadId,
                        monitorRequestId,
                        monitorAdId,
                        false,
                        monitorTemplateId,
                        monitorCreativeType,
                        monitorInteractionType,
                        errorCode,
                        errorMessage
                );
                // Only code 30101 returns the frequency record on this path; other codes keep it
                // counted.
                if (errorCode == 30101) {
                    AdFrequencyHelper.unrecordIfEnabled(slotId, monitorAdType, loadId, errorCode);
                }
                // SHOWING goes back to LOADED so that the same cached response can be shown again;
                // any other state is left as it is.
                if (getState() == AdState.SHOWING) {
                    setState(AdState.LOADED);
                }
                cancelVideoPrefetch();
                listener.onAdLoadFailed(error);
            }

            @Override
            public void onAdShowFailed(GalraNiaError error) {
                // A null error is treated as 30101 for the unrecord call, while the error is
                // forwarded unchanged, null included. This path returns the record for every code
                // but resets no state, cancels no prefetch and reports nothing.
                int errorCode = error != null ? error.getCode() : 30101;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(adDelegate.getAdId(),
                            "show callback: render failed, adType=%s, slotId=%s, loadId=%s, code=%d, msg=%s",
                            monitorAdType, slotId, loadId, errorCode,
                            error != null ? error.getMessage() : null);
                }
                AdFrequencyHelper.unrecordIfEnabled(slotId, monitorAdType, loadId, errorCode);
                listener.onAdShowFailed(error);
            }
        };
    }

    protected abstract void onShowFailed(GalraNiaError error);

    protected abstract String getAdType();

    /**
     * 子类释放私有资源的生命周期回调。
     *
     * <p>{@link #destroy()} 已经统一处理状态、视频预下载、加载请求、待执行任务、
     * 远程配置监听和上下文引用；子类实现中只释放自身私有资源。</p>
     */
    protected abstract void onDestroyed();

    /**
     * Does nothing after destroy or while the slot is still enabled, so a config update that
     * leaves the slot on has no effect. SHOWING is also left untouched.
     */
    private void onSlotDisabled(boolean reportLoadFailure) {
        AdState currentState = getState();
        if (currentState == AdState.DESTROYED || isSlotEnabled()) {
            return;
        }

        if (currentState == AdState.LOADING) {
            cancelTimeout();
            releaseLoadRequest();
            // Claims the load so that a request callback arriving after the release is ignored.
            loadHandled.set(true);
            adResponse = null;
            cancelVideoPrefetch();
            setState(AdState.IDLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "Cleared loading ad after slot disabled, slotId=%s", slotId);
            }
            // true only on the config-listener path; show passes false because it reports its own
            // failure.
            if (reportLoadFailure) {
                GalraNiaError slotDisabledError = AdErrors.createSlotDisabledError();
                SdkMonitor.getInstance().reportAdLoadResult(
                        getAdType(),
                        slotId,
                        loadId,
                        requestId,
                        false,
                        null,
                        null,
                        null,
                        slotDisabledError.getCode(),
                        slotDisabledError.getMessage()
                );
                onLoadFailed(slotDisabledError);
            }
        } else if (currentState == AdState.LOADED || currentState == AdState.COMPLETED) {
            // The cached ad is dropped without notifying the subclass; isAdAvailable then returns
            // false and show fails as not ready.
            adResponse = null;
            cancelVideoPrefetch();
            setState(AdState.IDLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(adDelegate.getAdId(), "Cleared cached ad after slot disabled, slotId=%s", slotId);
            }
        }
    }
}

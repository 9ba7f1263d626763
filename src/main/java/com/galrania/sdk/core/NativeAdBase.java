/*
 * Runs the shared load lifecycle for native ad types, moving each instance through IDLE, LOADING,
 * LOADED and DESTROYED. It checks parameters and SDK state, applies remote slot switches and
 * frequency limits, and races the network result against a timeout. Subclasses implement doLoad
 * and receive one of onLoadSuccess or onLoadError for each accepted load. The handled flag is
 * reset for each accepted load, so only the first of success, failure, timeout or slot disabling
 * finishes it. Config changes and the timeout run on the main thread through mainHandler, which
 * destroy clears.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.common.config.ConfigListener;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.volley.Request;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class NativeAdBase {

    /**
     * Main-looper handler used for the timeout and for config-change callbacks, so both run on the
     * main thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Atomic so load and the callbacks can test and switch the state with compare-and-set.
     */
    protected final AtomicReference<LoadState> state = new AtomicReference<LoadState>(LoadState.IDLE);
    protected final String slotId;
    protected final int adCount;
    // Ensures only one of success, failure or timeout handles a load
    private final AtomicBoolean handled = new AtomicBoolean(false);
    /**
     * Registered in the constructor and removed in destroy. A config change is posted to the main
     * thread, where a slot that was switched off is cleared.
     */
    private final ConfigListener configListener = new ConfigListener() {

        @Override
        public void onComplete() {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    onSlotConfigChanged(true);
                }
            });
        }

        @Override
        public void onFailure(int code, String message) {
        }
    };
    protected Context context;
    /**
     * Not assigned in this class; destroy, the timeout and slot disabling call a() on it when
     * non-null and then clear the reference.
     */
    protected Request request;
    /**
     * loadId and requestId become fresh random UUIDs for each accepted load and tag every report
     * for it; the timeout compares loadId to detect that a newer load has started.
     */
    protected String loadId;
    protected String requestId;
    private Runnable timeoutTask;
    /**
     * A caller-supplied error wins; otherwise the slot id is checked against the context once
     * here. load then reports any resulting error on every call.
     */
    private final GalraNiaError initError;

    protected NativeAdBase(Context context, String slotId,
                           int adCount, GalraNiaError initError) {
        this.context = context;
        this.slotId = slotId;
        this.adCount = adCount;
        this.initError = initError != null ? initError :
            SlotValidator.validateSlotIdWithContext(context, slotId);
        RemoteConfigManager.getInstance().addListener(configListener);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd", "Created %s, slotId=%s, adCount=%d",
                getClass().getSimpleName(), slotId, adCount);
        }
    }

    private boolean isSlotEnabled() {
        return RemoteConfigManager.getInstance().isAdSlotEnabled(slotId);
    }

    protected void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * The timeout, pending main-thread posts and the config listener are removed before the state
     * becomes DESTROYED, so later callbacks see DESTROYED and return. The context is cleared only
     * after onDestroy, so subclass cleanup there can still use it.
     */
    public void destroy() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd", "Destroying %s, slotId=%s",
                getClass().getSimpleName(), slotId);
        }

        cancelTimeout();
        if (request != null) {
            request.cancel();
            request = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        RemoteConfigManager.getInstance().removeListener(configListener);
        setState(LoadState.DESTROYED);
        onDestroy();
        context = null;
    }

    /**
     * Drops the load in flight, as a disabled slot and a closed banner do: its result and its
     * timeout are ignored, and the state returns to IDLE.
     */
    protected void cancelLoad() {
        cancelTimeout();
        if (request != null) {
            request.cancel();
            request = null;
        }
        handled.set(true);
        setState(LoadState.IDLE);
    }

    /**
     * Each result first claims handled. A second result for the same load, such as a late success
     * after the timeout, is only logged and dropped.
     */
    protected AdLoader.AdLoadListCallback createLoadCallback() {
        return new AdLoader.AdLoadListCallback() {

            @Override
            public void onSuccess(List<AdResponseData> responses) {
                if (!handled.compareAndSet(false, true)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("NativeAd", "Native ad load success ignored (already handled)");
                    }
                    return;
                }

                cancelTimeout();
                // The claim is made before this check, so a result that arrives after destroy is
                // consumed silently with no callback.
                if (getState() == LoadState.DESTROYED) {
                    return;
                }
                // The slot can be switched off remotely while the request is in flight. The ads
                // are then discarded, the state returns to IDLE and the caller gets a
                // slot-disabled error.
                if (!isSlotEnabled()) {
                    setState(LoadState.IDLE);
                    GalraNiaError error = AdErrors.createSlotDisabledError();
                    AdEventReporter.reportError(
                        getAdType(), slotId, loadId, requestId, error.getCode(), error.getMessage());
                    onLoadError(error);
                    return;
                }

                // The state becomes LOADED before onLoadSuccess, so a subclass reading it there
                // already sees the load as finished.
                setState(LoadState.LOADED);
                AdEventReporter.reportInteraction(
                    getAdType(),
                    slotId,
                    loadId,
                    requestId,
                    getFirstAd(responses)
                );

                AdResponseData firstAd = getFirstAd(responses);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.info("NativeAd",
                        "load() success: adType=%s, slotId=%s, loadId=%s, "
                            + "requestId=%s, count=%d",
                        getAdType(),
                        slotId,
                        loadId,
                        firstAd != null ? firstAd.getRequestId() : null,
                        responses != null ? responses.size() : 0
                    );
                }
                onLoadSuccess(responses);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (!handled.compareAndSet(false, true)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("NativeAd", "Native ad load failed ignored (already handled)");
                    }
                    return;
                }

                cancelTimeout();
                if (getState() == LoadState.DESTROYED) {
                    return;
                }
                setState(LoadState.IDLE);

                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("NativeAd",
                        "load() failed: adType=%s, slotId=%s, loadId=%s, "
                            + "code=%d, msg=%s",
                        getAdType(), slotId, loadId, errCode, errMsg
                    );
                }
                // Passes the error code and this load's id to the frequency helper, so the load
                // recorded by tryRecordLoad can be taken back when that is enabled.
                reportLoadFailure(errCode);
                AdEventReporter.reportError(getAdType(), slotId, loadId, requestId, errCode, errMsg);
                onLoadError(new GalraNiaError(errCode, errMsg));
            }
        };
    }

    public String getSlotId() {
        return slotId;
    }

    protected LoadState getState() {
        return state.get();
    }

    public boolean isLoading() {
        return getState() == LoadState.LOADING;
    }

    public GalraNiaAdMeta getAdMeta() {
        return new GalraNiaAdMeta(requestId, loadId, null, slotId);
    }

    /**
     * Checks run in a fixed order: constructor error, SDK initialised, SDK started, non-empty slot
     * id, then the IDLE to LOADING switch. A failure in any of these reports through onLoadError
     * without changing the state. Only after the switch succeeds do later failures reset the state
     * to IDLE.
     */
    public void load() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd", "load() call: adType=%s, slotId=%s, adCount=%d, state=%s",
                getAdType(), slotId, adCount, getState());
        }

        if (initError != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NativeAd", "load() failed: invalid constructor params, code=%d, msg=%s",
                    initError.getCode(), initError.getMessage());
            }
            onLoadError(initError);
            return;
        }

        if (!GalraNiaSdk.getInstance().isInitialized()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NativeAd", "load() failed: SDK not initialized");
            }
            onLoadError(AdErrors.createNotInitializedError());
            return;
        }

        if (!GalraNiaSdk.getInstance().isStarted()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NativeAd", "load() failed: SDK not started");
            }
            onLoadError(AdErrors.createNotStartedError());
            return;
        }

        if (slotId == null || slotId.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NativeAd", "load() failed: empty slot ID");
            }
            onLoadError(AdErrors.createEmptySlotIdError());
            return;
        }

        String adType = getAdType();
        // Only an IDLE instance may load. LOADING or LOADED gives an already-loading error, and
        // DESTROYED gives an invalid-params error. A loaded instance must return to IDLE, as
        // onSlotConfigChanged does, before it can load again.
        if (!compareAndSetState(LoadState.IDLE, LoadState.LOADING)) {
            LoadState st = getState();
            String msg = "Invalid native load state: " + st;
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "load() called in invalid state: %s", st);
            }
            onLoadError(st == LoadState.DESTROYED ? AdErrors.createInvalidParamsError(msg) :
                AdErrors.createAlreadyLoadingError(msg));
            return;
        }

        // This check fails before any ids are made, so no slot event is reported for a disabled
        // slot.
        if (!RemoteConfigManager.getInstance().isAdSlotEnabled(slotId)) {
            setState(LoadState.IDLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "load() failed: ad slot disabled by remote config, slotId=%s", slotId);
            }
            onLoadError(AdErrors.createSlotDisabledError());
            return;
        }

        loadId = UUID.randomUUID().toString();
        requestId = UUID.randomUUID().toString();
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd", "load() accepted: adType=%s, slotId=%s, adCount=%d, loadId=%s, requestId=%s",
                adType, slotId, adCount, loadId, requestId);
        }
        AdEventReporter.reportSlotEvent(adType, slotId, loadId, requestId);

        // Records the load against frequency limits before any request is sent. When the load is
        // refused, the reporter builds the error from the result and the state goes back to IDLE.
        AdFrequencyManager.FrequencyResult frequencyResult =
            AdFrequencyManager.getInstance().tryRecordLoad(slotId, adType, loadId);
        if (!frequencyResult.allowed) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "Native ad load frequency limited [%s] for slotId=%s, count=%d/%d",
                    frequencyResult.dimension, slotId, frequencyResult.count, frequencyResult.limit);
            }
            GalraNiaError error = AdEventReporter.reportAndBuildError(
                adType, slotId, loadId, requestId, frequencyResult);
            setState(LoadState.IDLE);
            onLoadError(error);
            return;
        }

        // Reset just before the timeout is posted and doLoad runs, so the previous load's claim
        // does not block this load's result.
        handled.set(false);
        // The global native_timeout, 5000 ms when absent, is only the fallback handed to
        // getRequestTimeoutMs; the delay actually used is that call's result, timeoutMs.
        long nativeTimeoutMs =
            RemoteConfigManager.getInstance().getLong("native_timeout", 5000L);
        long timeoutMs = RemoteConfigManager.getInstance()
            .getRequestTimeoutMs(slotId, nativeTimeoutMs);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd",
                "load timeout resolved: adType=%s, slotId=%s, loadId=%s, "
                    + "nativeTimeoutMs=%d, timeoutMs=%d",
                adType, slotId, loadId, nativeTimeoutMs, timeoutMs
            );
        }

        // Captured so the timeout reports against the ids of the load that scheduled it, even if
        // the fields change later.
        final String timeoutLoadId = loadId;
        final String timeoutRequestId = requestId;

        timeoutTask = () -> {
            // A timeout from an earlier load whose ids have since been replaced is ignored instead
            // of failing the current load.
            if (!timeoutLoadId.equals(loadId)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("NativeAd",
                        "Stale native ad load timeout ignored, slotId=%s, timeoutLoadId=%s, "
                            + "currentLoadId=%s",
                        slotId,
                        timeoutLoadId,
                        loadId
                    );
                }
                return;
            }

            if (!handled.compareAndSet(false, true)) {
                return;
            }
            // Even after claiming handled, the timeout takes effect only if the load is still
            // LOADING; if the state moved on, it returns without reporting.
            if (!compareAndSetState(LoadState.LOADING, LoadState.IDLE)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("NativeAd",
                        "Native ad load timeout ignored because state changed, slotId=%s, loadId=%s",
                        slotId, timeoutLoadId);
                }
                return;
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "Native ad load timeout after %dms", timeoutMs);
            }
            if (request != null) {
                request.cancel();
                request = null;
            }

            // error code recorded for a load timeout
            reportLoadFailure(20402);
            GalraNiaError error = AdErrors.createTimeoutError(timeoutMs);
            AdEventReporter.reportError(adType, slotId, timeoutLoadId, timeoutRequestId, error.getCode(), error.getMessage());
            onLoadError(error);
        };
        mainHandler.postDelayed(timeoutTask, timeoutMs);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("NativeAd", "Loading native ad, adType=%s, slotId=%s, adCount=%d, loadId=%s",
                adType, slotId, adCount, loadId);
        }

        // Called last, after the state, ids, handled reset and timeout are in place, so a callback
        // that arrives synchronously from doLoad still finds everything ready.
        doLoad();
    }

    protected abstract void doLoad();

    protected abstract String getAdType();

    protected abstract void onLoadSuccess(List<AdResponseData> responses);

    protected abstract void onLoadError(GalraNiaError error);

    protected abstract void clearCache();

    protected abstract void onDestroy();

    /**
     * Used by load and the timeout so that two paths cannot both move the state from the same
     * starting value.
     */
    protected boolean compareAndSetState(LoadState expect, LoadState update) {
        return state.compareAndSet(expect, update);
    }

    protected void setState(LoadState newState) {
        state.set(newState);
    }

    public enum LoadState {
        IDLE,
        LOADING,
        LOADED,
        DESTROYED
    }

    /**
     * Uses the loadId field; on the timeout path this equals the captured id, because the
     * staleness check has already passed.
     */
    private void reportLoadFailure(int errCode) {
        AdFrequencyHelper.unrecordIfEnabled(slotId, getAdType(), loadId, errCode);
    }

    private AdResponseData getFirstAd(List<AdResponseData> responses) {
        return responses == null || responses.isEmpty() ? null : responses.get(0);
    }

    /**
     * Acts only when the slot is now disabled and the instance is not destroyed. A LOADING
     * instance drops its timeout and request, claims handled so a late result is ignored, and
     * returns to IDLE. When notifyError is true it also reports a slot-disabled error. A LOADED
     * instance clears the subclass cache and returns to IDLE without any callback.
     */
    private void onSlotConfigChanged(boolean notifyError) {
        if (getState() == LoadState.DESTROYED || isSlotEnabled()) {
            return;
        }

        LoadState currentState = getState();
        if (currentState == LoadState.LOADING) {
            cancelLoad();
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "Cleared loading native ad after slot disabled, slotId=%s", slotId);
            }
            if (notifyError) {
                GalraNiaError error = AdErrors.createSlotDisabledError();
                AdEventReporter.reportError(getAdType(), slotId, loadId, requestId, error.getCode(), error.getMessage());
                onLoadError(error);
            }
        } else if (currentState == LoadState.LOADED) {
            clearCache();
            setState(LoadState.IDLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NativeAd", "Cleared cached native ads after slot disabled, slotId=%s", slotId);
            }
        }
    }

    /** Meta of a loaded ad: the response's request id, or the load's when it has none. */
    protected GalraNiaAdMeta buildAdMeta(AdResponseData response) {
        String actualRequestId = response != null ? response.getRequestId() : null;
        // Fall back to the load-level request id when the response has none.
        if (actualRequestId == null || actualRequestId.isEmpty()) {
            // For example, a response whose request id is empty gets the load-level requestId in
            // its meta.
            actualRequestId = requestId;
        }
        String actualAdId = response != null ? response.getAdId() : null;
        return new GalraNiaAdMeta(
                actualRequestId,
                loadId,
                actualAdId,
                slotId,
                ecpmOf(response)
        );
    }

    protected void runOnMainThread(String callbackName, final Runnable action) {
        // Callbacks are always posted, even from the main thread, so client code runs in a later
        // message and its exceptions go through SafeCallbackDispatcher.
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(callbackName, action));
    }

    private static int ecpmOf(AdResponseData response) {
        // Missing base info or a null eCPM yields 0, so the meta always gets an int value.
        if (response != null && response.getBaseInfo() != null && response.getBaseInfo().getEcpm() != null) {
            return response.getBaseInfo().getEcpm();
        }
        return 0;
    }
}

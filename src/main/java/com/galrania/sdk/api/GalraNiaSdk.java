/*
 * Holds the process-wide SDK singleton and runs its two-phase lifecycle. init() sets up local
 * services on the caller's thread: preferences, session, log reporter, device info and lifecycle
 * helper. It then moves state to INITIALIZED. start() runs one FutureTask on a single-thread
 * executor that installs the exception handler, registers remote config, applies remote-tunable
 * settings and ends in STARTED or ERROR, while callbacks wait in pendingCallbacks and are
 * delivered once on the main thread. destroy() cancels the task, tears everything down and returns
 * to NOT_INITIALIZED so init() can run again.
 */
package com.galrania.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.analysis.LogReporter;
import com.galrania.sdk.analysis.ReporterConfig;
import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.analysis.UploadGate;
import com.galrania.sdk.common.config.ConfigManager;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.common.helper.AppLifecycleHelper;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.report.TrackReporter;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.common.video.BufferConfig;
import com.galrania.sdk.common.video.ExoVideoPlayer;
import com.galrania.sdk.common.video.VideoPlayerFactory;
import com.galrania.sdk.core.AdErrors;
import com.galrania.sdk.core.AdFrequencyManager;
import com.galrania.sdk.core.AdLoader;
import com.galrania.sdk.core.ConfigRequestFactory;
import com.galrania.sdk.core.DeviceInfoCollector;
import com.galrania.sdk.core.SafeCallbackDispatcher;
import com.galrania.sdk.core.SdkCommonParamsFactory;
import com.galrania.sdk.core.SdkUuidStore;
import com.galrania.sdk.core.SessionManager;
import com.galrania.sdk.core.click.download.AppDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class GalraNiaSdk {

    /**
     * Volatile together with the double-checked lock in getInstance() guarantees other threads
     * never see a partly constructed instance.
     */
    private static volatile GalraNiaSdk instance;

    private Context appContext;
    private GalraNiaSdkConfig config;
    /**
     * Moves NOT_INITIALIZED to INITIALIZED in init(), then to STARTING in start(), then to STARTED
     * or ERROR in the task; a failed init or destroy() returns it to NOT_INITIALIZED. Volatile
     * because the upload-gate lambda, the start task and main-thread posts read it without a lock.
     */
    private volatile GalraNiaSdkState state = GalraNiaSdkState.NOT_INITIALIZED;
    /**
     * Set when a start task is scheduled and cleared only by destroy() or by a submit failure that
     * finds the SDK already destroyed, so one init gets at most one start task.
     */
    private final AtomicBoolean startPending = new AtomicBoolean(false);
    /**
     * Not final: destroy() shuts this executor down with shutdownNow and installs a fresh one for
     * the next init/start cycle.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Besides queuing callbacks, this list is the lock that start(), destroy(), the task's cleanup
     * and handleSubmitFailure use to change state and startTask atomically.
     */
    private final List<GalraNiaInitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * The scheduled start task, kept so destroy() can cancel it; the task clears it in its finally
     * block only while it still refers to itself.
     */
    private volatile Future startTask;
    /**
     * -1 means no init timing is active; reportStartResult reports nothing unless this is
     * positive.
     */
    private volatile long initStartMillis = -1L;
    /**
     * Makes the init-result metric go out at most once per init; init() and both teardown paths
     * reset it.
     */
    private final AtomicBoolean statsReported = new AtomicBoolean(false);
    /**
     * First-init telemetry: loadFirstInitState fills these at init, persistFirstInitState updates
     * them after a successful start, and reportStartResult sends them.
     */
    private volatile boolean isFirstInit;
    private volatile long firstInitMillis = -1L;

    private GalraNiaSdk() {}

    public static GalraNiaSdk getInstance() {
        if (instance == null) {
            synchronized (GalraNiaSdk.class) {
                if (instance == null) {
                    instance = new GalraNiaSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The whole method runs under the instance monitor, so concurrent calls serialize and a later
     * one sees the state the earlier one left. Returns false on null arguments, a blank appId or
     * appKey, or any exception. An exception is rolled back by resetState(), so the SDK is back in
     * NOT_INITIALIZED.
     */
    public boolean init(Context context, GalraNiaSdkConfig config) {
        synchronized (this) {
            long initStartTime = System.currentTimeMillis();
            if (state != GalraNiaSdkState.NOT_INITIALIZED) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("GalraNiaSdk", "SDK already initialized, current state: %s, ignoring duplicate init()", state);
                }
                // A repeated call changes nothing and reports success unless a start attempt ended
                // in ERROR; for example, init() after STARTED returns true and keeps the old
                // config.
                return state != GalraNiaSdkState.ERROR;
            }
            if (context == null || config == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("GalraNiaSdk", "init() failed: context or config is null");
                }
                return false;
            }

            try {
                initStartMillis = initStartTime;
                statsReported.set(false);
                appContext = context.getApplicationContext();
                // Logging follows the local debug flag right away so the steps below can log;
                // applyDebugMode() later turns it on if the remote flag is set.
                SdkLogger.setEnabled(config.isDebugMode());

                if (isConfigInvalid(config)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("GalraNiaSdk", "init() failed: appId or appKey is empty");
                    }
                    // Undo the context captured above so a rejected config leaves no partial state
                    // behind; only the logger setting stays changed.
                    appContext = null;
                    initStartMillis = -1L;
                    return false;
                }

                this.config = config;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init begin, appId=%s, sdkVersion=%s, buildId=%s, debugMode=%s", config.getAppId(), getVersion(), "20261012_nogit_1a165471fe30_17604486c43c_1f605df5936e_96c9ee165b8592076017525507bcd312", Boolean.valueOf(config.isDebugMode()));
                }

                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: SharedPreferencesManager.init start");
                }
                // Must come before persistFirstInitTime, loadFirstInitState and SdkUuidStore,
                // which all read or write preferences through SpManager.
                SpManager.init(appContext);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: SharedPreferencesManager.init end, initialized=%s", Boolean.valueOf(SpManager.isInitialized()));
                }

                // The timestamp is written before it is loaded, but loadFirstInitState also needs
                // the completed flag. On a fresh install this gives isFirstInit = true and
                // firstInitMillis = -1 until a successful start marks the flag.
                persistFirstInitTime(initStartTime);
                loadFirstInitState();
                String uuid = SdkUuidStore.getUuid();
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: SDK uuid ready, source cache/write handled, present=%s", uuid != null && !uuid.isEmpty());
                }

                SessionManager.getInstance().createSession();
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: session generated");
                }

                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: LogReporter.init start");
                }
                // Batch size 20 and the 30 s interval are only initial values:
                // applyLogReporterConfig() replaces them with remote values during start and on
                // every config update.
                ReporterConfig reporterConfig = new ReporterConfig.Builder()
                        .setServerUrlProvider(ApiUrls::getLogReportUrl)
                        .setBatchSize(20)
                        .setUploadIntervalMs(30000)
                        .setMaxUploadRetryCount(50)
                        .setMaxStoreEventCount(5_000)
                        .setMaxStoreBytes(10 * 1024 * 1024)
                        .setMemoryBufferSize(50)
                        .setMemoryFlushIntervalMs(5000)
                        .setCommonParamsProvider(new CommonParamsProvider(context, config))
                        .setUploadPolicy(new UploadGate(() -> state == GalraNiaSdkState.STARTED))
                        .setEventListener(event -> {
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.debug("LogEvent", "[%s] ts=%d | common=%s | event=%s", event.getEventKey(), Long.valueOf(event.getTimestamp()), redactSensitiveParams(event.getCommonParams()), event.getEventParams());
                            }
                        })
                        .build();
                LogReporter.getInstance().init(appContext, reporterConfig);
                // Only configured here. The uncaught-exception handler is installed later by
                // installExceptionHandler in start(), which configures it again with the same
                // arguments.
                SdkExceptionReporter.configure(appContext, 16 * 1024);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: LogReporter.init end, initialized=%s", Boolean.valueOf(LogReporter.getInstance().isInitialized()));
                }

                // Network timeouts, buffer config and the default player creator are set before
                // the device collector and lifecycle helper start.
                applyRuntimeConfig(config);
                // Device info collection is told whether the config is compliant, which is false
                // when the app is child-directed, GDPR consent is denied or CCPA opt-out is set.
                DeviceInfoCollector.init(appContext, config.getPrivacyProvider(), isPrivacyCompliant(config));
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: DeviceInfoCollector.init end, privacyProvider=%s", Boolean.valueOf(config.getPrivacyProvider() != null));
                }
                AppLifecycleHelper.getInstance().initialize(appContext);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init step: AppLifecycleHelper initialized");
                }

                // State changes last, so any exception above leaves the SDK in NOT_INITIALIZED
                // once resetState() has run.
                state = GalraNiaSdkState.INITIALIZED;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.info("GalraNiaSdk", "SDK init success");
                }
                return true;
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK init failed", e);
                }
                // Report before resetState(), because that call uninstalls the exception reporter.
                SdkExceptionReporter.reportException("sdk_init", e);
                resetState();
                return false;
            }
        }
    }

    /**
     * Also false for ERROR, so a failed start makes the SDK read as not initialized even though
     * init() succeeded.
     */
    public boolean isInitialized() {
        return state == GalraNiaSdkState.INITIALIZED
                || state == GalraNiaSdkState.STARTING
                || state == GalraNiaSdkState.STARTED;
    }

    /**
     * The task is built before the lock is taken so it can be stored as startTask inside the lock.
     * The lock then decides by state: NOT_INITIALIZED fails the callback, STARTING queues it,
     * STARTED posts success, and ERROR or an already-scheduled task posts failure. Otherwise the
     * state becomes STARTING and the task is submitted. Callbacks always run on the main thread.
     */
    public void start(GalraNiaInitCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // One-element holder so the lambda can refer to its own FutureTask, which does not exist
        // yet when the lambda is created; it is filled in before the task can be submitted.
        final Future[] currentTaskHolder = new Future[1];
        FutureTask<Void> startedTask = new FutureTask<>(() -> {
            Future currentTask = currentTaskHolder[0];
            try {
                // destroy() cancels with interrupt, so each check lets the task stop between steps
                // without touching state or dispatching callbacks that destroy() has already
                // cleared.
                if (isStartCancelled(currentTask)) {
                    return null;
                }
                // Read once into a local because destroy() can null the field on another thread.
                Context currentContext = appContext;
                if (currentContext == null) {
                    throw new IllegalStateException("SDK context is null");
                }

                installExceptionHandler(currentContext);

                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                remoteConfigManager.setCallback(new ConfigAnalyticsListener(this));
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK start step: RemoteConfigManager.init start, appId=%s", config != null ? config.getAppId() : null);
                }
                // The request is built lazily by the supplier. The log messages call the refresh
                // asynchronous, so the getters used just below may still return their defaults;
                // RemoteConfigUpdateListener reapplies the same three settings when an update
                // arrives.
                remoteConfigManager.init(currentContext, config.getAppId(), ignored -> ConfigRequestFactory.buildConfigRequest(currentContext, config, getVersion()));
                if (isStartCancelled(currentTask)) {
                    return null;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK start step: RemoteConfigManager.init submitted");
                }

                remoteConfigManager.addListener(new RemoteConfigUpdateListener(this));
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK start step: RemoteConfig listener registered");
                }

                applyDebugMode();
                checkSdkVersion();
                applyLogReporterConfig();

                // Set before draining crashes and dispatching, so the upload gate opens and a
                // concurrent start() takes the STARTED branch and posts success directly. The
                // check and the write share destroy()'s lock, so destroy() cannot run between them.
                synchronized (pendingCallbacks) {
                    if (isStartCancelled(currentTask)) {
                        return null;
                    }
                    state = GalraNiaSdkState.STARTED;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.info("GalraNiaSdk", "SDK start success, local runtime ready; remote config refresh is async");
                }
                drainPendingCrashes();
                // Only a successful start marks first init as completed; if start fails, the next
                // process launch still counts as a first init.
                persistFirstInitState();
                // Reports the time since init began, and only if no result has been reported for
                // this init yet, because statsReported is guarded by compareAndSet.
                reportStartResult(true, 0);
                SdkMonitor.getInstance().reportSdkStartResult(true, 0, null);
                mainHandler.post(() -> {
                    // Checked again on the main thread because destroy() may cancel the task
                    // between the post and its execution.
                    if (!isStartCancelled(currentTask)) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("GalraNiaSdk", "SDK start callback dispatch: success");
                        }
                        dispatchCallbacks(true, null);
                    }
                });
            } catch (Exception e) {
                // An exception caused by cancellation, such as an interrupt during remote config
                // init, ends quietly and leaves the state that destroy() set. As on success, the
                // check and the write share destroy()'s lock.
                synchronized (pendingCallbacks) {
                    if (isStartCancelled(currentTask)) {
                        return null;
                    }
                    state = GalraNiaSdkState.ERROR;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("GalraNiaSdk", "SDK start failed", e);
                }
                SdkExceptionReporter.reportException("sdk_start", e);
                reportStartResult(false, 10402);
                SdkMonitor.getInstance().reportSdkStartResult(false, 10402, e.getMessage());
                mainHandler.post(() -> {
                    if (!isStartCancelled(currentTask)) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("GalraNiaSdk", "SDK start callback dispatch: failed");
                        }
                        dispatchCallbacks(false, AdErrors.createInitError(e.getMessage()));
                    }
                });
            } finally {
                // Clears startTask only if it still points at this task, so a task from a later
                // init/start cycle is not dropped.
                clearStartTask(currentTask);
            }
            return null;
        });
        currentTaskHolder[0] = startedTask;

        // Check and transition happen under the same lock destroy() and dispatchCallbacks use, so
        // a callback is either queued before the drain or handled here, never lost between the
        // two.
        synchronized (pendingCallbacks) {
            if (state == GalraNiaSdkState.NOT_INITIALIZED) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("GalraNiaSdk", "start() failed: SDK not initialized, call init() first");
                }
                if (callback != null) {
                    mainHandler.post(() -> SafeCallbackDispatcher.dispatch("GalraNiaInitCallback.onFailed", () -> callback.onFailed(AdErrors.createNotInitializedError())));
                }
                return;
            }
            if (state == GalraNiaSdkState.STARTING) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("GalraNiaSdk", "start() already in progress, callback queued");
                }
                if (callback != null) {
                    // The running task hands queued callbacks to dispatchCallbacks when it
                    // finishes.
                    pendingCallbacks.add(callback);
                }
                return;
            }
            if (state == GalraNiaSdkState.STARTED) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("GalraNiaSdk", "start() already completed, callback success directly");
                }
                // Checked when posting and again on the main thread, so a destroy() in between
                // suppresses the success callback.
                if (callback != null && isPastNotInitialized()) {
                    mainHandler.post(() -> {
                        if (isPastNotInitialized()) {
                            SafeCallbackDispatcher.dispatch("GalraNiaInitCallback.onSuccess", () -> callback.onSuccess());
                        }
                    });
                }
                return;
            }
            if (state == GalraNiaSdkState.ERROR || startPending.get()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("GalraNiaSdk", "start() ignored, current state: %s", state);
                }
                // Does nothing if a result was already reported for this init, which is always
                // true in ERROR because the failed task reported first.
                reportStartResult(false, 10402);
                // Captured now so the failure message shows the state at call time rather than
                // when the post runs.
                GalraNiaSdkState stateSnapshot = state;
                if (callback != null && isPastNotInitialized()) {
                    mainHandler.post(() -> {
                        if (isPastNotInitialized()) {
                            SafeCallbackDispatcher.dispatch("GalraNiaInitCallback.onFailed", () -> callback.onFailed(AdErrors.createInitError("SDK start failed, current state: " + stateSnapshot)));
                        }
                    });
                }
                return;
            }

            // Flag, state and startTask all change under the lock, so only one caller ever reaches
            // the submit below.
            startPending.set(true);
            state = GalraNiaSdkState.STARTING;
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            startTask = startedTask;
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "SDK start begin, preparing local runtime and async remote config refresh...");
        }
        SdkMonitor.getInstance().reportSdkStart();
        try {
            // Submitted outside the lock; the task's first cancellation check covers a destroy()
            // that happens before it runs.
            executor.execute(startedTask);
        } catch (Exception e) {
            // Covers execute() throwing, for example rejection because destroy() shut the executor
            // down after the lock was released.
            handleSubmitFailure(startedTask, mainHandler, e);
        }
    }

    public GalraNiaSdkState getState() {
        return state;
    }

    public GalraNiaSdkConfig getConfig() {
        return config;
    }

    /**
     * 获取用户隐私数据访问权限
     *
     * @return 用户隐私数据访问权限接口，如果SDK未初始化则返回null
     */
    public GalraNiaPrivacyProvider getPrivacyProvider() {
        // Read once into a local because destroy() can null the field concurrently.
        GalraNiaSdkConfig currentConfig = config;
        if (currentConfig != null) {
            return currentConfig.getPrivacyProvider();
        }
        return null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isStarted() {
        return state == GalraNiaSdkState.STARTED;
    }

    public String getVersion() {
        // Compared against the remote minimum in checkSdkVersion and passed to the config request
        // builder.
        return "2.1.0";
    }

    public static final String API_VERSION = "1.0";

    /**
     * Only logs; nothing is blocked when the SDK is older than required. Example: required "2.2"
     * against current "2.1.0" compares 1 with 2 at the second part, which is negative, so a
     * warning is logged.
     */
    final void checkSdkVersion() {
        String requiredVersion = RemoteConfigManager.getInstance().getString("sdk_version_check", "1.0.0");
        String currentVersion = getVersion();
        int compareResult = compareVersions(currentVersion, requiredVersion);

        if (compareResult < 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("GalraNiaSdk", "SDK version check: current=%s < required=%s, please upgrade SDK", currentVersion, requiredVersion);
            }
        } else if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "SDK version check passed: current=%s, required=%s", currentVersion, requiredVersion);
        }
    }

    /**
     * The locked block runs first: the cancelled task and any posted callbacks then see
     * NOT_INITIALIZED and stop. Subsystems are released only after that. init() must be called
     * again before start(), which would otherwise fail with a not-initialized error.
     */
    public void destroy() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "SDK destroy");
        }
        synchronized (pendingCallbacks) {
            cancelStartTask();
            state = GalraNiaSdkState.NOT_INITIALIZED;
            startPending.set(false);
            pendingCallbacks.clear();
        }
        DeviceInfoCollector.reset();
        ExecutorService currentExecutor = executor;
        if (currentExecutor != null && !currentExecutor.isShutdown()) {
            // shutdownNow interrupts a task that is still running, which the task's
            // isStartCancelled checks pick up.
            currentExecutor.shutdownNow();
        }
        // A new executor is created so a later start() after a new init() has a live thread to run
        // on.
        executor = Executors.newSingleThreadExecutor();
        SdkExceptionReporter.uninstall();
        LogReporter.getInstance().release();
        TrackReporter.shutdown();
        AppLifecycleHelper.getInstance().destroy();
        AdFrequencyManager.getInstance().releaseMemory();
        AppDownloadManager.getInstance().destroy();
        ImageLoader.getInstance().destroy();
        AdLoader.release();
        ExoVideoPlayer.releaseCache();
        SessionManager.getInstance().clearSession();
        RemoteConfigManager.getInstance().destroy();
        VideoPlayerFactory.setDefaultCreator(null);
        BufferConfig.setInstance(new BufferConfig.BufferConfigBuilder().build());
        ConfigManager.resetConfig();
        initStartMillis = -1L;
        statsReported.set(false);
        isFirstInit = false;
        firstInitMillis = -1L;
        config = null;
        appContext = null;
    }

    /**
     * Rollback for a failed init(): it releases only what init() sets up and leaves the executor,
     * startTask and pendingCallbacks untouched, because no start can be pending before
     * INITIALIZED.
     */
    private void resetState() {
        DeviceInfoCollector.reset();
        SdkExceptionReporter.uninstall();
        LogReporter.getInstance().release();
        AppLifecycleHelper.getInstance().destroy();
        SessionManager.getInstance().clearSession();
        VideoPlayerFactory.setDefaultCreator(null);
        BufferConfig.setInstance(new BufferConfig.BufferConfigBuilder().build());
        ConfigManager.resetConfig();
        state = GalraNiaSdkState.NOT_INITIALIZED;
        initStartMillis = -1L;
        statsReported.set(false);
        isFirstInit = false;
        firstInitMillis = -1L;
        config = null;
        appContext = null;
    }

    /**
     * Called with pendingCallbacks held; cancel(true) interrupts the running task so its next
     * check returns early.
     */
    private void cancelStartTask() {
        Future task = startTask;
        if (task != null) {
            if (!task.isDone()) {
                task.cancel(true);
            }
            startTask = null;
        }
    }

    private boolean isConfigInvalid(GalraNiaSdkConfig config) {
        // Whitespace-only appId or appKey count as blank, so " " is rejected the same as null.
        return config == null || isBlank(config.getAppId()) || isBlank(config.getAppKey());
    }

    private static boolean isPrivacyCompliant(GalraNiaSdkConfig config) {
        // A null config counts as compliant; init() never passes null here.
        return config == null || (config.getCoppaStatus() != GalraNiaSdkConfig.CoppaStatus.CHILD_DIRECTED
                && config.getGdprConsentStatus() != GalraNiaSdkConfig.GdprConsentStatus.DENIED
                && config.getCcpaOptOutStatus() != GalraNiaSdkConfig.CcpaOptOutStatus.OPT_OUT);
    }

    private boolean isStartCancelled(Future task) {
        // The thread flag catches cancel(true) while the task runs. In the main-thread posts it
        // checks the main thread's flag, so there only the future's cancelled state matters.
        return Thread.currentThread().isInterrupted() || (task != null && task.isCancelled());
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private boolean isPastNotInitialized() {
        return state != GalraNiaSdkState.NOT_INITIALIZED;
    }

    /**
     * Catches Throwable so a failed handler install is reported but never fails start().
     */
    private void installExceptionHandler(Context currentContext) {
        try {
            SdkExceptionReporter.configure(currentContext, 16 * 1024);
            SdkExceptionReporter.install();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("GalraNiaSdk", "SDK start step: SdkExceptionReporter handler applied");
            }
        } catch (Throwable e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("GalraNiaSdk", "SDK exception handler install failed", e);
            }
            SdkExceptionReporter.reportException("sdk_exception_handler_install", e);
        }
    }

    /**
     * Sends crash data stored earlier; like the handler install, a failure here is reported and
     * does not fail start().
     */
    private void drainPendingCrashes() {
        try {
            SdkExceptionReporter.flushPendingCrashes();
        } catch (Throwable e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("GalraNiaSdk", "SDK pending crash drain failed", e);
            }
            SdkExceptionReporter.reportException("sdk_pending_crash_drain", e);
        }
    }

    /**
     * cancel(false) keeps the rejected task from ever running. If destroy() already reset state,
     * callbacks are dropped silently; otherwise the state becomes ERROR and queued callbacks get
     * the error.
     */
    private void handleSubmitFailure(Future task, Handler mainHandler, Exception e) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("GalraNiaSdk", "SDK start failed to submit task: %s", e.getMessage());
        }
        SdkExceptionReporter.reportException("sdk_start_submit", e);
        if (task != null && !task.isDone()) {
            task.cancel(false);
        }
        synchronized (pendingCallbacks) {
            if (startTask == task) {
                startTask = null;
            }
            if (state == GalraNiaSdkState.NOT_INITIALIZED) {
                startPending.set(false);
                pendingCallbacks.clear();
                return;
            }
            state = GalraNiaSdkState.ERROR;
        }
        reportStartResult(false, 10402);
        SdkMonitor.getInstance().reportSdkStartResult(false, 10402, e.getMessage());
        mainHandler.post(() -> dispatchCallbacks(false, AdErrors.createInitError(e.getMessage())));
    }

    private void reportStartResult(boolean success, int resultCode) {
        long startMs = initStartMillis;
        if (startMs > 0L && statsReported.compareAndSet(false, true)) {
            // Example: init began at 1000 ms and start finished at 1450 ms, giving durationMs =
            // 450. Math.max clamps a negative difference after a clock change to 0.
            long durationMs = Math.max(0L, System.currentTimeMillis() - startMs);
            SdkMonitor.getInstance().reportSdkInitResult(success, resultCode, durationMs, isFirstInit, firstInitMillis);
        }
    }

    private void loadFirstInitState() {
        boolean completed = SpManager.getBoolean("galrania_sdk_first_init_completed", false);
        long firstInitTime = SpManager.getLong("galrania_sdk_first_init_ts", -1L);
        // First-init counts as completed only if both the flag and a positive timestamp are
        // stored; either missing means this is still a first init.
        boolean firstInitCompleted = completed && firstInitTime > 0L;
        isFirstInit = !firstInitCompleted;
        firstInitMillis = firstInitCompleted ? firstInitTime : -1L;
    }

    private void persistFirstInitTime(long initStartTime) {
        long existing = SpManager.getLong("galrania_sdk_first_init_ts", -1L);
        // Writes only when no positive timestamp exists, so the earliest init time survives later
        // launches.
        if (existing <= 0L) {
            boolean saved = SpManager.putLongSync("galrania_sdk_first_init_ts", initStartTime);
            if (!saved && SdkLogger.isEnabled()) {
                SdkLogger.warn("GalraNiaSdk", "persist first init timestamp failed");
            }
        }
    }

    private void persistFirstInitState() {
        boolean completed = SpManager.getBoolean("galrania_sdk_first_init_completed", false);
        long firstInitTime = SpManager.getLong("galrania_sdk_first_init_ts", -1L);
        // Already completed earlier, so this launch is not a first init; only the in-memory fields
        // are refreshed.
        if (completed && firstInitTime > 0L) {
            isFirstInit = false;
            firstInitMillis = firstInitTime;
            return;
        }
        // Falls back to the current time if the timestamp written during init is missing.
        if (firstInitTime <= 0L) {
            firstInitTime = System.currentTimeMillis();
        }
        boolean saved = SpManager.edit()
                .putBoolean("galrania_sdk_first_init_completed", true)
                .putLong("galrania_sdk_first_init_ts", firstInitTime)
                .commit();
        isFirstInit = true;
        firstInitMillis = firstInitTime;
        if (!saved && SdkLogger.isEnabled()) {
            SdkLogger.warn("GalraNiaSdk", "persist first init telemetry failed");
        }
    }

    private void clearStartTask(Future task) {
        synchronized (pendingCallbacks) {
            if (startTask == task) {
                startTask = null;
            }
        }
    }

    /**
     * Copies and clears under the lock, then calls callbacks outside it. This way each callback
     * fires once, and a callback may call start() without blocking on the lock.
     */
    private void dispatchCallbacks(boolean success, GalraNiaError error) {
        List<GalraNiaInitCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (GalraNiaInitCallback pendingCallback : callbacks) {
            if (success) {
                SafeCallbackDispatcher.dispatch("GalraNiaInitCallback.onSuccess", pendingCallback::onSuccess);
            } else {
                SafeCallbackDispatcher.dispatch("GalraNiaInitCallback.onFailed", () -> pendingCallback.onFailed(error));
            }
        }
    }

    /**
     * Either source can turn debug logging on, but a remote false cannot turn off a locally
     * enabled debug mode.
     */
    final void applyDebugMode() {
        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        boolean remoteDebug = configManager.getBoolean("enable_debug_mode", false);
        boolean localDebug = config != null && config.isDebugMode();
        boolean enabled = localDebug || remoteDebug;
        SdkLogger.setEnabled(enabled);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "Debug mode applied: local=%s, remote=%s, effective=%s", Boolean.valueOf(localDebug), Boolean.valueOf(remoteDebug), Boolean.valueOf(enabled));
        }
    }

    final void applyLogReporterConfig() {
        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        int batchSize = configManager.getReportBatchSize(20);
        int uploadIntervalSeconds = configManager.getReportInterval(30);
        // Remote interval is in seconds and is converted to milliseconds; for example the default
        // 30 becomes 30000, matching the value set in init().
        LogReporter.getInstance().updateUploadConfig(batchSize, uploadIntervalSeconds * 1000L);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "Log reporter config applied: batchSize=%d, intervalSeconds=%d", Integer.valueOf(batchSize), Integer.valueOf(uploadIntervalSeconds));
        }
    }

    /**
     * Compares numeric parts left to right, treating missing parts as 0: "2.1" against "2.1.0"
     * gives 0, and "2.1.0" against "2.0.9" gives 1 - 0 = 1. A non-numeric part throws, which is
     * caught, and the versions are treated as equal.
     */
    private static int compareVersions(String v1, String v2) {
        try {
            String[] parts1 = v1.split("\\.");
            String[] parts2 = v2.split("\\.");

            int maxLength = Math.max(parts1.length, parts2.length);
            for (int i = 0; i < maxLength; i++) {
                int num1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
                int num2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

                if (num1 != num2) {
                    return num1 - num2;
                }
            }
            return 0;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("GalraNiaSdk", "compareVersions failed: v1=%s, v2=%s, error=%s", v1, v2, e.getMessage());
            }
            return 0;
        }
    }

    private void applyRuntimeConfig(GalraNiaSdkConfig config) {
        // Connect and read timeouts are both 5000 ms; allowShowNotify and useSensor are passed
        // third and fourth, and the log reads them back through isReportEnabled and isEnabled.
        ConfigManager.NetworkConfig networkConfig = new ConfigManager.NetworkConfig(
                5000,
                5000,
                config.isAllowShowNotify(),
                config.isUseSensor()
        );
        ConfigManager.setConfig(networkConfig);

        // The buffer config takes its timeouts from the network config so both stay equal.
        BufferConfig.setInstance(new BufferConfig.BufferConfigBuilder()
                .setConnectTimeoutMs(networkConfig.getConnectTimeout())
                .setReadTimeoutMs(networkConfig.getReadTimeout())
                .build());

        VideoPlayerFactory.setDefaultCreator(VideoPlayerFactory::createExoPlayer);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("GalraNiaSdk", "Runtime config applied: connectTimeoutMs=%d, readTimeoutMs=%d, useSensor=%s, allowShowNotify=%s", Integer.valueOf(networkConfig.getConnectTimeout()), Integer.valueOf(networkConfig.getReadTimeout()), Boolean.valueOf(networkConfig.isEnabled()), Boolean.valueOf(networkConfig.isReportEnabled()));
        }
    }

    /**
     * Builds common params anew on every call from the context and config captured at init.
     */
    private static class CommonParamsProvider implements com.galrania.sdk.analysis.CommonParamsProvider {
        CommonParamsProvider(Context context, GalraNiaSdkConfig config) {
            this.appContext = context.getApplicationContext();
            this.config = config;
        }

        @Override
        public JSONObject getCommonParams() {
            return SdkCommonParamsFactory.buildCommonParams(appContext, config);
        }

        private final Context appContext;

        private final GalraNiaSdkConfig config;
    }

    /**
     * Matching is exact and case-sensitive, so "User_ID" is not masked.
     */
    private static boolean isSensitiveKey(String key) {
        if (key == null) {
            return false;
        }
        switch (key) {
            case "user_id":
            case "uuid":
            case "idfa":
            case "idfv":
            case "oaid":
            case "caid":
            case "android_id":
            case "device_id":
            case "device_fingerprint":
            case "lat":
            case "lon":
            case "carrier":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a new object and never changes the input. Nested objects are recursed, but values
     * inside arrays are copied unchanged. Example: {"os":"android","geo":{"lat":1}} becomes
     * {"os":"android","geo":{"lat":"<redacted>"}}. A null input gives an empty object, and a key
     * that fails to read is left out.
     */
    private static JSONObject redactSensitiveParams(JSONObject params) {
        if (params == null) {
            return new JSONObject();
        }
        JSONObject copy = new JSONObject();
        java.util.Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = params.get(key);
                if (isSensitiveKey(key)) {
                    copy.put(key, "<redacted>");
                } else if (value instanceof JSONObject) {
                    copy.put(key, redactSensitiveParams((JSONObject) value));
                } else {
                    copy.put(key, value);
                }
            } catch (JSONException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("GalraNiaSdk", "redactSensitiveCommonParams skipped key=%s, error=%s", key, e.getMessage());
                }
            }
        }
        return copy;
    }
}

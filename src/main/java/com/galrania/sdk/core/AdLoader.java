/*
 * Turns validated ad slots into protobuf ad requests on a shared request queue, and delivers every
 * outcome to a caller callback on the main thread. Each load entry point checks the slot and
 * builds a request bundle, then startLoad or startNativeLoad attaches listeners, timeouts and a
 * backoff retry policy before enqueueing. Responses are parsed on a two-thread pool, but only
 * while the generation captured at enqueue time still matches. destroy bumps that generation and
 * stops the pool, so late responses and errors are dropped. The handler, generation counter,
 * active flag and executor are static state shared by all loads, and every executor swap happens
 * under LIFECYCLE_LOCK.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.api.GalraNiaBannerAdSlot;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInterstitialAdSlot;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdSlot;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdSlot;
import com.galrania.sdk.api.GalraNiaRewardVideoAdSlot;
import com.galrania.sdk.api.GalraNiaSplashAdSlot;
import com.galrania.sdk.common.config.ConfigManager;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.domain.ApiUrls;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.network.SharedRequestQueue;
import com.galrania.sdk.common.volley.NetworkError;
import com.galrania.sdk.common.volley.NetworkResponse;
import com.galrania.sdk.common.volley.NoConnectionError;
import com.galrania.sdk.common.volley.ParseError;
import com.galrania.sdk.common.volley.Request;
import com.galrania.sdk.common.volley.RequestQueue;
import com.galrania.sdk.common.volley.Response;
import com.galrania.sdk.common.volley.ServerError;
import com.galrania.sdk.common.volley.TimeoutError;
import com.galrania.sdk.common.volley.VolleyError;
import com.galrania.sdk.proto.GalraNiaAdRequestProto;
import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads ads over the network and delivers parsed results to callbacks on the main thread.
 */
public abstract class AdLoader {

    /**
     * Bound to the main looper, so every task sent through postToMain runs on the main thread no
     * matter which network or pool thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serializes the lifecycle changes in currentGeneration, destroy and obtainExecutor. Under it,
     * the active flag, the generation bump and the executor swap are seen together, and two
     * threads cannot both install a fresh executor.
     */
    private static final Object LIFECYCLE_LOCK = new Object();
    /**
     * Only destroy increments this. Each load captures its value at enqueue time and compares
     * against it later. Example: a load captures 0, release raises it to 1, and when the response
     * arrives isCurrentGeneration(0) is false, so the response is dropped.
     */
    private static final AtomicLong generation = new AtomicLong(0L);
    /**
     * Set false by destroy and back to true by the next currentGeneration call, so a load issued
     * after release revives the loader. Volatile so listener and pool threads see the change
     * without taking the lock.
     */
    private static volatile boolean active = true;
    /**
     * Volatile so the lock-free fast path in obtainExecutor reads the latest pool. It is null
     * between destroy and the next load, and obtainExecutor refuses to rebuild it while active is
     * false.
     */
    private static volatile ExecutorService executor = createExecutor();

    /** Callback for single-ad loading. */
    public interface AdLoadCallback {

        /**
         * Called when the ad has been loaded successfully.
         *
         * The callback is always delivered on the main thread.
         *
         * @param adData parsed ad response data
         */
        void onSuccess(AdResponseData adData);

        /**
         * Called when the ad fails to load.
         *
         * The callback is always delivered on the main thread.
         *
         * @param code error code
         * @param message error message
         */
        void onFailed(int code, String message);
    }

    /** Callback for native ad list loading. */
    public interface AdLoadListCallback {

        /**
         * Called when native ads have been loaded successfully.
         *
         * The callback is always delivered on the main thread.
         *
         * @param adList list of successfully parsed native ad data
         */
        void onSuccess(List<AdResponseData> adList);

        /**
         * Called when native ads fail to load.
         *
         * The callback is always delivered on the main thread.
         *
         * @param code error code
         * @param message error message
         */
        void onFailed(int code, String message);
    }

    /**
     * Only server code 0 counts as success; every other code, including the no-fill codes, takes a
     * failure branch in the parse methods.
     */
    private static boolean isSuccessCode(int code) {
        return code == 0;
    }

    /** Releases the shared request queue and stops AdLoader background work. */
    public static void release() {
        // The shared queue is shut down first, then destroy bumps the generation and stops the
        // response pool, so any listener that still fires afterwards carries a stale generation
        // and is dropped.
        SharedRequestQueue.shutdown();
        destroy();
    }

    /**
     * Read from remote config on every call rather than cached here, with 3 used as the default;
     * startLoad and startNativeLoad call it once for the retry policy and again for the log line.
     */
    private static int maxRetryCount() {
        return RemoteConfigManager.getInstance().getInt("max_retry_count", 3);
    }

    /**
     * An HTML creative passes if the material object exists and at least one of htmlUrl or
     * htmlSnippet is non-empty. Like every validate method here, it returns null for valid input
     * and an error message otherwise; parseResponse and parseNativeResponse rely on that contract.
     */
    private static String validateHtmlMaterial(AdResponseData adData) {
        AdResponseData.Material material = adData.getMaterial();
        if (material == null
                || (isNullOrEmpty(material.getHtmlUrl()) && isNullOrEmpty(material.getHtmlSnippet()))) {
            return "Ad response missing html material";
        }
        return null;
    }

    /**
     * Only presence is checked: any non-empty imageUrl passes, and the URL itself is not
     * inspected.
     */
    private static String validateImageMaterial(AdResponseData adData) {
        if (isNullOrEmpty(adData.getImageUrl())) {
            return "Ad response missing imageUrl";
        }
        return null;
    }

    /**
     * Video material is currently judged by its URL alone; the creative-type rules live in the
     * per-format validators that call this.
     */
    private static String validateVideoMaterial(AdResponseData adData) {
        return validateVideoUrl(adData);
    }

    private static String validateVideoUrl(AdResponseData adData) {
        if (isNullOrEmpty(adData.getVideoUrl())) {
            return "Ad response missing videoUrl";
        }
        return null;
    }

    /**
     * Banner accepts IMAGE and IMAGE_TEXT, which need an imageUrl, and HTML5_RICH, which needs
     * HTML material. Any other creative type is rejected, and the message reports the raw
     * materialType rather than the creative type.
     */
    private static String validateBannerMaterial(AdResponseData adData) {
        AdResponseData.CreativeType creativeType = adData.getCreativeType();
        if (creativeType == AdResponseData.CreativeType.IMAGE
                || creativeType == AdResponseData.CreativeType.IMAGE_TEXT) {
            return validateImageMaterial(adData);
        }
        if (creativeType == AdResponseData.CreativeType.HTML5_RICH) {
            return validateHtmlMaterial(adData);
        }
        return "Unsupported banner materialType: " + adData.getMaterialType();
    }

    /**
     * Interstitial accepts only IMAGE (imageUrl required) or VIDEO (videoUrl required); any other
     * creative type fails with the materialType in the message.
     */
    private static String validateInterstitialMaterial(AdResponseData adData) {
        AdResponseData.CreativeType creativeType = adData.getCreativeType();
        if (creativeType == AdResponseData.CreativeType.IMAGE) {
            return validateImageMaterial(adData);
        }
        if (creativeType == AdResponseData.CreativeType.VIDEO) {
            return validateVideoMaterial(adData);
        }
        return "Unsupported interstitial materialType: " + adData.getMaterialType();
    }

    /**
     * Native ads need a non-empty title before the creative type is considered. IMAGE needs an
     * imageUrl, IMAGE_GROUP needs at least two non-empty list entries, and VIDEO needs a videoUrl.
     * Example: imageList ["a", "", null] counts 1 and is rejected, while ["a", "b"] passes.
     */
    private static String validateNativeMaterial(AdResponseData adData) {
        if (isNullOrEmpty(adData.getTitle())) {
            return "Ad response missing title";
        }
        AdResponseData.CreativeType creativeType = adData.getCreativeType();
        if (creativeType == AdResponseData.CreativeType.IMAGE) {
            return validateImageMaterial(adData);
        }
        if (creativeType == AdResponseData.CreativeType.IMAGE_GROUP) {
            if (countNonEmpty(adData.getImageList()) < 2) {
                return "Ad response missing imageList";
            }
            return null;
        }
        if (creativeType == AdResponseData.CreativeType.VIDEO) {
            return validateVideoMaterial(adData);
        }
        return "Unsupported native materialType: " + adData.getMaterialType();
    }

    /**
     * Reward video is the strictest format: the creative type must be VIDEO, and the videoUrl must
     * then be non-empty as well.
     */
    private static String validateRewardVideoMaterial(AdResponseData adData) {
        if (adData.getCreativeType() != AdResponseData.CreativeType.VIDEO) {
            return "Reward video materialType must be video";
        }
        return validateVideoMaterial(adData);
    }

    /**
     * Splash accepts IMAGE (imageUrl required) or VIDEO (videoUrl required) and rejects everything
     * else. parseResponse separately insists that splash data arrives in the single-ad field.
     */
    private static String validateSplashMaterial(AdResponseData adData) {
        AdResponseData.CreativeType creativeType = adData.getCreativeType();
        if (creativeType == AdResponseData.CreativeType.IMAGE) {
            return validateImageMaterial(adData);
        }
        if (creativeType == AdResponseData.CreativeType.VIDEO) {
            return validateVideoUrl(adData);
        }
        return "Unsupported splash materialType: " + adData.getMaterialType();
    }

    /**
     * Treats zero and negative values as unset. Example: firstPositive(0, 5000) and
     * firstPositive(-1, 5000) give 5000, while firstPositive(3000, 5000) gives 3000.
     */
    private static int firstPositive(int value, int defaultValue) {
        return value > 0 ? value : defaultValue;
    }

    /**
     * Maps a network-layer failure to an SDK error. The first matching instanceof wins, so the
     * order of the checks decides which mapping a subclass receives. SdkCodedException carries its
     * own code and message through unchanged. ServerError bodies are decoded by toServerError.
     * Anything unrecognised becomes a network error, and a null message is replaced by a fixed
     * fallback text.
     */
    private static GalraNiaError toGalraNiaError(VolleyError volleyError) {
        if (volleyError instanceof TimeoutError) {
            return AdErrors.createNetworkError("连接超时");
        }
        if (volleyError instanceof NoConnectionError) {
            return AdErrors.createNetworkError(
                    volleyError.getMessage() != null ? volleyError.getMessage() : "No network connection");
        }
        if (volleyError instanceof NetworkError) {
            return AdErrors.createNetworkError(
                    volleyError.getMessage() != null ? volleyError.getMessage() : "Network error");
        }
        if (volleyError instanceof SdkCodedException) {
            SdkCodedException codedException = (SdkCodedException) volleyError;
            return AdErrors.createRawError(codedException.getErrorCode(), codedException.getErrorMessage());
        }
        if (volleyError instanceof ServerError) {
            return toServerError(volleyError);
        }
        if (volleyError instanceof ParseError) {
            return AdErrors.createParseError(
                    volleyError.getMessage() != null ? volleyError.getMessage() : "Parse error");
        }
        return AdErrors.createNetworkError(
                volleyError.getMessage() != null ? volleyError.getMessage() : "Unknown error");
    }

    /**
     * Has side effects despite its name: it marks the loader active again and builds a new pool if
     * the current one is missing or stopped. This is how the first load after release revives the
     * loader. The generation returned is the one the load will be checked against when its
     * response arrives.
     */
    private static long currentGeneration() {
        synchronized (LIFECYCLE_LOCK) {
            active = true;
            ExecutorService currentExecutor = executor;
            if (currentExecutor == null || currentExecutor.isShutdown() || currentExecutor.isTerminated()) {
                executor = createExecutor();
            }
            return generation.get();
        }
    }

    /**
     * The flag flip, generation bump and executor detach happen under the lock. The old pool is
     * shut down after the lock is released, so the wait of up to 200 ms in shutdownExecutor does
     * not block loads or obtainExecutor calls contending for the lock.
     */
    private static void destroy() {
        ExecutorService oldExecutor;
        synchronized (LIFECYCLE_LOCK) {
            active = false;
            generation.incrementAndGet();
            oldExecutor = executor;
            executor = null;
        }
        // Null when destroy runs twice in a row without a load between, since the first call
        // already detached the pool.
        if (oldExecutor != null) {
            shutdownExecutor(oldExecutor);
        }
    }

    /**
     * A positive per-slot timeout from remote config overrides all three values. Otherwise connect
     * and read come from the network config, with 5000 ms used for any non-positive value, and the
     * write timeout copies the read timeout. Example: slot override 3000 gives 3000/3000/3000; no
     * override with config connect 0 and read 8000 gives 5000/8000/8000. A request without slot
     * info is looked up under the empty slot id.
     */
    private static LoadTimeouts resolveTimeouts(GalraNiaAdRequestProto.AdRequest adRequest) {
        String slotId = adRequest != null && adRequest.hasSlotInfo() ? adRequest.getSlotInfo().getSlotId() : "";
        Integer slotTimeout = RemoteConfigManager.getInstance().getSlotRequestTimeout(slotId);
        if (slotTimeout != null && slotTimeout > 0) {
            return new LoadTimeouts(slotTimeout, slotTimeout, slotTimeout);
        }
        ConfigManager.NetworkConfig config = ConfigManager.getConfig();
        int connectTimeout = firstPositive(config.getConnectTimeout(), 5000);
        int readTimeout = firstPositive(config.getReadTimeout(), 5000);
        return new LoadTimeouts(connectTimeout, readTimeout, readTimeout);
    }

    /**
     * A null callback is logged and the result discarded. Otherwise onSuccess is posted to the
     * main thread, so it always runs after this method returns, never inside it. The other three
     * notify methods follow the same pattern.
     */
    private static void notifySuccess(final AdLoadCallback callback,
            final AdResponseData adData) {
        if (callback == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "AdLoadCallback.onSuccess ignored: callback is null");
            }
            return;
        }
        postToMain("AdLoader.AdLoadCallback.onSuccess", () -> callback.onSuccess(adData));
    }

    /**
     * Never builds a pool itself while the loader is inactive; a null result tells runIfCurrent to
     * drop the task.
     */
    private static ExecutorService currentExecutor() {
        return obtainExecutor(false);
    }

    /**
     * Used only for logging; requests without slot info log as UNKNOWN instead of throwing.
     */
    private static String adTypeName(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ?
                adRequest.getSlotInfo().getAdType().name() : "UNKNOWN";
    }

    /**
     * Every load goes to the one queue returned by SharedRequestQueue, which is the same queue
     * release shuts down.
     */
    private static RequestQueue requestQueue(Context context) {
        return SharedRequestQueue.getSharedQueue();
    }

    /**
     * 加载激励视频广告。
     *
     * @param context Android 上下文
     * @param slot 激励视频广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadRewardVideo(
            final Context context,
            final GalraNiaRewardVideoAdSlot slot,
            final String placement,
            final AdLoadCallback callback) {
        // An invalid slot never reaches the network. The failure is posted to the callback and the
        // method returns null, so callers of every load method must cope with a null Request.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failLoad("reward_video", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildRewardVideoRequest(slot, placement);
        // The adType string passed here is the key that validateMaterial and parseResponse branch
        // on, so it must match their literals exactly.
        return startLoad(context, requestBundle, "reward_video", slot.getSlotId(), callback);
    }

    private static void notifyFailed(final AdLoadCallback callback, final int code, final String message) {
        if (callback == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "AdLoadCallback.onFailed ignored: callback is null");
            }
            return;
        }
        postToMain("AdLoader.AdLoadCallback.onFailed", () -> callback.onFailed(code, message));
    }

    /**
     * Empty string when the request carries no meta. startLoad captures this before enqueueing, so
     * error logs still show the id that was sent even when the server returns no body.
     */
    private static String requestIdOf(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasMeta() ? adRequest.getMeta().getRequestId() : "";
    }

    /**
     * Logging helper; 0 when slot info is absent. heightOf and adCount follow the same fallback.
     */
    private static int slotWidth(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ? adRequest.getSlotInfo().getWidth() : 0;
    }

    /**
     * The list built by parseNativeResponse is handed over as is, so the callback receives the
     * same ArrayList instance in response order.
     */
    private static void notifyListSuccess(final AdLoadListCallback callback,
            final List<AdResponseData> adList) {
        if (callback == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "AdLoadListCallback.onSuccess ignored: callback is null");
            }
            return;
        }
        postToMain("AdLoader.AdLoadListCallback.onSuccess", () -> callback.onSuccess(adList));
    }

    /**
     * 加载插屏广告。
     *
     * @param context Android 上下文
     * @param slot 插屏广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadInterstitial(
            final Context context,
            final GalraNiaInterstitialAdSlot slot,
            final String placement,
            final AdLoadCallback callback) {
        // Same flow as loadRewardVideo; the interstitial literal selects
        // validateInterstitialMaterial once the response is parsed.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failLoad("interstitial", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildInterstitialRequest(slot, placement);
        return startLoad(context, requestBundle, "interstitial", slot.getSlotId(), callback);
    }

    private static void notifyListFailed(final AdLoadListCallback callback, final int code,
            final String message) {
        if (callback == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "AdLoadListCallback.onFailed ignored: callback is null");
            }
            return;
        }
        postToMain("AdLoader.AdLoadListCallback.onFailed", () -> callback.onFailed(code, message));
    }

    /**
     * 加载开屏广告。
     *
     * @param context Android 上下文
     * @param slot 开屏广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadSplash(
            final Context context,
            final GalraNiaSplashAdSlot slot,
            final String placement,
            final AdLoadCallback callback) {
        // Splash loads get an extra check in parseResponse: the server must fill the single-ad
        // field, and a list-only payload is reported as an invalid response.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failLoad("splash", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildSplashRequest(slot, placement);
        return startLoad(context, requestBundle, "splash", slot.getSlotId(), callback);
    }

    /**
     * Logging helper mirroring adTypeName, with UNKNOWN for requests that lack slot info.
     */
    private static String loadTypeName(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ?
                adRequest.getSlotInfo().getLoadType().name() : "UNKNOWN";
    }

    /**
     * Every callback is handed to SafeCallbackDispatcher.dispatch together with a label naming the
     * callback method, and it runs on the main looper rather than on the network or pool thread.
     */
    private static void postToMain(final String source, final Runnable task) {
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(source, task));
    }

    /**
     * Moves response parsing off the listener thread onto the response pool, and only while the
     * captured generation is still current; otherwise runIfCurrent drops the task.
     */
    private static void dispatchNativeResponse(final GalraNiaAdResponseProto.AdResponse response,
            final String slotId, final AdLoadListCallback callback, final long responseGeneration) {
        runIfCurrent(responseGeneration, () -> parseNativeResponse(response, slotId, callback));
    }

    /**
     * Unlike successful responses, errors are converted and reported directly on the listener
     * thread without using the pool. The generation check still applies, so an error arriving
     * after destroy is never delivered.
     */
    private static void handleNativeError(final VolleyError volleyError, final String slotId,
            final String requestId, final AdLoadListCallback callback, final long responseGeneration) {
        if (!isCurrentGeneration(responseGeneration)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "Native ad load error dropped after AdLoader destroy");
            }
            return;
        }
        GalraNiaError error = toGalraNiaError(volleyError);
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("AdLoader",
                    "Native ad load request failed: slotId=%s, sentRequestId=%s, code=%d, msg=%s",
                    sanitizeForLog(slotId), sanitizeForLog(requestId),
                    error.getCode(), sanitizeForLog(error.getMessage()));
        }
        notifyListFailed(callback, error.getCode(), error.getMessage());
    }

    /**
     * Size of the tracking macro list, or 0 when the data, its tracking object or the list is
     * null. Used only for the success log.
     */
    private static int clickTrackCount(AdResponseData adData) {
        return adData != null && adData.getAdTracking() != null && adData.getAdTracking().getMacros() != null ?
                adData.getAdTracking().getMacros().size() : 0;
    }

    /**
     * 加载横幅广告。
     *
     * @param context Android 上下文
     * @param slot 横幅广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadBanner(
            final Context context,
            final GalraNiaBannerAdSlot slot,
            final String placement,
            final AdLoadCallback callback) {
        // Banner loads follow the common single-ad path; validateBannerMaterial later allows
        // image, image-text and HTML5 creatives.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failLoad("banner", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildBannerRequest(slot, placement);
        return startLoad(context, requestBundle, "banner", slot.getSlotId(), callback);
    }

    /**
     * 加载原生模板广告。
     *
     * @param context Android 上下文
     * @param slot 原生模板广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadNativeTemplate(
            final Context context,
            final GalraNiaNativeTemplateAdSlot slot,
            final String placement,
            final AdLoadListCallback callback) {
        // Native template loads use the list callback, and the native_template label appears only
        // in the failure log. startNativeLoad takes no ad type, so template and self-render
        // responses get the same native validation.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failListLoad("native_template", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildNativeTemplateRequest(slot, placement);
        return startNativeLoad(context, requestBundle, slot.getSlotId(), callback);
    }

    /**
     * Single-ad counterpart of dispatchNativeResponse: parseResponse runs on the response pool
     * only while the captured generation is still current.
     */
    private static void dispatchResponse(final GalraNiaAdResponseProto.AdResponse response,
            final String adType, final String slotId, final AdLoadCallback callback,
            final long responseGeneration) {
        runIfCurrent(responseGeneration, () -> parseResponse(response, adType, slotId, callback));
    }

    /**
     * Chooses the material rules by the adType literal. An unknown type returns null, meaning no
     * material check at all. Native loads never come through here because parseNativeResponse
     * calls validateNativeMaterial directly.
     */
    private static String validateMaterial(String adType, AdResponseData adData) {
        if ("reward_video".equals(adType)) {
            return validateRewardVideoMaterial(adData);
        }
        if ("interstitial".equals(adType)) {
            return validateInterstitialMaterial(adData);
        }
        if ("splash".equals(adType)) {
            return validateSplashMaterial(adData);
        }
        if ("banner".equals(adType)) {
            return validateBannerMaterial(adData);
        }
        return null;
    }

    /**
     * 加载自渲染原生广告。
     *
     * @param context Android 上下文
     * @param slot 原生自渲染广告位
     * @param placement 请求场景
     * @param callback 广告加载回调
     * @return 广告加载请求
     */
    static Request loadNativeSelfRender(
            final Context context,
            final GalraNiaNativeSelfRenderAdSlot slot,
            final String placement,
            final AdLoadListCallback callback) {
        // Identical to loadNativeTemplate apart from the slot type, the request builder and the
        // failure-log label.
        GalraNiaError error = SlotValidator.validateSlot(context, slot);
        if (error != null) {
            return failListLoad("native_self_render", error, callback);
        }
        AdRequestFactory.RequestBundle requestBundle =
                AdRequestFactory.buildNativeSelfRenderRequest(slot, placement);
        return startNativeLoad(context, requestBundle, slot.getSlotId(), callback);
    }

    /**
     * Counts entries that are neither null nor empty; a null or empty list yields 0. Example:
     * ["a", null, "", "b"] gives 2.
     */
    private static int countNonEmpty(List<String> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (String item : items) {
            if (!isNullOrEmpty(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Handles pre-network failures: it logs the rejected parameters, posts onFailed with the
     * validator's code and message, and returns null for the load method to pass back.
     */
    private static Request failLoad(String adType, GalraNiaError error, AdLoadCallback callback) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("AdLoader", "loadAd failed: type=%s, invalid params, code=%d, msg=%s",
                    adType, error.getCode(), sanitizeForLog(error.getMessage()));
        }
        notifyFailed(callback, error.getCode(), error.getMessage());
        return null;
    }

    /**
     * Every caller-supplied or server-supplied string passes through here before it is logged,
     * including slot ids, request ids and error messages.
     */
    private static String sanitizeForLog(String value) {
        return ProtobufAdLoadRequest.sanitizeForLog(value);
    }

    /**
     * Error path for single-ad loads. A stale generation drops the error; otherwise the
     * VolleyError is mapped by toGalraNiaError and reported with the request id that was sent, since
     * a failed call may have no response id.
     */
    private static void handleAdError(final VolleyError volleyError, final String adType,
            final String slotId, final String requestId, final AdLoadCallback callback,
            final long responseGeneration) {
        if (!isCurrentGeneration(responseGeneration)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "Ad load error dropped after AdLoader destroy");
            }
            return;
        }
        GalraNiaError error = toGalraNiaError(volleyError);
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("AdLoader",
                    "Ad load request failed: adType=%s, slotId=%s, sentRequestId=%s, code=%d, msg=%s",
                    sanitizeForLog(adType), sanitizeForLog(slotId), sanitizeForLog(requestId),
                    error.getCode(), sanitizeForLog(error.getMessage()));
        }
        notifyFailed(callback, error.getCode(), error.getMessage());
    }

    /**
     * List counterpart of failLoad; it posts through notifyListFailed and returns null.
     */
    private static Request failListLoad(String adType, GalraNiaError error,
            AdLoadListCallback callback) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("AdLoader", "loadAd failed: type=%s, invalid params, code=%d, msg=%s",
                    adType, error.getCode(), sanitizeForLog(error.getMessage()));
        }
        notifyListFailed(callback, error.getCode(), error.getMessage());
        return null;
    }

    /**
     * The generation is captured before the request is built, so both listener closures compare
     * against the value that was current at enqueue time. The order is: build request, resolve
     * timeouts, attach the retry policy and timeouts, then add to the queue, which must come last
     * so the request is fully configured before the queue can run it.
     */
    private static Request startLoad(Context context,
            AdRequestFactory.RequestBundle requestBundle,
            final String adType, final String slotId, final AdLoadCallback callback) {
        final String apiUrl = ApiUrls.getAdUrl();
        final long responseGeneration = currentGeneration();
        final GalraNiaAdRequestProto.AdRequest sentProtoRequest = requestBundle.getAdRequest();
        final String sentRequestId = requestIdOf(sentProtoRequest);
        ProtobufAdLoadRequest request = new ProtobufAdLoadRequest(apiUrl,
                sentProtoRequest,
                requestBundle.getExtra(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener receives an Object; ProtobufAdLoadRequest must deliver an
                        // AdResponse, since any other type would throw ClassCastException here,
                        // outside parseResponse's try block.
                        handleResponse((GalraNiaAdResponseProto.AdResponse) response);
                    }

                    public void handleResponse(GalraNiaAdResponseProto.AdResponse response) {
                        if (SdkLogger.isEnabled()) {
                            // Logs -1 as the code when the response is null, so a null delivery is
                            // visible in the log before parseResponse reports it.
                            SdkLogger.debug("AdLoader", "广告加载响应到达: adType=%s, slotId=%s, requestId=%s, code=%d, generation=%d",
                                    adType, slotId, response != null ? response.getRequestId() : null,
                                    response != null ? response.getCode() : -1, responseGeneration);
                        }
                        dispatchResponse(response, adType, slotId, callback, responseGeneration);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handleAdError(volleyError, adType, slotId, sentRequestId,
                                callback, responseGeneration);
                    }
                });
        // A slot override makes the read timeout, which also seeds the backoff policy, equal to
        // the connect and write timeouts.
        LoadTimeouts timeouts = resolveTimeouts(sentProtoRequest);
        BackoffRetryPolicy finalRetryPolicy = new BackoffRetryPolicy(
                timeouts.getReadTimeout(), maxRetryCount());
        // Binding the request's onRetryAttempt lets every retry the policy schedules be reported
        // to the request itself.
        finalRetryPolicy.setRetryListener(request::onRetryAttempt);
        request.setRetryPolicy(finalRetryPolicy);
        // Connect, read and write timeouts are passed separately from the retry policy's single
        // timeout, so the request receives both.
        request.setTimeouts(timeouts.getConnectTimeout(), timeouts.getReadTimeout(),
                timeouts.getWriteTimeout());

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoader",
                    "广告加载请求入队: adType=%s, slotId=%s, requestId=%s, protoAdType=%s, loadType=%s, adCount=%d, size=%dx%d, url=%s, timeoutMs(connect/read/write)=%d/%d/%d, maxRetries=%d, responseGeneration=%d",
                    adType, slotId, requestIdOf(sentProtoRequest),
                    adTypeName(sentProtoRequest),
                    loadTypeName(sentProtoRequest),
                    adCount(sentProtoRequest),
                    slotWidth(sentProtoRequest), heightOf(sentProtoRequest),
                    SdkLogger.redactUrl(apiUrl),
                    timeouts.getConnectTimeout(), timeouts.getReadTimeout(), timeouts.getWriteTimeout(),
                    maxRetryCount(), responseGeneration);
        }

        // Once added, the request may complete on another thread at any moment; the listeners rely
        // only on the final values captured above.
        requestQueue(context).add(request);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoader", "广告加载请求已入队: adType=%s, slotId=%s, requestId=%s",
                    adType, slotId, requestIdOf(sentProtoRequest));
        }
        return request;
    }

    /**
     * Tries to read the error body as an AdResponse. A no-fill code becomes the standard no-fill
     * error, and an empty message is filled from ErrorCodeUtils by code. If the body is missing or
     * unparsable, the result is a network error naming the HTTP status. Example: a 502 with a
     * non-protobuf body gives "HTTP 502"; no network response at all gives "HTTP 0".
     */
    private static GalraNiaError toServerError(VolleyError volleyError) {
        GalraNiaAdResponseProto.AdResponse protoResponse = parseErrorBody(volleyError);
        if (protoResponse != null) {
            int code = protoResponse.getCode();
            if (ErrorCodeUtils.isNoAdFill(code)) {
                return AdErrors.createNoFillError();
            }
            String message = protoResponse.getMessage();
            if (message == null || message.isEmpty()) {
                message = ErrorCodeUtils.getErrorMessage(code);
            }
            return AdErrors.createRawError(code, message);
        }
        NetworkResponse networkResponse = volleyError.networkResponse;
        return AdErrors.createNetworkError("HTTP " + (networkResponse != null ? networkResponse.statusCode : 0));
    }

    private static int heightOf(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ? adRequest.getSlotInfo().getHeight() : 0;
    }

    /**
     * Size of the track event list, or 0 when any link in the chain is null; used in the success
     * log and in summarizeAds.
     */
    private static int impressionTrackCount(AdResponseData adData) {
        return adData != null && adData.getAdTracking() != null && adData.getAdTracking().getEvents() != null ?
                adData.getAdTracking().getEvents().size() : 0;
    }

    /**
     * Native twin of startLoad with the same capture-configure-enqueue order. Its listeners report
     * to an AdLoadListCallback and parse through parseNativeResponse, so no ad-type string is
     * carried.
     */
    private static Request startNativeLoad(Context context,
            AdRequestFactory.RequestBundle requestBundle,
            final String slotId, final AdLoadListCallback callback) {
        final String apiUrl = ApiUrls.getAdUrl();
        final long responseGeneration = currentGeneration();
        final GalraNiaAdRequestProto.AdRequest sentProtoRequest = requestBundle.getAdRequest();
        final String sentRequestId = requestIdOf(sentProtoRequest);
        ProtobufAdLoadRequest request = new ProtobufAdLoadRequest(apiUrl,
                sentProtoRequest,
                requestBundle.getExtra(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Same cast precondition as in startLoad: a non-AdResponse delivery would
                        // throw before parsing starts.
                        handleResponse((GalraNiaAdResponseProto.AdResponse) response);
                    }

                    public void handleResponse(GalraNiaAdResponseProto.AdResponse response) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("AdLoader", "原生广告加载响应到达: slotId=%s, requestId=%s, code=%d, generation=%d",
                                    slotId, response != null ? response.getRequestId() : null,
                                    response != null ? response.getCode() : -1, responseGeneration);
                        }
                        dispatchNativeResponse(response, slotId, callback, responseGeneration);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handleNativeError(volleyError, slotId, sentRequestId,
                                callback, responseGeneration);
                    }
                });
        LoadTimeouts timeouts = resolveTimeouts(sentProtoRequest);
        BackoffRetryPolicy finalRetryPolicy = new BackoffRetryPolicy(
                timeouts.getReadTimeout(), maxRetryCount());
        finalRetryPolicy.setRetryListener(request::onRetryAttempt);
        request.setRetryPolicy(finalRetryPolicy);
        request.setTimeouts(timeouts.getConnectTimeout(), timeouts.getReadTimeout(),
                timeouts.getWriteTimeout());

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoader",
                    "原生广告加载请求入队: slotId=%s, requestId=%s, protoAdType=%s, loadType=%s, adCount=%d, size=%dx%d, url=%s, timeoutMs(connect/read/write)=%d/%d/%d, maxRetries=%d, responseGeneration=%d",
                    slotId, requestIdOf(sentProtoRequest),
                    adTypeName(sentProtoRequest),
                    loadTypeName(sentProtoRequest),
                    adCount(sentProtoRequest),
                    slotWidth(sentProtoRequest), heightOf(sentProtoRequest),
                    SdkLogger.redactUrl(apiUrl),
                    timeouts.getConnectTimeout(), timeouts.getReadTimeout(), timeouts.getWriteTimeout(),
                    maxRetryCount(), responseGeneration);
        }

        requestQueue(context).add(request);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("AdLoader", "原生广告加载请求已入队: slotId=%s, requestId=%s",
                    slotId, requestIdOf(sentProtoRequest));
        }
        return request;
    }

    /**
     * Gates that apply to the whole response come first: null response, non-zero code, missing
     * data, and a payload with neither a list nor a single ad. Each fails the load outright. After
     * that, ads are filtered one by one, so a response can succeed with fewer ads than were sent.
     * hasInvalidSkipped records whether any ad was rejected for content rather than for expiry,
     * and that choice decides which failure is reported when nothing survives.
     */
    private static void parseNativeResponse(
            GalraNiaAdResponseProto.AdResponse response,
            String slotId,
            AdLoadListCallback callback) {
        try {
            if (response == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response is null");
                }
                // A null response is treated as a parse failure, and 20403 is the same code the
                // catch block uses.
                notifyListFailed(callback, 20403, "Response is null");
                return;
            }

            int code = response.getCode();
            if (!isSuccessCode(code)) {
                // No-fill codes are checked before the generic branch, so they reach the caller as
                // the standard no-fill error rather than the raw server code and message.
                if (ErrorCodeUtils.isNoAdFill(code)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("AdLoader", "Server returned no fill: code=%d", code);
                    }
                    GalraNiaError noFillError = AdErrors.createNoFillError();
                    notifyListFailed(callback, noFillError.getCode(), noFillError.getMessage());
                    return;
                }
                String message = response.getMessage();
                // An empty server message is replaced by the text ErrorCodeUtils returns for that
                // code, so the caller never receives a blank message.
                if (message == null || message.isEmpty()) {
                    message = ErrorCodeUtils.getErrorMessage(code);
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Server returned error: code=%d, message=%s",
                            code, sanitizeForLog(message));
                }
                GalraNiaError serverError = AdErrors.createRawError(code, message);
                notifyListFailed(callback, serverError.getCode(), serverError.getMessage());
                return;
            }

            if (!response.hasData()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response data is null");
                }
                notifyListFailed(callback, 20401, "无广告填充");
                return;
            }

            GalraNiaAdResponseProto.AdPayload data = response.getData();
            // A payload needs at least one list entry or a single ad. An empty list alongside a
            // single ad falls through to the single-ad fallback below.
            if (data.getAdsCount() == 0 && !data.hasAd()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response ads array is empty");
                }
                notifyListFailed(callback, 20401, "无广告填充");
                return;
            }

            List<AdResponseData> responseList = new ArrayList<>();
            boolean hasInvalidSkipped = false;
            // Each list entry must pass, in order: conversion, a non-empty adId, isValid, and
            // native material rules; the first failure skips the entry and marks the response as
            // having invalid ads. Expiry is checked last.
            for (int i = 0; i < data.getAdsCount(); i++) {
                AdResponseData adData = AdResponseData.fromProto(data.getAds(i), response.getRequestId(), response.getApiVersion());
                if (adData == null) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Failed to parse native ad at index %d, skipping", i);
                    }
                    continue;
                }
                if (adData.getAdId() == null || adData.getAdId().isEmpty()) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native ad at index %d missing adId, skipping", i);
                    }
                    continue;
                }
                if (!adData.isValid()) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native ad at index %d has incomplete response data, skipping", i);
                    }
                    continue;
                }
                String materialError = validateNativeMaterial(adData);
                if (materialError != null) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native ad at index %d violates protocol material rules: %s", i, materialError);
                    }
                    continue;
                }
                // Expiry is checked only after the content checks, so an ad that is both broken
                // and expired still counts as invalid.
                if (adData.isExpired()) {
                    // Expired ads are skipped without counting as invalid.
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native ad at index %d already expired, skipping", i);
                    }
                    continue;
                }
                responseList.add(adData);
            }

            // The single-ad field is consulted only when no list entry survived, so a response
            // with one good list entry ignores it. Here expiry is checked before isValid and the
            // material rules, so an expired single ad never marks the response invalid, even if it
            // is incomplete.
            if (responseList.isEmpty() && data.hasAd()) {
                AdResponseData adData = AdResponseData.fromProto(data.getAd(), response.getRequestId(), response.getApiVersion());
                if (adData == null || adData.getAdId() == null || adData.getAdId().isEmpty()) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native single ad missing required response data");
                    }
                } else if (adData.isExpired()) {
                    // An expired single ad is dropped without counting as invalid.
                } else if (!adData.isValid()) {
                    hasInvalidSkipped = true;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("AdLoader", "Native single ad has incomplete response data");
                    }
                } else {
                    String materialError = validateNativeMaterial(adData);
                    if (materialError != null) {
                        hasInvalidSkipped = true;
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.warn("AdLoader", "Native single ad violates protocol material rules: %s", materialError);
                        }
                    } else {
                        responseList.add(adData);
                    }
                }
            }

            // Chooses the failure when nothing survived. Example: three list ads, one missing adId
            // and two expired, give an invalid-response error; three expired ads with nothing else
            // wrong give 20401 and the same no-fill message used for an empty payload.
            if (responseList.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "No valid native ads after parsing");
                }
                if (hasInvalidSkipped) {
                    GalraNiaError invalidResponseError = AdErrors.createInvalidResponseError("No valid native ads after parsing");
                    notifyListFailed(callback, invalidResponseError.getCode(), invalidResponseError.getMessage());
                } else {
                    notifyListFailed(callback, 20401, "无广告填充");
                }
                return;
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.info("AdLoader", "原生广告响应解析成功: slotId=%s, requestId=%s, apiVersion=%s, adCount=%d, hasInvalidSkipped=%s, adSummary=%s",
                        slotId, response.getRequestId(), response.getApiVersion(), responseList.size(), hasInvalidSkipped,
                        summarizeAds(responseList));
            }
            notifyListSuccess(callback, responseList);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("AdLoader", "Error parsing native response: %s", sanitizeForLog(e.getMessage()));
            }
            notifyListFailed(callback, 20403, "Response parse error: " + e.getMessage());
        }
    }

    /**
     * Single-ad counterpart of parseNativeResponse. The same gates apply to the whole response,
     * but there is no filtering: any problem with the chosen ad fails the load. The checks run in
     * order: adId, isValid, format-specific material rules, then expiry. Only an ad that passes
     * all of them is logged and delivered through onSuccess.
     */
    private static void parseResponse(
            GalraNiaAdResponseProto.AdResponse response,
            String adType,
            String slotId,
            AdLoadCallback callback) {
        try {
            if (response == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response is null");
                }
                notifyFailed(callback, 20403, "Response is null");
                return;
            }

            int code = response.getCode();
            if (!isSuccessCode(code)) {
                if (ErrorCodeUtils.isNoAdFill(code)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("AdLoader", "Server returned no fill: code=%d", code);
                    }
                    GalraNiaError noFillError = AdErrors.createNoFillError();
                    notifyFailed(callback, noFillError.getCode(), noFillError.getMessage());
                    return;
                }
                String message = response.getMessage();
                if (message == null || message.isEmpty()) {
                    message = ErrorCodeUtils.getErrorMessage(code);
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Server returned error: code=%d, message=%s",
                            code, sanitizeForLog(message));
                }
                GalraNiaError serverError = AdErrors.createRawError(code, message);
                notifyFailed(callback, serverError.getCode(), serverError.getMessage());
                return;
            }

            if (!response.hasData()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response data is null");
                }
                notifyFailed(callback, 20401, "无广告填充");
                return;
            }

            GalraNiaAdResponseProto.AdPayload data = response.getData();
            if (!data.hasAd() && data.getAdsCount() == 0) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Response ad data is null");
                }
                notifyFailed(callback, 20401, "无广告填充");
                return;
            }

            // Splash requires the single-ad field specifically; a splash response that carries
            // only a list fails as invalid instead of falling back to the first list entry.
            if ("splash".equals(adType) && !data.hasAd()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Splash response missing data.ad");
                }
                GalraNiaError invalidResponse = AdErrors.createInvalidResponseError(
                        "Splash response missing data.ad");
                notifyFailed(callback, invalidResponse.getCode(), invalidResponse.getMessage());
                return;
            }

            // Prefers the single-ad field. Otherwise the first list entry is used and the rest are
            // ignored. Example: no single ad and three list ads means ads[0] is delivered and the
            // other two are discarded.
            AdResponseData adData = data.hasAd()
                    ? AdResponseData.fromProto(data.getAd(), response.getRequestId(), response.getApiVersion())
                    : AdResponseData.fromProto(data.getAds(0), response.getRequestId(), response.getApiVersion());
            // A null conversion result fails with 20403, the same code used for a null response
            // and for exceptions.
            if (adData == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Failed to parse ad response data");
                }
                notifyFailed(callback, 20403, "响应解析失败");
                return;
            }

            if (adData.getAdId() == null || adData.getAdId().isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Ad response missing adId");
                }
                GalraNiaError invalidResponse = AdErrors.createInvalidResponseError(
                        "Ad response missing adId");
                notifyFailed(callback, invalidResponse.getCode(), invalidResponse.getMessage());
                return;
            }

            if (!adData.isValid()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Ad response data validation failed");
                }
                GalraNiaError invalidResponse = AdErrors.createInvalidResponseError(
                        "Ad response data incomplete");
                notifyFailed(callback, invalidResponse.getCode(), invalidResponse.getMessage());
                return;
            }

            String materialError = validateMaterial(adType, adData);
            if (materialError != null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Ad response violates protocol material rules: %s", materialError);
                }
                GalraNiaError invalidResponse = AdErrors.createInvalidResponseError(materialError);
                notifyFailed(callback, invalidResponse.getCode(), invalidResponse.getMessage());
                return;
            }

            // Expiry is checked last here too, but an expired single ad fails the load with 20401,
            // whereas in the native path it is silently skipped.
            if (adData.isExpired()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("AdLoader", "Ad already expired, expireTime=%d", adData.getExpireTime());
                }
                notifyFailed(callback, 20401, "Ad already expired");
                return;
            }

            // Runs only after every check has passed, so video metadata is logged only for ads
            // that will be delivered.
            logVideoMetadata(adType, adData);

            if (SdkLogger.isEnabled()) {
                SdkLogger.info("AdLoader",
                        "广告响应解析成功: adType=%s, slotId=%s, requestId=%s, apiVersion=%s, adId=%s, creativeType=%s, materialType=%s, templateNumber=%s, endCardTemplateId=%s, imageCount=%d, hasImage=%s, hasVideo=%s, videoDurationMs=%d, videoSize=%dx%d, imageSize=%dx%d, trackEvents=%d, trackMacros=%d, interactionType=%s, packageNamePresent=%s, expireTime=%d",
                           adType, slotId,
                           adData.getRequestId(),
                           adData.getResponseApiVersion(),
                           adData.getAdId(),
                           adData.getCreativeType(),
                           adData.getMaterialType(),
                           adData.getTemplateNumber(),
                           adData.getEndCardTemplateId(),
                           imageCount(adData),
                           adData.getImageUrl() != null,
                           adData.getVideoUrl() != null,
                           adData.getVideoDuration(),
                           adData.getVideoWidth(),
                           adData.getVideoHeight(),
                           adData.getImageWidth(),
                           adData.getImageHeight(),
                           impressionTrackCount(adData),
                           clickTrackCount(adData),
                           adData.getInteractionType(),
                           adData.getPackageName() != null && !adData.getPackageName().isEmpty(),
                           adData.getExpireTime());
            }

            // The parse and log work above runs on the pool thread; only the callback itself is
            // posted to the main thread.
            notifySuccess(callback, adData);

        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("AdLoader", "Error parsing response: %s", sanitizeForLog(e.getMessage()));
            }
            notifyFailed(callback, 20403, "Response parse error: " + e.getMessage());
        }
    }

    /**
     * Logs only VIDEO creatives loaded as reward_video or interstitial, and only when logging is
     * enabled. The video URL passes through redactUrl before it is written.
     */
    private static void logVideoMetadata(String adType, AdResponseData adData) {
        if (adData == null || adData.getCreativeType() != AdResponseData.CreativeType.VIDEO) {
            return;
        }
        if (!("reward_video".equals(adType) || "interstitial".equals(adType))) {
            return;
        }
        if (!SdkLogger.isEnabled()) {
            return;
        }
        SdkLogger.info("AdLoader",
                "Load stage video metadata resolved: adType=%s, requestId=%s, adId=%s, videoDurationMs=%d, videoSize=%dx%d, videoUrl=%s",
                adType,
                adData.getRequestId(),
                adData.getAdId(),
                adData.getVideoDuration(),
                adData.getVideoWidth(),
                adData.getVideoHeight(),
                SdkLogger.redactUrl(adData.getVideoUrl()));
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Returns null when there is no response or no body, and also when the body is not a valid
     * AdResponse. The parse exception is logged and swallowed, so toServerError can fall back to
     * reporting the HTTP status.
     */
    private static GalraNiaAdResponseProto.AdResponse parseErrorBody(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse == null || networkResponse.data == null) {
            return null;
        }
        try {
            return GalraNiaAdResponseProto.AdResponse.parseFrom(networkResponse.data);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("AdLoader", "Failed to parse server error response: %s", sanitizeForLog(e.getMessage()));
            }
            return null;
        }
    }

    /**
     * Drops the task if the generation is stale. Otherwise it wraps the task and submits it to the
     * live pool; a null pool means the loader is inactive and the task is dropped. If the pool
     * rejects the task, which can happen when destroy shuts it down between the read and execute,
     * the generation is checked again. Only a still-current load forces a fresh pool and submits
     * once more; a null replacement means the loader was deactivated meanwhile and the task is
     * dropped.
     */
    private static void runIfCurrent(final long expectedGeneration, final Runnable task) {
        if (!isCurrentGeneration(expectedGeneration)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "Response task dropped after AdLoader destroy");
            }
            return;
        }

        Runnable guardedTask = guardTask(task);

        try {
            Executor currentExecutor = currentExecutor();
            if (currentExecutor == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("AdLoader", "Response task dropped because response executor is stopped");
                }
                return;
            }
            currentExecutor.execute(guardedTask);
            // The return skips the replacement path below, which is reached only after a rejection
            // while the generation is still current.
            return;
        } catch (RejectedExecutionException e) {
            if (!isCurrentGeneration(expectedGeneration)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("AdLoader", "Response task rejected after AdLoader destroy");
                }
                return;
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("AdLoader", "Response executor rejected task, recreating");
            }
        }

        ExecutorService replacement = obtainExecutor(true);
        if (replacement != null) {
            replacement.execute(guardedTask);
        }
    }

    /**
     * Catches Throwable, so Errors as well as exceptions stay inside the task. Such failures are
     * logged and sent to SdkExceptionReporter under the ad_response_task label. parseResponse
     * already catches Exception, so this mainly covers Errors and anything thrown outside its try
     * block.
     */
    private static Runnable guardTask(final Runnable task) {
        return () -> {
            if (task == null) {
                return;
            }
            try {
                task.run();
            } catch (Throwable t) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("AdLoader", "Response task crashed", t);
                }
                SdkExceptionReporter.reportException("ad_response_task", t);
            }
        };
    }

    /**
     * Uses a double-checked pattern. The lock-free path returns a running pool when no replacement
     * is forced. Under the lock, active and the pool state are read again, because destroy or
     * another caller may have changed them after the first read. forceNew always installs a new
     * pool, even if the current one still reports running. An inactive loader yields null on both
     * paths.
     */
    private static ExecutorService obtainExecutor(boolean forceNew) {
        if (!active) {
            return null;
        }
        ExecutorService current = executor;
        if (!forceNew && current != null && !current.isShutdown() && !current.isTerminated()) {
            return current;
        }
        synchronized (LIFECYCLE_LOCK) {
            if (!active) {
                return null;
            }
            current = executor;
            if (forceNew || current == null || current.isShutdown() || current.isTerminated()) {
                executor = createExecutor();
            }
            return executor;
        }
    }

    /**
     * Two worker threads named with a counter that belongs to each pool, so names restart at 1
     * whenever the pool is recreated. Daemon threads do not keep the JVM alive on their own.
     */
    private static ExecutorService createExecutor() {
        final AtomicInteger counter = new AtomicInteger();
        return Executors.newFixedThreadPool(2, task -> {
            Thread thread = new Thread(task, "GalraNia-AdResponse-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Both conditions must hold. Example: after destroy, active is false, so even a load that
     * captured the new generation value is rejected until the next load sets active back to true.
     */
    private static boolean isCurrentGeneration(long responseGeneration) {
        return active && responseGeneration == generation.get();
    }

    /**
     * Graceful shutdown first, then a wait of up to 200 ms; tasks still running after that are
     * interrupted by shutdownNow. If the waiting thread is itself interrupted, the pool is forced
     * down and the interrupt flag is restored for the caller.
     */
    private static void shutdownExecutor(ExecutorService oldExecutor) {
        oldExecutor.shutdown();
        try {
            if (!oldExecutor.awaitTermination(200, TimeUnit.MILLISECONDS)) {
                oldExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            oldExecutor.shutdownNow();
            Thread.currentThread().interrupt();
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("AdLoader", "response executor shutdown interrupted", e);
            }
        }
    }

    private static int adCount(GalraNiaAdRequestProto.AdRequest adRequest) {
        return adRequest != null && adRequest.hasSlotInfo() ? adRequest.getSlotInfo().getAdCount() : 0;
    }

    /**
     * Raw list size including empty entries, unlike countNonEmpty; used only for logging.
     */
    private static int imageCount(AdResponseData adData) {
        return adData != null && adData.getImageList() != null ? adData.getImageList().size() : 0;
    }

    /**
     * Builds a compact one-line log summary. Example with two ads: "[{adId=a1, ...}, {adId=a2,
     * ...}]", with ", " between entries and "[]" for a null or empty list. Null entries print null
     * fields and a zero track count instead of throwing.
     */
    private static String summarizeAds(List<AdResponseData> adList) {
        if (adList == null || adList.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < adList.size(); i++) {
            AdResponseData ad = adList.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            builder.append("{adId=").append(ad != null ? ad.getAdId() : null)
                    .append(", creativeType=").append(ad != null ? ad.getCreativeType() : null)
                    .append(", materialType=").append(ad != null ? ad.getMaterialType() : null)
                    .append(", templateNumber=").append(ad != null ? ad.getTemplateNumber() : null)
                    .append(", trackEvents=").append(impressionTrackCount(ad))
                    .append('}');
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Immutable millisecond triple produced only by resolveTimeouts. The write timeout always
     * equals the read timeout, and all three are equal when a slot override applies.
     */
    private static final class LoadTimeouts {
        private final int connectTimeout;
        private final int readTimeout;
        private final int writeTimeout;

        private LoadTimeouts(int connectTimeout,
                int readTimeout,
                int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
        }

        private int getConnectTimeout() {
            return connectTimeout;
        }

        private int getReadTimeout() {
            return readTimeout;
        }

        private int getWriteTimeout() {
            return writeTimeout;
        }
    }
}

/*
 * Shows a loaded reward video by handing its data to a separate Activity through shared static
 * registries instead of the Intent. showAd checks the host Activity and the video URL, then stores
 * the response and config in AdDataCache and an adapter in CallbackRegistry under loadId and
 * requestId. It then starts GalraNiaRewardVideoActivity with only the ids and slotId as extras. The
 * adapter converts AdEventHandler calls into AdEventListener calls. The instance remembers the ids
 * it registered, so destroy or a failed start can remove both entries. Calling destroy before
 * showAd, or calling it twice, does nothing.
 */
package com.galrania.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.api.GalraNiaRewardVideoActivity;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;

/**
 * 激励视频广告策略实现（SDK 内部实现）。
 *
 * <p>Reward video ad strategy implementation (SDK internal).</p>
 *
 * <p>职责：
 * <ul>
 *   <li>超时配置：从远程配置读取超时时间；</li>
 *   <li>缓存管理：以 loadId+requestId 注册数据缓存和回调；</li>
 *   <li>广告展示：校验 Activity 与 videoUrl，
 *       通过 Intent 启动 {@link GalraNiaRewardVideoActivity}；</li>
 *   <li>清理：在 {@link #destroy()} 中清除缓存和回调。</li>
 * </ul>
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Timeout config: reads the timeout from remote config;</li>
 *   <li>Cache management: registers data cache and callback under loadId+requestId;</li>
 *   <li>Ad display: validates the Activity and videoUrl,
 *       launches {@link GalraNiaRewardVideoActivity} via Intent;</li>
 *   <li>Cleanup: clears cache and callback in {@link #destroy()}.</li>
 * </ul>
 */
public class RewardVideoStrategy implements AdController {

    /** 广告标识（用于日志） /
     * Ad identifier (for logging). */
    private static final String AD_ID = "RewardVideoAd";

    /**
     * 当前广告的 loadId。
     *
     * <p>Current ad's loadId.</p>
     */
    private String loadId;

    /**
     * 当前广告的 requestId。
     *
     * <p>Current ad's requestId.</p>
     */
    private String requestId;

    /**
     * 获取广告实例标识（日志用）。
     *
     * <p>Gets the ad instance identifier (for logging).</p>
     *
     * @return 广告标识 "RewardVideoAd" / Ad identifier "RewardVideoAd"
     */
    @Override
    public String getAdId() {
        return AD_ID;
    }

    /**
     * 获取超时时间（毫秒）。
     *
     * <p>从远程配置 key="reward_video_timeout" 获取，默认5000ms。</p>
     *
     * <p>Gets the timeout in milliseconds.</p>
     *
     * <p>Read from remote config key "reward_video_timeout", default 5000ms.</p>
     *
     * @return 超时（ms） / Timeout (ms)
     */
    @Override
    public long getExpireTime() {
        // Falls back to 5000 ms through the default argument passed to getLong.
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        return config.getLong("reward_video_timeout", 5000L);
    }

    /**
     * 展示激励视频广告。
     *
     * <p>校验 Activity 和 videoUrl，缓存数据并注册回调至 {@link CallbackRegistry}，
     * 通过 Intent + {@link GalraNiaRewardVideoActivity} 展示广告。</p>
     *
     * <p>Shows the reward video ad.</p>
     *
     * <p>Validates the Activity and videoUrl, caches data and registers the callback with
     * {@link CallbackRegistry}, then displays the ad via Intent +
     * {@link GalraNiaRewardVideoActivity}.</p>
     *
     * @param activity 用于启动广告 Activity 的 Activity / Activity for launching ad Activity
     */
    @Override
    public void showAd(Activity activity, String loadId, String slotId, AdResponseData adResponseData,AdEventListener adEventListener) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(AD_ID, "performShow start: slotId=%s, loadId=%s, requestId=%s, adId=%s",
                    slotId, loadId, adResponseData != null ? adResponseData.getRequestId() : null,
                    adResponseData != null ? adResponseData.getAdId() : null);
        }
        // 1. Activity 校验
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (SdkLogger.isEnabled()) SdkLogger.error(AD_ID, "performShow failed: invalid activity, slotId=%s, loadId=%s", slotId, loadId);
            // The failure is reported straight to the listener before anything is registered, so
            // this path has nothing to clean up.
            adEventListener.onAdLoadFailed(AdErrors.createInvalidActivityError());
            return;
        }

        // 2. 验证数据存在
        String videoUrl = adResponseData.getVideoUrl();
        // An empty URL is treated the same as a missing one and fails with a not-ready error
        // before any cache or callback entry is created.
        if (videoUrl == null || videoUrl.isEmpty()) {
            if (SdkLogger.isEnabled()) SdkLogger.error(AD_ID, "performShow failed: videoUrl is empty, slotId=%s, loadId=%s", slotId, loadId);
            adEventListener.onAdLoadFailed(AdErrors.createNotReadyError("videoUrl为空"));
            return;
        }

        // The requestId is taken from the response, not from the caller. The same value keys the
        // cache and callback entries and is sent as extra_request_id.
        String requestId = adResponseData.getRequestId();

        // 3. 注册数据缓存和回调（在 destroy 中清理）
        this.loadId = loadId;
        // The ids are remembered before anything is registered, so destroy later removes exactly
        // the keys used here.
        this.requestId = requestId;
        AdDataCache.putResponse(loadId, requestId, adResponseData);
        AdConfig adConfig = adResponseData.getAdConfig();
        // The config is optional. Without it only the response is cached, and takeCachedData then
        // returns a holder whose config is null.
        if (adConfig != null) {
            AdDataCache.putAdConfig(loadId, requestId, adConfig);
        }
        if (SdkLogger.isEnabled()) SdkLogger.debug(AD_ID, "Reward video data holder prepared: slotId=%s, loadId=%s, requestId=%s, hasAdConfig=%s",
                slotId, loadId, requestId, adConfig != null);
        // The anonymous handler captures adEventListener, which stays reachable from the static
        // registry until the entry is taken or removed.
        CallbackRegistry.putCallback(loadId, requestId, new AdEventHandler() {
            @Override
            public void onAdShow() {
                adEventListener.onAdLoaded();
            }

            @Override
            public void onAdShowFailed(int errorCode, String message) {
                // Unlike the render and playback paths, this one passes the incoming code and
                // message through unchanged.
                adEventListener.onAdLoadFailed(new GalraNiaError(errorCode, message));
            }

            @Override
            public void onAdClicked() {
                adEventListener.onVideoComplete();
            }

            @Override
            public void onAdClosed() {
                adEventListener.onAdClose();
            }

            @Override
            public void onAdSkipped() {
                adEventListener.onAdSkip();
            }

            @Override
            public void onRenderSuccess() {
                adEventListener.onAdClick();
            }

            @Override
            public void onRenderFailed(int errorCode, String message) {
                // Only the message is kept. The handler's errorCode is replaced by the render
                // error code 30101, and a null message produces the plain prefix.
                adEventListener.onAdShowFailed(AdErrors.createRenderError(message));
            }

            @Override
            public void onVideoPlayComplete() {
                adEventListener.onAdShow();
            }

            @Override
            public void onVideoPlayStart() {
                adEventListener.onAdImpression();
            }

            @Override
            public void onVideoPlayFailed(int errorCode, String message) {
                // The incoming errorCode is dropped here as well, and the message is wrapped under
                // code 30201.
                adEventListener.onAdFailed(AdErrors.createVideoPlayError(message));
            }

            @Override
            public void onRewardVerify(GalraNiaRewardVerifyResult result) {
                adEventListener.onRewardVerify(result);
            }
        });

        // 4. 启动广告 Activity
        Intent intent = new Intent(activity, GalraNiaRewardVideoActivity.class);
        // Only the ids travel in the Intent, not the response itself, which stays in AdDataCache
        // under the same keys.
        intent.putExtra("extra_load_id", loadId);
        intent.putExtra("extra_request_id", requestId);
        intent.putExtra("extra_slot_id", slotId);
        if (SdkLogger.isEnabled()) SdkLogger.debug(AD_ID, "Starting GalraNiaRewardVideoActivity, loadId=%s, requestId=%s, videoUrl=%s",
                loadId, requestId, SdkLogger.redactUrl(videoUrl));
        try {
            // Any exception from startActivity is caught, so the registrations made above are
            // rolled back and the failure is reported as a render error instead of propagating to
            // the caller.
            activity.startActivity(intent);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error(AD_ID, "Failed to start RewardVideoActivity: %s", e.getMessage());
            CallbackRegistry.removeCallback(loadId, requestId);
            AdDataCache.removeCachedData(loadId, requestId);
            // The ids are cleared so a later destroy does not try to remove the same entries
            // again.
            this.loadId = null;
            this.requestId = null;
            adEventListener.onAdLoadFailed(AdErrors.createRenderError("Cannot start activity: " + e.getMessage()));
        }
    }

    /**
     * 清理当前广告的缓存数据和回调注册。
     *
     * <p>Cleans up the current ad's cached data and callback registration.</p>
     */
    @Override
    public void destroy() {
        // Both ids being null means showAd never registered anything, or cleanup has already run.
        if (loadId == null && requestId == null) return;

        if (SdkLogger.isEnabled()) SdkLogger.debug(AD_ID, "RewardVideoStrategy cleanup: loadId=%s, requestId=%s", loadId, requestId);
        CallbackRegistry.removeCallback(loadId, requestId);
        AdDataCache.removeCachedData(loadId, requestId);
        loadId = null;
        requestId = null;
    }
}

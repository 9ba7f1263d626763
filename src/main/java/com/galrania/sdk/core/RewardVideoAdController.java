/*
 * Adapts a reward video ad to BaseAd. The constructor supplies a RewardVideoStrategy, requestAd
 * loads through AdLoader, and the controller itself serves as the AdEventListener for show-time
 * events. Every load, show, render, video and reward event goes through dispatchEvent, whether it
 * comes from a BaseAd hook or an AdEventListener method. dispatchEvent posts to mainHandler and
 * invokes the current user listener inside SafeCallbackDispatcher. The listener field is volatile
 * and is read only when the posted task runs, so setListener or onDestroyed may be called from any
 * thread and still affect events not yet delivered. onAdLoaded (the show) and onAdClose also
 * record state through markAdShown and markCompleted before dispatching.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdListener;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.api.GalraNiaRewardVideoAdListener;
import com.galrania.sdk.api.GalraNiaRewardVideoAdSlot;

/**
 * 激励视频广告控制器（面向用户的 API 入口）。
 *
 * <p>Reward video ad controller (user-facing API entry point).</p>
 *
 * <p>职责：
 * <ul>
 *   <li>将 {@link RewardVideoStrategy} 与激励视频广告位传递给 {@link BaseAd}；</li>
 *   <li>维护 {@link GalraNiaRewardVideoAdListener} 用户回调；</li>
 *   <li>实现 {@link AdEventListener} 接口接收激励视频业务事件并分发给用户监听器。</li>
 * </ul>
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Passes a {@link RewardVideoStrategy} and the reward video ad slot to {@link BaseAd};</li>
 *   <li>Maintains the {@link GalraNiaRewardVideoAdListener} user callback;</li>
 *   <li>Implements the {@link AdEventListener} interface to receive reward video
 *       events and forward them to the user listener.</li>
 * </ul>
 */
public class RewardVideoAdController extends BaseAd implements AdEventListener {

    /** 激励视频用户回调监听器（可能在子线程被访问，声明 volatile） /
     * Reward video user callback listener (may be accessed from child threads, declared volatile). */
    private volatile GalraNiaRewardVideoAdListener listener;

    /**
     * 构造激励视频广告控制器。
     *
     * <p>Constructs the reward video ad controller.</p>
     *
     * @param context 上下文 / Context
     * @param adSlot  激励视频广告位 / Reward video ad slot
     */
    public RewardVideoAdController(Context context, GalraNiaRewardVideoAdSlot adSlot) {
        // Every controller gets its own strategy instance, because RewardVideoStrategy keeps the
        // loadId and requestId of the ad it showed.
        super(context, adSlot, new RewardVideoStrategy());
    }

    /**
     * 设置激励视频回调监听器。
     *
     * <p>Sets the reward video callback listener.</p>
     *
     * @param listener 激励视频回调（可为null） /
     *                 Reward video callback (nullable)
     */
    public void setListener(GalraNiaRewardVideoAdListener listener) {
        // Null is allowed. Events that run while it is null are dropped, and a listener set before
        // a queued event runs still receives that event.
        this.listener = listener;
    }

    @Override
    protected void onAdLoaded(AdResponseData data) {
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdLoaded", GalraNiaAdListener::onAdLoaded);
    }

    @Override
    protected void onLoadFailed(GalraNiaError error) {
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdLoadFailed", listener -> listener.onAdLoadFailed(error));
    }

    @Override
    protected void onShowFailed(GalraNiaError error) {
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdShowFailed", listener -> listener.onAdShowFailed(error));
    }

    // ==================== AdEventListener 实现 ====================

    /**
     * 广告展示成功。
     *
     * <p>Ad display succeeded.</p>
     */
    @Override
    public void onAdLoaded() {
        // This runs on the caller's thread before the event is posted, so the tracker records the
        // show even when no user listener is set.
        RequestContextTracker.getInstance().markAdShown();
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdShow", GalraNiaAdListener::onAdShow);
    }

    @Override
    public void onVideoComplete() {
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdClicked", GalraNiaAdListener::onAdClicked);
    }

    /**
     * 获取广告类型标识。
     *
     * <p>Gets the ad type identifier.</p>
     *
     * @return "reward_video"
     */
    @Override
    protected String getAdType() {
        return "reward_video";
    }

    /**
     * 广告销毁时清除用户监听器。
     *
     * <p>Clears the user listener when the ad is destroyed.</p>
     */
    @Override
    protected void onDestroyed() {
        this.listener = null;
    }

    /**
     * 向监听器分发事件。
     *
     * <p>通过 {@link #mainHandler} 投递到主线程，经 {@link SafeCallbackDispatcher} 安全调用；
     * 监听器为 null 时跳过。</p>
     *
     * <p>Dispatches an event to the listener.</p>
     *
     * <p>Posts to the main thread via {@link #mainHandler} and invokes it safely through
     * {@link SafeCallbackDispatcher}; skipped when the listener is null.</p>
     *
     * @param methodName 监听器方法名 / Listener method name
     * @param callback   回调操作 / Callback operation
     */
    private void dispatchEvent(String methodName, ListenerCallback callback) {
        // The listener is read inside the posted task, not here. If onDestroyed clears it before
        // the main thread runs the task, nothing is delivered. Any Throwable from the user's
        // callback is caught and reported by SafeCallbackDispatcher instead of reaching the
        // Handler loop.
        mainHandler.post(() -> SafeCallbackDispatcher.dispatch(methodName, () -> {
                    GalraNiaRewardVideoAdListener currentListener;
                    // The field is copied to a local once, so the null check and the call see the
                    // same value even if another thread replaces the volatile field in between.
                    currentListener = listener;
                    if (currentListener != null)
                    {
                        callback.invoke(currentListener);
                    }

        }));
    }

    @Override
    public void onAdLoadFailed(GalraNiaError error) {
        // This is the same user callback as onShowFailed, so failures raised by the strategy
        // during showAd and failures raised through BaseAd both reach onAdShowFailed.
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdShowFailed", listener -> listener.onAdShowFailed(error));
    }

    @Override
    public void onAdClick()
    {
        dispatchEvent("GalraNiaRewardVideoAdListener.onRenderSuccess", GalraNiaAdListener::onRenderSuccess);
    }

    @Override
    public void onAdClose()
    {
        // Completion is marked before the close callback is queued, so it holds even if the user
        // listener is null or throws.
        markCompleted();
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdClosed", GalraNiaAdListener::onAdClosed);
    }

    @Override
    public void onAdSkip() {
        dispatchEvent("GalraNiaRewardVideoAdListener.onAdSkipped", GalraNiaAdListener::onAdSkipped);
    }

    @Override
    public void onAdImpression() {
        dispatchEvent("GalraNiaRewardVideoAdListener.onVideoPlayStart", GalraNiaAdListener::onVideoPlayStart);
    }

    @Override
    public void onAdShowFailed(GalraNiaError error) {
        dispatchEvent("GalraNiaRewardVideoAdListener.onRenderFail", listener -> listener.onRenderFail(error));
    }

    /**
     * 发起激励视频广告加载请求（委托给 {@link AdLoader#loadRewardVideo}）。
     *
     * @param context  上下文 / Context
     * @param callback 加载结果回调 / Load result callback
     */
    @Override
    protected com.galrania.sdk.common.volley.Request requestAd(Context context, AdLoader.AdLoadCallback callback)
    {
        // The cast relies on adSlot being the GalraNiaRewardVideoAdSlot given to the constructor.
        // requestId is not declared here and comes from BaseAd.
        return AdLoader.loadRewardVideo(context, (GalraNiaRewardVideoAdSlot) adSlot, requestId, callback);
    }

    @Override
    public void onAdShow() {
        dispatchEvent("GalraNiaRewardVideoAdListener.onVideoPlayComplete", GalraNiaAdListener::onVideoPlayComplete);
    }

    @Override
    public void onAdFailed(GalraNiaError error) {
        // Playback errors from the strategy arrive as onAdFailed and are forwarded as
        // onVideoPlayError, not as a load or show failure.
        dispatchEvent("GalraNiaRewardVideoAdListener.onVideoPlayError", listener -> listener.onVideoPlayError(error));
    }

    @Override
    public void onRewardVerify(GalraNiaRewardVerifyResult result) {
        dispatchEvent("GalraNiaRewardVideoAdListener.onRewardVerify", listener -> listener.onRewardVerify(result));
    }

    /**
     * 返回展示事件监听器（即本控制器）。
     *
     * @return 本控制器 / This controller
     */
    @Override
    protected AdEventListener getShowListener() {
        // Returning this makes the AdEventListener methods above the receiver of show-time events,
        // and each of those methods posts to the user listener.
        return this;
    }

    /**
     * {@link GalraNiaRewardVideoAdListener} 的函数式接口，用于 {@link #dispatchEvent} 内部。
     *
     * <p>{@link GalraNiaRewardVideoAdListener} functional interface, used internally by {@link #dispatchEvent}.</p>
     */
    @FunctionalInterface
    private interface ListenerCallback {
        /**
         * 在给定的激励视频监听器上执行回调。
         *
         * <p>Executes a callback on the given reward video listener.</p>
         *
         * @param listener 激励视频监听器（非null） / Reward video listener (non-null)
         */
        void invoke(GalraNiaRewardVideoAdListener listener);
    }
}

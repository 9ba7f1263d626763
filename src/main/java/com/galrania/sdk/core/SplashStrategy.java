/*
 * Shows a splash ad inside a caller-supplied container and turns template, countdown, shake and
 * exposure events into listener callbacks. showInContainer builds a TemplateEngine and inflates
 * it, attaches the brand view and template root, and binds the ad data with renderListener. For
 * image material it then starts a countdown, attaches a shake handle, and begins exposure
 * detection. The renderer, shake handle, tracker and listener fields are shared by the callbacks,
 * pause/resume and destroy. destroy nulls the renderer and listener, so later callbacks and links
 * become no-ops.
 */
package com.galrania.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.shake.SplashShakeHelper;
import com.galrania.sdk.render.AdInfoDialog;
import com.galrania.sdk.render.ComplianceLinkOpener;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.TemplateEngine;
import com.galrania.sdk.render.ViewExposureTracker;
import com.galrania.sdk.render.callback.ActionCallback;

/**
 * 开屏广告 AdController 实现
 *
 * <p>支持图片/视频素材、摇一摇、倒计时、合规链接</p>
 *
 * <p>展示方式：</p>
 * <ul>
 *   <li>容器模式（showInContainer）：业务传入 containerView</li>
 * </ul>
 */
public class SplashStrategy implements AdController {

    // ==================== 状态 ====================

    /** 模板渲染器 */
    private TemplateEngine renderer;

    /** 摇一摇处理器 */
    private SplashShakeHelper.ShakeHandle shakeController = SplashShakeHelper.getNoOpHandle();

    /** 对外监听器 */
    private SplashAdEventListener adListener;

    /** 展示追踪器 */
    private TrackEngine showTracker;

    /** 广告数据 */
    private AdResponseData adData;

    /** 暂停标志 */
    private boolean paused = false;

    // ==================== TemplateEngine 回调 ====================

    private final ActionCallback renderListener = new ActionCallback() {
        // A click on the ad is reported to the listener through the same handleClick path that the
        // shake trigger uses.
        @Override
        public void onAdClick() {
            handleClick();
        }

        @Override
        public void onPermissionClick(String url) {
            openComplianceLink(url, true);
        }

        // The skip action fires onAdSkipped before onAdClosed, so listeners see a skip first.
        @Override
        public void onSkipClick() {
            if (adListener != null) {
                adListener.onAdSkipped();
                adListener.onAdClosed();
            }
        }

        @Override
        public void onComplianceClick(AppInfo appInfo, String element) {
            // Without a rendered root view there is no Context for the dialog, so the request is
            // dropped; after destroy this is always the case.
            View rootView = renderer != null ? renderer.getTemplateRootView() : null;
            if (rootView == null) {
                return;
            }
            // Video, countdown and shake are paused while the info dialog is up, and the dismiss
            // callback resumes them. Links opened from the dialog do not pause again, because the
            // ad is already paused.
            pauseInternal();
            AdInfoDialog.show(rootView.getContext(), appInfo,
                    new AdInfoDialog.AdActionListener() {
                        @Override
                        public void onPermissionListClick(String url) {
                            openComplianceLink(url, false);
                        }
                        @Override
                        public void onLinkClick(String url) {
                            openComplianceLink(url, false);
                        }
                    },
                    dialog -> resumeInternal());
        }

        // The template's finish ends the ad here: it only forwards onAdClosed.
        @Override
        public void onFinish() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        // The privacy page opens the same way as the permission page, with the ad pausing once the
        // page has opened.
        @Override
        public void onPrivacyClick(String url) {
            openComplianceLink(url, true);
        }
    };

    // ==================== 生命周期 ====================

    @Override
    public void destroy() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SplashAd", "SplashStrategy onDestroy");
        }
        // The exposure detector is stopped first, so an impression cannot be reported once
        // teardown has begun.
        if (exposureDetector != null) {
            exposureDetector.stopObserving();
            exposureDetector = null;
        }
        showTracker = null;
        // 摇一摇停止
        shakeController.destroy();
        // A no-op handle replaces the destroyed one, so later pause and resume calls stay
        // harmless.
        shakeController = SplashShakeHelper.getNoOpHandle();
        // 渲染器销毁
        if (renderer != null) {
            // Video is stopped only when the template is showing it, and the countdown is stopped
            // before the renderer itself is destroyed.
            if (renderer.isVideoVisible()) {
                VideoPlayerView vpv = renderer.getVideoPlayerView();
                if (vpv != null) vpv.stop();
            }
            renderer.stopCountdown();
            renderer.destroy();
            renderer = null;
        }
        adListener = null;
        adData = null;
    }

    /**
     * 开屏广告过期时间，固定为 5000ms（5 秒）。
     */
    @Override
    public long getExpireTime() {
        // The value is a fixed number of milliseconds and does not depend on the ad's config.
        return 5000L;
    }

    @Override
    public String getAdId() {
        return "SplashAd";
    }

    /**
     * 不支持独立 Activity 模式，仅记录警告日志。
     *
     * <p>开屏广告必须使用容器模式（{@link #showInContainer(ViewGroup, View, AdResponseData, String, String, SplashAdEventListener)}）。</p>
     */
    @Override
    public void showAd(Activity context, String slotId, String loadId,
                       AdResponseData adData, AdEventListener listener) {
        // Only a warning is logged; nothing is rendered, and the listener is never called.
        if (SdkLogger.isEnabled()) {
            SdkLogger.warn("SplashAd",
                    "performShow(Activity) called — splash should use showInContainer()");
        }
    }

    // ==================== 对外暂停 / 恢复 ====================

    public void onPause() {
        // onPause and onResume let the host forward its lifecycle; both go through the same paths
        // the dialog and compliance links use.
        pauseInternal();
    }

    public void onResume() {
        resumeInternal();
    }

    // ==================== 容器模式展示 ====================

    /**
     * 在容器内展示开屏广告。
     *
     * @param containerView  开屏容器视图
     * @param brandView      业务方的品牌视图（可选）
     * @param showData       展示数据
     * @param slotId         广告位 ID
     * @param loadId         加载 ID
     * @param listener       事件监听
     */
    public void showInContainer(ViewGroup containerView,
                                 View brandView,
                                 AdResponseData showData,
                                 String slotId,
                                 String loadId,
                                 SplashAdEventListener listener) {
        // The listener and data are stored before any rendering, so callbacks fired during binding
        // can reach them.
        this.adListener = listener;
        this.adData = showData;

        try {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashAd",
                        "showInContainer start: slotId=%s, loadId=%s, requestId=%s, hasBrandView=%s, materialType=%s",
                        slotId,
                        loadId,
                        showData != null ? showData.getRequestId() : null,
                        brandView != null,
                        showData != null ? showData.getMaterialType() : null);
            }
            // A null showData still resolves to portrait here, but the next line then throws, and
            // the catch block reports that as a render failure.
            String orientation = resolveOrientation(showData);
            String templateId = showData.getTemplateNumber();
            if (TextUtils.isEmpty(templateId)) {
                // An empty template number falls back by orientation: "landscape" selects "30110",
                // and any other orientation selects "30010".
                templateId = "landscape".equals(orientation) ? "30110" : "30010";
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashAd",
                        "Splash template resolved: slotId=%s, loadId=%s, orientation=%s, templateNumber=%s",
                        slotId, loadId, orientation, templateId);
            }
            renderer = new TemplateEngine(containerView.getContext(), "splash",
                    orientation, templateId);
            // Inflation must run before getTemplateRootView and findView, which read the inflated
            // tree.
            renderer.inflate();

            View templateRootView = renderer.getTemplateRootView();
            // A missing root view ends the show with onRenderFail, before the container is
            // touched.
            if (templateRootView == null) {
                listener.onRenderFail(AdErrors.createRenderError("模板加载失败"));
                return;
            }

            // 2. 添加业务方品牌视图
            if (brandView != null) {
                // The brand view is added only when the template has a "splash_brand_area" that is
                // a ViewGroup; otherwise it is silently left out.
                View brandArea = renderer.findView("splash_brand_area");
                if (brandArea instanceof ViewGroup) {
                    ((ViewGroup) brandArea).addView(brandView);
                    brandArea.setVisibility(View.VISIBLE);
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("SplashAd", "Splash brandView attached: slotId=%s, loadId=%s",
                                slotId, loadId);
                    }
                }
            }

            ViewGroup container = containerView;

            // 3. 添加模板根视图到容器
            container.removeAllViews();
            // The container is cleared first, so the template root is its only child and fills it.
            container.addView(templateRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // 4. 绑定数据
            TemplateConfig config = TemplateConfig.create(templateId);
            // Binding after the root is attached to the container means the template's actions are
            // routed to renderListener from this point on.
            renderer.bindSplash(config, showData, renderListener);

            // 5. 图片素材启动倒计时
            if (!renderer.isVideoVisible()) {
                // Only image material gets a countdown. The duration is floored to whole seconds
                // with a minimum of 1: 4500 ms gives 4 s, 800 ms gives 0 and is raised to 1, and a
                // null config gives 5 s.
                AdConfig adConfig = showData.getAdConfig();
                int expireMs = adConfig != null ? adConfig.getSplashDurationMs() : 5000;
                int countdownSeconds = Math.max(1, expireMs / 1000);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("SplashAd",
                            "Splash image countdown start: slotId=%s, loadId=%s, durationSeconds=%d",
                            slotId, loadId, countdownSeconds);
                }
                // When the countdown ends it fires onTimeout and then onAdClosed, while each tick
                // goes to onAdCountdown.
                renderer.startCountdown(
                        countdownSeconds,
                        seconds -> {
                            if (listener != null) {
                                listener.onAdCountdown(seconds);
                            }
                        },
                        () -> {
                            if (listener != null) {
                                listener.onTimeout();
                                listener.onAdClosed();
                            }
                        });
            }

            // 6. 摇一摇（通过 SplashShakeHelper 封装）
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashAd", "Splash shake attach start: slotId=%s, loadId=%s",
                        slotId, loadId);
            }
            // A click detected by the shake helper is reported through handleClick, like the
            // template's start action. The helper may return the shared no-op handle.
            shakeController = SplashShakeHelper.createHandle(
                    container,
                    renderer,
                    showData,
                    slotId,
                    loadId,
                    this::handleClick);
            // The shake is logged as active only when attach returned a handle other than the
            // shared no-op instance.
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashAd", "Splash shake attach end: slotId=%s, loadId=%s, active=%s",
                        slotId, loadId, shakeController != SplashShakeHelper.getNoOpHandle());
            }

            // 7. 通知业务
            listener.onRenderSuccess();
            if (SdkLogger.isEnabled()) {
                SdkLogger.info("SplashAd", "Splash render success: slotId=%s, loadId=%s, templateId=%s",
                        slotId, loadId, renderer.getTemplateId());
            }

            // 8. 初始化展示追踪 + 启动展示归因检测
            showTracker = new TrackEngine(showData, "splash", slotId, loadId);
            // Exposure detection starts after onRenderSuccess and after showTracker is created, so
            // a satisfied check can report the impression.
            startExposureDetection();

        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashAd", "showInContainer error", e);
            }
            // Any exception from the steps above, including a null showData or containerView, is
            // reported and turned into onRenderFail with the exception message.
            SdkExceptionReporter.reportException("splash_show_in_container", e);
            listener.onRenderFail(AdErrors.createRenderError("展示异常: " + e.getMessage()));
        }
    }

    // ==================== 合规链接处理 ====================

    /**
     * 打开合规链接。
     */
    private void openComplianceLink(String url, boolean pauseAd) {
        // Links need the root view's Context, so they are ignored when nothing is rendered or
        // after destroy.
        View rootView = renderer != null ? renderer.getTemplateRootView() : null;
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SplashAd", "openComplianceLink: rootView is null, ignored");
            }
            return;
        }
        Context context = rootView.getContext();
        // With pauseAd, the ad pauses only after the opener reports success, and resumes if
        // opening fails. Without it, the ad's state is left as it is.
        if (pauseAd) {
            ComplianceLinkOpener.open(context, url, new ComplianceLinkOpener.OpenCallback() {
                @Override
                public void onOpened() {
                    pauseInternal();
                }

                @Override
                public void onFailed() {
                    resumeInternal();
                }
            });
        } else {
            ComplianceLinkOpener.open(context, url);
        }
    }

    // ==================== 暂停 / 恢复 ====================

    /**
     * 暂停视频播放、倒计时和摇一摇监听。
     */
    private void pauseInternal() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SplashAd", "Splash pauseInternal");
        }
        // The video is paused only when the template is showing it, while the countdown is always
        // paused when a renderer exists.
        if (renderer != null) {
            if (renderer.isVideoVisible()) {
                VideoPlayerView vpv = renderer.getVideoPlayerView();
                if (vpv != null) {
                    vpv.pause();
                }
            }
            renderer.pauseCountdown();
        }
        // The shake handle is never null, since destroy swaps in the no-op handle, so this call
        // needs no null check.
        shakeController.pause();
        paused = true;
    }

    /**
     * 恢复视频播放、倒计时和摇一摇监听。
     */
    private void resumeInternal() {
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SplashAd", "Splash resumeInternal, paused=%s", paused);
        }
        if (renderer != null) {
            if (renderer.isVideoVisible()) {
                VideoPlayerView vpv = renderer.getVideoPlayerView();
                if (vpv != null) {
                    vpv.resume();
                }
            }
            renderer.resumeCountdown();
        }
        // The shake handle's show call is what restarts shake listening on resume.
        shakeController.show();
        paused = false;
    }

    // ==================== 内部方法 ====================

    /** 曝光归因检测器 */
    private ViewExposureTracker exposureDetector;

    /**
     * 启动展示归因检测：使用 {@link ViewExposureTracker} 确认 View 真实可见。
     *
     * <p>检测通过后上报展示并回调 onAdShow；根视图缺失时立即触发。</p>
     */
    private void startExposureDetection() {
        View rootView = renderer != null ? renderer.getTemplateRootView() : null;
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SplashAd", "startExposureDetection: rootView is null, fallback to immediate onShow");
            }
            // Without a root view, visibility cannot be measured, so the impression and onAdShow
            // are sent at once.
            if (showTracker != null) {
                showTracker.reportImpression();
            }
            if (adListener != null) {
                adListener.onAdShow();
            }
            return;
        }

        // 从配置读取可视时间，默认 1s
        AdConfig adConfig = adData != null ? adData.getAdConfig() : null;
        // Defaults when no config is present: at least 1000 ms visible, with at least half of the
        // view on screen.
        long minDuration = adConfig != null ? adConfig.getViewabilityMinDurationMs() : 1000L;
        float minRatio = adConfig != null ? adConfig.getViewabilityMinRatio() : 0.5f;
        // 开屏广告因总展示时长通常较短，限制可视时间避免永远达不到曝光
        int splashMs = adConfig != null ? adConfig.getSplashDurationMs() : 5000;
        // A non-positive splash duration is treated as 5000 ms.
        if (splashMs <= 0) {
            splashMs = 5000;
        }
        // The visibility time is capped below the splash duration so exposure can still be
        // reached: 6000 ms against a 5000 ms splash becomes 4000 ms, and 1000 ms against 1000 ms
        // becomes max(200, 0) = 200 ms.
        if (minDuration >= splashMs) {
            minDuration = Math.max(200, splashMs - 1000);
        }

        // When the view meets the visibility time and ratio, the tracker reports the impression
        // and the listener gets onAdShow.
        exposureDetector = ViewExposureTracker.start(rootView,
                () -> {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.info("SplashAd", "Splash exposure satisfied");
                    }
                    if (showTracker != null) {
                        showTracker.reportImpression();
                    }
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                },
                minDuration,
                minRatio);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("SplashAd", "Splash exposure detection start: durationMs=%d, ratio=%s",
                    minDuration,
                    minRatio);
        }
    }

    /**
     * 处理点击事件，回调 onAdClicked。
     */
    private void handleClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    /**
     * 从广告数据中解析屏幕方向。
     */
    private String resolveOrientation(AdResponseData showData) {
        // Orientation is read from the splash Config first, then from AdConfig, and defaults to
        // portrait.
        if (showData == null) {
            return "portrait";
        }
        AdResponseData.Config splashConfig = showData.getConfig();
        if (splashConfig != null && !TextUtils.isEmpty(splashConfig.getOrientation())) {
            return parseOrientation(splashConfig.getOrientation());
        }
        AdConfig adConfig = showData.getAdConfig();
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getOrientation())) {
            return parseOrientation(adConfig.getOrientation());
        }
        return "portrait";
    }

    private String parseOrientation(String o) {
        if (o == null || o.trim().isEmpty()) {
            return "portrait";
        }
        // The value is trimmed and lower-cased with ROOT, so " Landscape " gives landscape; any
        // other value gives portrait.
        String normalized = o.trim().toLowerCase(java.util.Locale.ROOT);
        return "landscape".equals(normalized)
                ? "landscape"
                : "portrait";
    }
}

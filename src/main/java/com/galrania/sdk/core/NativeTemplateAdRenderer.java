/*
 * Renders one template native ad into a view for GalraNiaNativeTemplateAdData.render. It builds
 * the native template for the requested template id, binds the ad, reports the view through
 * onRendered and also returns it. Once the view is seen long enough the show is reported and
 * tracked, content clicks go to ClickManager and only accepted ones are tracked and reported, and
 * a video ad plays in the template's player with its events sent to the ad's
 * GalraNiaNativeVideoListener. Tracking goes through a NativeAdHolder that reads the ad's ids from
 * AdInfoRegistry. destroy releases the template, player and trackers.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdData;
import com.galrania.sdk.api.GalraNiaNativeVideoListener;
import com.galrania.sdk.common.video.PlaybackListener;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickManager;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.TemplateEngine;
import com.galrania.sdk.render.ViewExposureTracker;
import com.galrania.sdk.render.callback.NativeCallback;

/**
 * 原生模板广告渲染器。
 */
public class NativeTemplateAdRenderer {

    /**
     * Render outcome and interactions of one template ad.
     */
    public interface NativeTemplateListener {
        void onRendered(View view);

        void onAdClicked(GalraNiaNativeTemplateAdData adData);

        void onAdCreativeClicked(GalraNiaNativeTemplateAdData adData);

        void onAdShow(GalraNiaNativeTemplateAdData adData);

        void onRenderFail(GalraNiaError error);
    }

    private final NativeAdHolder adHolder = new NativeAdHolder("native_template");
    private final ClickManager clickManager = new ClickManager();
    private TemplateEngine engine;
    private ViewExposureTracker exposureTracker;
    private VideoPlayerView videoView;

    /**
     * Returns the rendered view, or null after reporting onRenderFail.
     */
    public View renderTemplate(Context context, String templateId, GalraNiaNativeTemplateAdData adData,
                               NativeTemplateListener listener) {
        AdResponseData ad = adData.getAdData();
        if (ad == null) {
            listener.onRenderFail(AdErrors.createRenderError("Ad data missing"));
            return null;
        }
        TemplateEngine newEngine = new TemplateEngine(context, "native", "portrait", templateId);
        View root = newEngine.inflate() != null ? newEngine.getTemplateRootView() : null;
        if (root == null) {
            newEngine.destroy();
            listener.onRenderFail(AdErrors.createRenderError("模板加载失败: " + templateId));
            return null;
        }
        destroy();
        engine = newEngine;
        newEngine.bindNative(TemplateConfig.create(templateId), ad, new NativeCallback() {
            @Override
            public void onClick() {
                handleClick(root.getContext(), adData, listener);
            }

            @Override
            public void onAdChoiceClick(AppInfo appInfo) {
            }
        });
        startVideo(adData, ad);

        AdConfig adConfig = ad.getAdConfig();
        exposureTracker = ViewExposureTracker.start(root, () -> {
            // Show start, impression URLs and show result, in that order.
            adHolder.reportExposure(adData);
            adHolder.onAdExposed(adData);
            adHolder.reportShow(adData);
            listener.onAdShow(adData);
        }, adConfig);

        listener.onRendered(root);
        return root;
    }

    private void handleClick(Context context, GalraNiaNativeTemplateAdData adData, NativeTemplateListener listener) {
        ClickContext clickContext = adHolder.createClickContext(context, adData, ClickArea.CTA,
                ClickContext.CLICK_SOURCE_USER, DownloadConfirmInterceptorFactory.create(context));
        clickManager.handleClick(clickContext, accepted -> {
            // Sends the click tracking URLs.
            adHolder.reportClick(adData, accepted.getClickSource());
            listener.onAdClicked(adData);
        });
    }

    /**
     * Plays a video ad in the template's player; the events go to the ad's video listener as it is
     * when each one arrives.
     */
    private void startVideo(GalraNiaNativeTemplateAdData adData, AdResponseData ad) {
        VideoPlayerView player = engine.getVideoPlayerView();
        if (player == null || !"video".equals(ad.getMaterialType()) || TextUtils.isEmpty(ad.getVideoUrl())) {
            return;
        }
        videoView = player;
        player.setCallback(new PlaybackListener() {
            @Override
            public void onPrepared() {
                GalraNiaNativeVideoListener l = adData.getVideoListener();
                if (l != null) {
                    SafeCallbackDispatcher.dispatch("GalraNiaNativeVideoListener.onVideoLoad", () -> l.onVideoLoad(adData));
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onProgress(long position, long duration) {
                GalraNiaNativeVideoListener l = adData.getVideoListener();
                if (l != null) {
                    SafeCallbackDispatcher.dispatch("GalraNiaNativeVideoListener.onVideoProgress",
                            () -> l.onVideoProgress(adData, position, duration));
                }
            }

            @Override
            public void onBuffering(boolean muted) {
            }

            // Fired when playback starts.
            @Override
            public void onCompleted() {
                GalraNiaNativeVideoListener l = adData.getVideoListener();
                if (l != null) {
                    SafeCallbackDispatcher.dispatch("GalraNiaNativeVideoListener.onVideoStart", () -> l.onVideoStart(adData));
                }
            }

            // Fired when playback reaches the end.
            @Override
            public void onStopped() {
                GalraNiaNativeVideoListener l = adData.getVideoListener();
                if (l != null) {
                    SafeCallbackDispatcher.dispatch("GalraNiaNativeVideoListener.onVideoComplete", () -> l.onVideoComplete(adData));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                GalraNiaNativeVideoListener l = adData.getVideoListener();
                if (l != null) {
                    SafeCallbackDispatcher.dispatch("GalraNiaNativeVideoListener.onVideoError",
                            () -> l.onVideoError(adData, AdErrors.createVideoPlayError(message)));
                }
            }
        });
        player.setVideoUrl(ad.getVideoUrl());
        player.play();
    }

    public void destroy() {
        if (exposureTracker != null) {
            exposureTracker.stopObserving();
            exposureTracker = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        clickManager.destroy();
    }
}

/*
 * Full-screen host of one interstitial ad, started by core InterstitialStrategy with only the
 * loadId, requestId and slotId as Intent extras. onCreate takes the response and display settings
 * from AdResponseCache and the show callback from AdListenerRegistry under those two ids, both
 * handed out once. It renders the interstitial template, in a centered box of the slot's width and
 * height ratios in dialog mode or over the whole screen otherwise, plays the video when the ad has
 * one, and reports render, impression, video, click and close through that AdCallback. In the
 * interstitial template the close image reports onClick and the CTA reports onClose, so both are
 * mapped by the view they come from. A click goes to ClickManager, and only an accepted click is
 * tracked and reported.
 */
package com.galrania.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.PlaybackListener;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdCallback;
import com.galrania.sdk.core.AdConfig;
import com.galrania.sdk.core.AdListenerRegistry;
import com.galrania.sdk.core.AdResponseCache;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.core.TrackEngine;
import com.galrania.sdk.core.click.AdClickContextFactory;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickManager;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;
import com.galrania.sdk.render.AdInfoDialog;
import com.galrania.sdk.render.ComplianceLinkOpener;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.TemplateEngine;
import com.galrania.sdk.render.ViewExposureTracker;
import com.galrania.sdk.render.callback.InteractionCallback;

/**
 * 插屏广告展示页。
 */
public class GalraNiaInterstitialActivity extends Activity {

    private static final String TAG = "InterstitialAd";

    private String loadId;
    private String requestId;
    private String slotId;

    private AdResponseData adData;
    /** Null when nothing was registered for the ids; every use checks it. */
    private AdCallback callback;
    private TemplateEngine engine;
    private VideoPlayerView videoView;
    private ViewExposureTracker exposureTracker;
    private TrackEngine tracker;
    private ClickManager clickManager;
    /** Set once the close is reported, so it is reported only once. */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadId = getIntent().getStringExtra("extra_load_id");
        requestId = getIntent().getStringExtra("extra_request_id");
        slotId = getIntent().getStringExtra("extra_slot_id");

        AdResponseCache.CachedAd cached = AdResponseCache.take(loadId, requestId);
        callback = AdListenerRegistry.take(loadId, requestId);
        adData = cached != null ? cached.getResponse() : null;
        if (adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Interstitial activity has no ad data: loadId=%s, requestId=%s", loadId, requestId);
            }
            closed = true;
            if (callback != null) {
                callback.onAdShowFailed(30101, "广告数据缺失");
            }
            finish();
            return;
        }

        String templateNumber = TextUtils.isEmpty(adData.getTemplateNumber()) ? "default" : adData.getTemplateNumber();
        engine = new TemplateEngine(this, "interstitial", "portrait", templateNumber);
        View templateRoot = engine.inflate() != null ? engine.getTemplateRootView() : null;
        if (templateRoot == null) {
            closed = true;
            if (callback != null) {
                callback.onAdShowFailed(30101, "模板加载失败");
            }
            finish();
            return;
        }

        FrameLayout container = new FrameLayout(this);
        if ("dialog".equals(cached.getDisplayMode())) {
            // Dialog mode centers the template in a box sized by the slot's ratios over a dim
            // background; any other mode fills the screen.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            container.setBackgroundColor(Color.argb(153, 0, 0, 0));
            container.addView(templateRoot, new FrameLayout.LayoutParams(
                    (int) (dm.widthPixels * cached.getWidthRatio()),
                    (int) (dm.heightPixels * cached.getHeightRatio()),
                    Gravity.CENTER));
        } else {
            container.setBackgroundColor(Color.BLACK);
            container.addView(templateRoot, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(container);

        tracker = new TrackEngine(adData, "interstitial", slotId, loadId);
        clickManager = new ClickManager();
        engine.bindInterstitial(TemplateConfig.create(templateNumber), adData, interactionCallback);
        if (callback != null) {
            callback.onRenderSuccess();
        }

        startVideo();

        AdConfig adConfig = cached.getListener() != null ? cached.getListener() : adData.getAdConfig();
        exposureTracker = ViewExposureTracker.start(templateRoot, () -> {
            tracker.reportImpression();
            if (callback != null) {
                callback.onAdLoaded();
            }
        }, adConfig);
    }

    /**
     * Plays the ad's video in the template's player; image ads have none.
     */
    private void startVideo() {
        videoView = engine.getVideoPlayerView();
        String videoUrl = adData.getVideoUrl();
        if (videoView == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        videoView.setCallback(new PlaybackListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onProgress(long position, long duration) {
                tracker.reportVideoProgressRatio(position, duration);
            }

            @Override
            public void onBuffering(boolean muted) {
            }

            // Fired when playback starts.
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onVideoPlayStart();
                }
            }

            // Fired when playback reaches the end.
            @Override
            public void onStopped() {
                tracker.reportVideoComplete();
                if (callback != null) {
                    callback.onVideoPlayComplete();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onRenderFail(errorCode, message);
                }
            }
        });
        videoView.setVideoUrl(videoUrl);
        videoView.play();
    }

    private final InteractionCallback interactionCallback = new InteractionCallback() {
        @Override
        public void onAdChoiceClick() {
        }

        // The close image of the template.
        @Override
        public void onCloseClick() {
            closeAd();
        }

        // The CTA of the template.
        @Override
        public void onCtaClick() {
            handleClick();
        }

        // The whole card, when full-screen click is enabled.
        @Override
        public void onCardClick() {
            handleClick();
        }

        @Override
        public void onViewClick(View view) {
        }

        @Override
        public void onPrivacyClick(String privacyUrl) {
            ComplianceLinkOpener.open(GalraNiaInterstitialActivity.this, privacyUrl);
        }

        @Override
        public void onPermissionClick(String permissionUrl) {
            ComplianceLinkOpener.open(GalraNiaInterstitialActivity.this, permissionUrl);
        }

        @Override
        public void onComplianceClick(AppInfo appInfo, String element) {
            showAppInfo(appInfo);
        }
    };

    private void showAppInfo(AppInfo appInfo) {
        AdInfoDialog.show(this, appInfo, new AdInfoDialog.AdActionListener() {
            @Override
            public void onLinkClick(String url) {
                ComplianceLinkOpener.open(GalraNiaInterstitialActivity.this, url);
            }

            @Override
            public void onPermissionListClick(String url) {
                ComplianceLinkOpener.open(GalraNiaInterstitialActivity.this, url);
            }
        });
    }

    private void handleClick() {
        if (clickManager == null) {
            return;
        }
        ClickContext clickContext = AdClickContextFactory.fromAdResponse(this, adData, "interstitial",
                slotId, loadId, requestId, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER,
                DownloadConfirmInterceptorFactory.create(this), null);
        clickManager.handleClick(clickContext, accepted -> {
            tracker.reportClick(accepted.getClickSource());
            if (callback != null) {
                callback.onAdClicked();
            }
        });
    }

    private void closeAd() {
        reportClose();
        finish();
    }

    /** Reports the close once. */
    private void reportClose() {
        if (!closed) {
            closed = true;
            tracker.reportAdClose();
            if (callback != null) {
                callback.onAdClosed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // An activity that goes away without the close button still ends the show.
        reportClose();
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
        if (clickManager != null) {
            clickManager.destroy();
            clickManager = null;
        }
        callback = null;
        super.onDestroy();
    }
}

/*
 * Full-screen host of one reward video, started by core RewardVideoStrategy with only the loadId,
 * requestId and slotId as Intent extras. onCreate takes the response from AdDataCache and the
 * AdEventHandler from CallbackRegistry under those two ids, both handed out once. It renders the
 * reward template, plays the video and lets the template count down to the reward. The reward is
 * granted once, when the video completes, or on close when the countdown has already earned it:
 * the reward-verify URLs are tracked and onRewardVerify is reported. Closing before the countdown
 * ends opens the exit confirm dialog, and leaving there is a skip. When the ad config asks for it, an
 * end card follows the video's end or a skip. In the reward template the close image reports
 * onOpen and the download button reports onClose, so both are mapped by the view they come from.
 */
package com.galrania.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.PlaybackListener;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdConfig;
import com.galrania.sdk.core.AdDataCache;
import com.galrania.sdk.core.AdEventHandler;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.core.CallbackRegistry;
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
import com.galrania.sdk.render.callback.FullCallback;
import com.galrania.sdk.render.callback.LoadCallback;
import com.galrania.sdk.render.widget.SkipRetentionDialog;

/**
 * 激励视频广告展示页。
 */
public class GalraNiaRewardVideoActivity extends Activity {

    private static final String TAG = "RewardVideoAd";

    private String loadId;
    private String requestId;
    private String slotId;

    private AdResponseData adData;
    private AdConfig adConfig;
    /** Null when nothing was registered for the ids; every use checks it. */
    private AdEventHandler handler;
    private TemplateEngine engine;
    private TemplateEngine endCardEngine;
    private VideoPlayerView videoView;
    private ViewExposureTracker exposureTracker;
    private TrackEngine tracker;
    private ClickManager clickManager;

    /** Seconds still needed for the reward, from the template's countdown ticks. */
    private int remainingSeconds;
    /** Set when the template's countdown has run out: closing no longer forfeits the reward. */
    private boolean rewardEarned;
    private boolean rewardGranted;
    private boolean endCardShown;
    /** Set once the close is reported, so it is reported only once. */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadId = getIntent().getStringExtra("extra_load_id");
        requestId = getIntent().getStringExtra("extra_request_id");
        slotId = getIntent().getStringExtra("extra_slot_id");

        AdDataCache.CachedAdData cached = AdDataCache.takeCachedData(loadId, requestId);
        handler = CallbackRegistry.takeCallback(loadId, requestId);
        adData = cached != null ? cached.getData() : null;
        if (adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Reward video activity has no ad data: loadId=%s, requestId=%s", loadId, requestId);
            }
            closed = true;
            if (handler != null) {
                handler.onAdShowFailed(30001, "广告数据缺失");
            }
            finish();
            return;
        }
        adConfig = cached.getAdConfig() != null ? cached.getAdConfig() : adData.getAdConfig();

        String templateNumber = TextUtils.isEmpty(adData.getTemplateNumber()) ? "10010" : adData.getTemplateNumber();
        engine = new TemplateEngine(this, "reward_video", "portrait", templateNumber);
        View templateRoot = engine.inflate() != null ? engine.getTemplateRootView() : null;
        if (templateRoot == null) {
            closed = true;
            if (handler != null) {
                handler.onRenderFailed(30101, "模板加载失败");
            }
            finish();
            return;
        }
        setContentView(templateRoot);

        tracker = new TrackEngine(adData, "reward_video", slotId, loadId);
        clickManager = new ClickManager();
        engine.bindReward(TemplateConfig.create(templateNumber), adData, rewardCallback);
        if (handler != null) {
            handler.onRenderSuccess();
        }

        startVideo();

        exposureTracker = ViewExposureTracker.start(templateRoot, () -> {
            tracker.reportImpression();
            if (handler != null) {
                handler.onAdShow();
            }
        }, adConfig);
    }

    private void startVideo() {
        videoView = engine.getVideoPlayerView();
        if (videoView == null) {
            return;
        }
        videoView.setCallback(new PlaybackListener() {
            // The player knows the duration now; the template uses it only when the ad data had
            // none.
            @Override
            public void onPrepared() {
                if (engine != null && videoView != null) {
                    engine.onRewardTimeout(videoView.getDuration());
                }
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
                if (handler != null) {
                    handler.onVideoPlayStart();
                }
            }

            // Fired when playback reaches the end.
            @Override
            public void onStopped() {
                tracker.reportVideoComplete();
                if (handler != null) {
                    handler.onVideoPlayComplete();
                }
                grantReward();
                if (engine != null) {
                    engine.showRewardClaimed(rewardCallback);
                }
                if (adConfig != null && adConfig.isAutoEndCard()) {
                    showEndCard();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (handler != null) {
                    handler.onVideoPlayFailed(errorCode, message);
                }
            }
        });
        videoView.setVideoUrl(adData.getVideoUrl());
        videoView.play();
    }

    private final FullCallback rewardCallback = new FullCallback() {
        // The close image of the template.
        @Override
        public void onCloseClick() {
            requestClose();
        }

        // The download button of the template.
        @Override
        public void onDownloadClick() {
            handleClick();
        }

        // The ad card, when full-screen click is enabled.
        @Override
        public void onCardClick() {
            handleClick();
        }

        @Override
        public void onTrack(String eventType) {
        }

        // The countdown has finished: the reward is earned.
        @Override
        public void onRewardEarned() {
            rewardEarned = true;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onViewClick(View view) {
        }

        // Each countdown tick carries the seconds still needed.
        @Override
        public void onRewardCountdown(int seconds) {
            remainingSeconds = seconds;
        }

        // The skip or close label: earned is true once the reward is granted.
        @Override
        public void onSkipClick(int played, int remaining, int total, boolean earned) {
            if (earned) {
                closeAd();
            } else {
                remainingSeconds = remaining;
                requestClose();
            }
        }

        @Override
        public void onUrlOpen(String url) {
            ComplianceLinkOpener.open(GalraNiaRewardVideoActivity.this, url);
        }

        @Override
        public void onComplianceClick(AppInfo appInfo, String element) {
            openCompliance(appInfo, element);
        }

        @Override
        public void onAdChoiceClick() {
        }
    };

    private final LoadCallback endCardCallback = new LoadCallback() {
        // The close image of the end card.
        @Override
        public void onCloseClick() {
            closeAd();
        }

        @Override
        public void onAdChoiceClick() {
        }

        @Override
        public void onComplianceClick(AppInfo appInfo, String element) {
            openCompliance(appInfo, element);
        }

        // The CTA of the end card, or its cover with full-screen click enabled.
        @Override
        public void onCtaClick() {
            handleClick();
        }
    };

    private void openCompliance(AppInfo appInfo, String element) {
        if (appInfo == null) {
            return;
        }
        if ("privacy".equals(element)) {
            ComplianceLinkOpener.open(this, appInfo.getPrivacyUrl());
        } else if ("permission".equals(element)) {
            ComplianceLinkOpener.open(this, appInfo.getPermissionUrl());
        } else {
            AdInfoDialog.show(this, appInfo, new AdInfoDialog.AdActionListener() {
                @Override
                public void onLinkClick(String url) {
                    ComplianceLinkOpener.open(GalraNiaRewardVideoActivity.this, url);
                }

                @Override
                public void onPermissionListClick(String url) {
                    ComplianceLinkOpener.open(GalraNiaRewardVideoActivity.this, url);
                }
            });
        }
    }

    private void grantReward() {
        if (rewardGranted) {
            return;
        }
        rewardGranted = true;
        tracker.reportRewardVerify();
        if (handler != null) {
            handler.onRewardVerify(new GalraNiaRewardVerifyResult(null, adData.getRequestId(), true, null));
        }
    }

    /**
     * Closes at once once the reward is earned or on the end card; before that it asks first.
     */
    private void requestClose() {
        if (rewardEarned || rewardGranted || endCardShown) {
            closeAd();
            return;
        }
        pausePlayback();
        SkipRetentionDialog dialog = new SkipRetentionDialog.Builder(this)
                .setRemainingSeconds(remainingSeconds)
                .setCallback(new SkipRetentionDialog.Callback() {
                    @Override
                    public void onContinue() {
                        resumePlayback();
                    }

                    @Override
                    public void onExit() {
                        skipAd();
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .show();
        // Without the dialog the user still has to be able to leave.
        if (dialog == null) {
            skipAd();
        }
    }

    private void skipAd() {
        tracker.reportSkip();
        if (handler != null) {
            handler.onAdSkipped();
        }
        if (adConfig != null && adConfig.isShowEndcardOnSkip()) {
            showEndCard();
        } else {
            closeAd();
        }
    }

    private void showEndCard() {
        if (endCardShown) {
            return;
        }
        endCardShown = true;
        if (videoView != null) {
            videoView.stop();
        }
        if (engine != null) {
            engine.stopRewardCountdown();
        }
        String templateNumber = TextUtils.isEmpty(adData.getEndCardTemplateId()) ? "90010" : adData.getEndCardTemplateId();
        endCardEngine = new TemplateEngine(this, "endcard", "portrait", templateNumber);
        View endCardRoot = endCardEngine.inflate() != null ? endCardEngine.getTemplateRootView() : null;
        if (endCardRoot == null) {
            closeAd();
            return;
        }
        setContentView(endCardRoot);
        endCardEngine.bindEndCard(TemplateConfig.create(templateNumber), adData, endCardCallback);
        tracker.reportEndCardShow();
    }

    private void handleClick() {
        if (clickManager == null) {
            return;
        }
        ClickContext clickContext = AdClickContextFactory.fromAdResponse(this, adData, "reward_video",
                slotId, loadId, requestId, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER,
                DownloadConfirmInterceptorFactory.create(this), null);
        clickManager.handleClick(clickContext, accepted -> {
            tracker.reportClick(accepted.getClickSource());
            if (handler != null) {
                handler.onAdClicked();
            }
        });
    }

    private void closeAd() {
        reportClose();
        finish();
    }

    /** Grants an earned reward that is still owed, then reports the close once. */
    private void reportClose() {
        if (!closed) {
            closed = true;
            if (rewardEarned) {
                grantReward();
            }
            tracker.reportAdClose();
            if (handler != null) {
                handler.onAdClosed();
            }
        }
    }

    private void pausePlayback() {
        if (videoView != null && !endCardShown) {
            videoView.pause();
        }
        if (engine != null) {
            engine.pauseRewardCountdown();
        }
    }

    private void resumePlayback() {
        if (videoView != null && !endCardShown) {
            videoView.resume();
        }
        if (engine != null && !endCardShown) {
            engine.resumeRewardCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        requestClose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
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
        if (endCardEngine != null) {
            endCardEngine.destroy();
            endCardEngine = null;
        }
        if (clickManager != null) {
            clickManager.destroy();
            clickManager = null;
        }
        handler = null;
        super.onDestroy();
    }
}

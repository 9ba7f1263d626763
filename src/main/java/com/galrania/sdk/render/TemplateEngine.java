/*
 * Builds an ad template view for one ad type through a RenderStrategy, then wires the inflated
 * views to the caller's callbacks for reward video, interstitial, end card, splash, banner or
 * native ads. The required order is: construct, call inflate(), call the bind method that matches
 * the ad type, and call destroy() when finished. inflate() fills templateView, templateComponents
 * and strategyResult, and every bind and click handler reads the views from them. The reward path
 * also runs a per-second CountDownTimer that tracks how many seconds remain until the reward
 * unlocks, and the splash path uses a CountdownHelper for its skip label. destroy() sets a flag
 * that all delayed work checks, cancels the timers, detaches listeners and drops the view
 * references.
 */
package com.galrania.sdk.render;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.common.helper.CountdownHelper;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.PlaybackListener;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdConfig;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.AppInfo;
import com.galrania.sdk.render.callback.ActionCallback;
import com.galrania.sdk.render.callback.FullCallback;
import com.galrania.sdk.render.callback.InteractionCallback;
import com.galrania.sdk.render.callback.LoadCallback;
import com.galrania.sdk.render.callback.NativeCallback;
import com.galrania.sdk.render.callback.ViewCallback;
import com.galrania.sdk.render.widget.WidgetUtils;

import java.lang.ref.WeakReference;

public final class TemplateEngine {

    /**
     * The caller's context, passed to the strategy when inflating, so views are built with the
     * caller's theme and window.
     */
    private final Context context;

    private final Context appContext;

    /**
     * Built from adType, the resolved orientation and templateNumber joined by underscores. It
     * keys the TemplateContainer and appears in every log line.
     */
    private final String templateId;

    private final String adType;

    /**
     * This may differ from the requested material orientation, because resolveOrientation forces
     * full-screen ad types to "portrait".
     */
    private final String orientation;

    private final String templateNumber;

    /**
     * Picked by adType in the constructor and may be null. When it is null, inflate() throws, so
     * no bind method can get past its templateView check.
     */
    private final RenderStrategy renderStrategy;

    /**
     * Non-null only after a successful inflate() and until destroy(). Every public bind method
     * uses it as the "inflated" gate.
     */
    private TemplateContainer templateView;

    /**
     * The holder that gives role-based access to views. It is set together with templateView, so a
     * non-null templateView implies this holder is non-null as well.
     */
    private NativeViewHolder templateComponents;

    /**
     * Kept so that bind() and findView() can reach the strategy's own result. It is cleared on
     * failed inflation and on destroy.
     */
    private TemplateBinding strategyResult;

    /**
     * The splash skip-label countdown. stopCountdown() nulls it, so later pause and resume calls
     * do nothing.
     */
    private CountdownHelper countdownHelper;
    /**
     * The reward countdown. Pausing cancels it but keeps the reference, and resuming replaces it
     * with a fresh timer for remainingSeconds.
     */
    private RewardCountdownTimer rewardTimer;
    /**
     * The reward callback captured by startRewardCountdown or showRewardPending. Timer ticks, the
     * finish handler and onRewardTimeout read it from this field.
     */
    private FullCallback rewardCallback;
    /**
     * Set first in destroy(). Timer callbacks and posted CTA runnables check it, because they may
     * run after teardown.
     */
    private boolean destroyed = false;
    /**
     * The CTA reveal runnable posted on pendingCtaView. It is kept so destroy() can remove it from
     * that view's queue before it runs.
     */
    private Runnable pendingCtaRunnable;
    private View pendingCtaView;
    /**
     * Seconds still needed to unlock the reward, refreshed on every tick. Zero means the reward is
     * granted or no countdown is active, and resumeRewardCountdown then does nothing.
     */
    private int remainingSeconds = 0;
    /**
     * Whole seconds of the video, rounded up. Zero means no duration is known yet, which is the
     * only state in which onRewardTimeout starts a countdown.
     */
    private int totalSeconds = 0;
    /**
     * The percentage of the video that must play before the reward unlocks, clamped to 0..100. It
     * is remembered so onRewardTimeout can reuse it without ad data.
     */
    private int skipPercent = 90;
    /**
     * The last 25% progress step logged for splash video. It starts at -1 so that the first
     * non-zero step is always logged.
     */
    private int lastProgress = -1;

    /**
     * Created lazily by getImageAccessor and dropped on destroy.
     */
    private ImageAccessor imageAccessor;

    /**
     * Throws IllegalArgumentException on any null argument. A null strategy is allowed here and
     * only fails later in inflate(). For example, adType "reward_video" with number "1" gives
     * templateId "reward_video_portrait_1" whatever the material orientation is.
     */
    public TemplateEngine(Context context, String adType, String materialOrientation, String templateNumber) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (adType == null || materialOrientation == null || templateNumber == null) {
            throw new IllegalArgumentException("adType, orientation and templateNumber cannot be null");
        }

        this.appContext = context.getApplicationContext();
        this.context = context;
        this.adType = adType;
        this.orientation = resolveOrientation(adType, materialOrientation);
        this.templateNumber = templateNumber;
        this.templateId = buildTemplateId(adType, this.orientation, templateNumber);
        this.renderStrategy = TemplateStrategyFactory.getStrategy(adType);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "TemplateEngine create: adType=%s, orientation=%s, templateNumber=%s, templateId=%s, hasStrategy=%s",
                    adType, this.orientation, templateNumber, templateId, renderStrategy != null);
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Returns null before inflate(), after a failed inflate(), and after destroy().
     */
    public View getTemplateRootView() {
        return templateView != null ? templateView.getContainer() : null;
    }

    public VideoPlayerView getVideoPlayerView() {
        return templateComponents != null ? templateComponents.getVideoView() : null;
    }

    /**
     * Throws when no strategy exists for the ad type. It returns null without throwing when the
     * strategy yields no root view or no holder. State is assigned only on full success, so a
     * failed call leaves templateView null and every bind method returns early.
     */
    public TemplateContainer inflate() {
        if (renderStrategy == null) {
            throw new IllegalStateException("No strategy available for adType: " + adType);
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template inflate start: templateId=%s, adType=%s, orientation=%s, templateNumber=%s",
                    templateId, adType, orientation, templateNumber);
        }

        strategyResult = renderStrategy.inflate(context, orientation, templateNumber);

        if (strategyResult == null || strategyResult.getRootView() == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "inflate: strategy returned null result, adType=%s, templateNumber=%s",
                        adType, templateNumber);
            }
            strategyResult = null;
            return null;
        }

        templateComponents = strategyResult.getHolder();
        if (templateComponents == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "inflate: strategy returned null components, adType=%s, templateNumber=%s",
                        adType, templateNumber);
            }
            // Clearing the strategy result here keeps findView() from reaching views of a
            // half-built template.
            strategyResult = null;
            return null;
        }

        templateView = TemplateContainer.create(templateId, strategyResult.getRootView());

        if (SdkLogger.isEnabled()) {
            SdkLogger.info("TemplateEngine", "Template inflate success: templateId=%s", templateId);
        }
        return templateView;
    }



    /**
     * Reports false before inflation or when the holder has no video view. Otherwise it reports
     * whether the video view is currently VISIBLE.
     */
    public boolean isVideoVisible() {
        if (templateComponents == null) {
            return false;
        }
        View video = templateComponents.getVideoView();
        return video != null && video.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs from the reward timer's onFinish. Zeroing remainingSeconds stops resumeRewardCountdown
     * from restarting the timer. The description changes to "reward obtained", and the skip label
     * becomes "close" and reports (total, 0, total, true). The total is copied into a local so the
     * click uses the value from this moment.
     */
    void onRewardCountdownFinished() {
        remainingSeconds = 0;

        if (templateComponents != null) {
            TextView descriptionText = templateComponents.getDescriptionText();
            if (descriptionText != null) {
                descriptionText.setText("已获取奖励");
            }

            TextView skipView = templateComponents.getSponsorText();
            if (skipView != null) {
                skipView.setText("关闭");
                final FullCallback callback = rewardCallback;
                final int total = totalSeconds;
                skipView.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onSkipClick(total, 0, total, true);
                    }
                });
            }
        }

        if (rewardCallback != null) {
            rewardCallback.onRewardEarned();
        }
    }

    /**
     * Pausing freezes the splash skip countdown in the helper without dropping it, so
     * resumeCountdown can continue it.
     */
    public void pauseCountdown() {
        if (countdownHelper != null) {
            countdownHelper.pause();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "pauseCountdown");
            }
        }
    }

    /**
     * Cancels the timer but keeps remainingSeconds, which holds the whole-second value of the last
     * tick. Pausing at 12.4 s left therefore later resumes with a full 13 seconds.
     */
    public void pauseRewardCountdown() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "pauseRewardCountdown: remaining=%d", remainingSeconds);
            }
        }
    }

    public void resumeCountdown() {
        if (countdownHelper != null) {
            countdownHelper.resume();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "resumeCountdown");
            }
        }
    }

    /**
     * Starts a new timer for the stored remaining seconds. It does nothing when the reward is
     * already granted, no countdown began, or the engine was destroyed, because destroy cancels
     * the timer and skips the reset.
     */
    public void resumeRewardCountdown() {
        if (remainingSeconds <= 0) {
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "resumeRewardCountdown: remaining=%d", remainingSeconds);
        }
        startRewardCountdownTimer(remainingSeconds);
    }

    public void stopCountdown() {
        if (countdownHelper != null) {
            countdownHelper.stop();
            countdownHelper = null;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "stopCountdown");
            }
        }
    }

    public void stopRewardCountdown() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "stopRewardCountdown");
            }
        }
    }

    /**
     * Returns null only when a strategy exists and reports that it has no icon image. A missing
     * strategy still gets an accessor. The same instance is reused until destroy().
     */
    public ImageAccessor getImageAccessor() {
        if (renderStrategy != null && !renderStrategy.supportsIconImage()) {
            return null;
        }
        if (imageAccessor == null) {
            imageAccessor = new ImageAccessor();
        }
        return imageAccessor;
    }

    public NativeViewHolder getTemplateComponents() {
        return templateComponents;
    }

    /**
     * An inner class that reads the engine's current holder on each call, so it returns null after
     * destroy() instead of holding on to a stale view.
     */
    public final class ImageAccessor {
        public ImageView getIconImage() {
            return templateComponents != null ? templateComponents.getIconImage() : null;
        }
    }

    /**
     * Reward video, interstitial and end card are always rendered portrait. Any other ad type
     * keeps the material orientation it was given.
     */
    private static String resolveOrientation(String adType, String materialOrientation) {
        if ("reward_video".equals(adType) || "interstitial".equals(adType) || "endcard".equals(adType)) {
            return "portrait";
        }
        return materialOrientation;
    }

    private static String buildTemplateId(String adType, String orientation, String templateNumber) {
        return adType + "_" + orientation + "_" + templateNumber;
    }

    /**
     * Call this only after inflate(). The order matters. The strategy fills the content first.
     * Callbacks and the reward timer come next. The ad-choice binding runs after the callbacks, so
     * its listener is the one that stays on the ad-choice view. Compliance and the CTA reveal come
     * last.
     */
    public void bindReward(TemplateConfig config, AdResponseData adData, FullCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bind: template is null, call inflate() first");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bind: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=RewardVideo, templateId=%s, requestId=%s, adId=%s",
                    templateId, adData.getRequestId(), adData.getAdId());
        }

        renderStrategy.bind(strategyResult, adData, config);

        bindRewardCallbacks(callback, adData);

        bindRewardAdChoice(adData, callback);

        bindRewardCompliance(adData, callback);

        bindRewardCta(adData);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (RewardVideo), templateId=%s", templateId);
        }
    }

    /**
     * Stores the clamped skip percentage before branching, so that even the no-duration path
     * leaves a percentage for onRewardTimeout to use later. A missing or non-positive duration
     * shows the pending state instead of a countdown.
     */
    private void bindRewardTimer(AdResponseData adData, FullCallback callback) {
        if (templateComponents == null) return;

        long durationMs = adData != null ? adData.getVideoDuration() : 0L;
        skipPercent = resolveSkipPercent(adData);

        if (durationMs <= 0) {
            showRewardPending(callback);
            return;
        }

        startRewardCountdown(durationMs, adData, callback);
    }

    /**
     * Lets the host start the reward countdown with a fallback duration when the ad data had none.
     * It acts only while totalSeconds is still 0, so it never restarts a running or finished
     * countdown. Null ad data makes the countdown reuse the stored skipPercent.
     */
    public void onRewardTimeout(long fallbackDurationMs) {
        if (fallbackDurationMs <= 0 || templateComponents == null || totalSeconds > 0) {
            return;
        }
        startRewardCountdown(fallbackDurationMs, null, rewardCallback);
    }

    /**
     * The flag is set before anything else, so a tick or posted CTA runnable that runs during
     * teardown bails out. clearCallbacks reads templateComponents and findView, so it must run
     * before the holder and strategy result are nulled.
     */
    public void destroy() {
        destroyed = true;
        stopCountdown();
        stopRewardCountdown();
        rewardCallback = null;
        Runnable pendingRunnable = pendingCtaRunnable;
        if (pendingRunnable != null) {
            View ctaView = pendingCtaView;
            if (ctaView != null) {
                ctaView.removeCallbacks(pendingRunnable);
            }
            pendingCtaRunnable = null;
            pendingCtaView = null;
        }
        clearCallbacks();
        if (templateView != null) {
            templateView.destroy();
            templateView = null;
        }
        imageAccessor = null;
        templateComponents = null;
        strategyResult = null;
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "TemplateEngine destroyed");
        }
    }

    /**
     * Clamps the configured reward percentage into 0..100 and defaults to 90 without config. For
     * example, 150 becomes 100 and -5 becomes 0.
     */
    private int resolveSkipPercent(AdResponseData adData) {
        AdConfig adConfig = adData != null ? adData.getAdConfig() : null;
        return Math.max(0, Math.min(100, adConfig != null ? adConfig.getRewardConditionPercent() : 90));
    }

    /**
     * When config disables the CTA, it is hidden and nothing is scheduled. A landscape template
     * shows it at once. Otherwise it is made INVISIBLE, so it still takes part in layout, and a
     * slide-in is posted after the configured delay, or on the next loop pass when the delay is 0
     * or no config exists.
     */
    private void bindRewardCta(AdResponseData adData) {
        if (templateComponents == null) return;

        View ctaRoot = templateComponents.getRootView();
        if (ctaRoot == null) return;

        AdConfig adConfig = adData.getAdConfig();
        if (adConfig != null && !adConfig.isCtaShow()) {
            ctaRoot.setVisibility(View.GONE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "CTA hidden by config: templateId=%s", templateId);
            }
            return;
        }

        if ("landscape".equals(orientation)) {
            ctaRoot.setVisibility(View.VISIBLE);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "CTA shown immediately for landscape template: templateId=%s", templateId);
            }
            return;
        }

        final int delayMs = adConfig != null ? adConfig.getCtaDelayMs() : 0;
        ctaRoot.setVisibility(View.INVISIBLE);
        pendingCtaView = ctaRoot;
        // Slide the CTA up from below while fading it in
        pendingCtaRunnable = () -> {
            // Checked again here because postDelayed may fire after destroy() when removal missed
            // it.
            if (destroyed) {
                return;
            }
            // The second post waits a layout pass, so getHeight() is measured. An unmeasured view
            // falls back to starting 200 px below.
            ctaRoot.post(() -> {
                if (destroyed) {
                    return;
                }
                int height = ctaRoot.getHeight();
                ctaRoot.setTranslationY(height > 0 ? height : 200);
                ctaRoot.setAlpha(0f);
                ctaRoot.setVisibility(View.VISIBLE);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "CTA visible: templateId=%s, delayMs=%d", templateId, delayMs);
                }
                ctaRoot.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            });
        };
        if (delayMs > 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "CTA scheduled: templateId=%s, delayMs=%d", templateId, delayMs);
            }
            ctaRoot.postDelayed(pendingCtaRunnable, delayMs);
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TemplateEngine", "CTA scheduled immediately: templateId=%s", templateId);
            }
            ctaRoot.post(pendingCtaRunnable);
        }
    }

    /**
     * A public counterpart to the finish handler for when the host decides the reward is earned.
     * Its close click always reports zeros with the earned flag set.
     */
    public void showRewardClaimed(FullCallback callback) {
        if (templateComponents == null) return;

        TextView timerText = templateComponents.getDescriptionText();
        if (timerText != null) {
            timerText.setText("已获取奖励");
        }

        TextView skipView = templateComponents.getSponsorText();
        if (skipView != null) {
            skipView.setText("关闭");
            skipView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onSkipClick(0, 0, 0, true);
                }
            });
        }
    }

    /**
     * Hides the compliance view when the ad has no app info. Otherwise every element click is
     * forwarded to the reward callback with the app info and the element name.
     */
    private void bindRewardCompliance(AdResponseData data, FullCallback callback) {
        if (templateComponents == null) return;
        ComplianceInfoView complianceView = templateComponents.getComplianceView();
        if (complianceView == null) return;

        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null) {
            complianceView.setVisibility(View.GONE);
            return;
        }

        complianceView.setAppInfo(appInfo);
        complianceView.setOnElementClickListener((element, info) -> {
            if (callback != null) {
                callback.onComplianceClick(info, element);
            }
        });
    }

    /**
     * Binds nothing when either the callback or the holder is missing. That includes the reward
     * timer, which is only started from here.
     */
    private void bindRewardCallbacks(FullCallback callback, AdResponseData data) {
        if (callback == null || templateComponents == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TemplateEngine", "bindCallbacks: callback or components is null");
            }
            return;
        }

        View videoArea = templateComponents.getMediaView();
        if (videoArea != null) {
            videoArea.setOnClickListener(v -> {
                callback.onCloseClick();
            });
        }

        // The main image acts as the mute toggle. The initial state comes from config and is
        // unmuted when no config exists. The click handler reads the player's actual mute state
        // instead of the icon, so the icon and player stay in step.
        ImageView muteToggle = templateComponents.getMainImage();
        if (muteToggle != null) {
            AdConfig adConfig = data != null ? data.getAdConfig() : null;
            boolean initialMuted = adConfig != null && adConfig.isMuted();
            setMuteIcon(muteToggle, initialMuted);
            VideoPlayerView videoPlayerView = templateComponents.getVideoView();
            if (videoPlayerView != null) {
                videoPlayerView.setMute(initialMuted);
            }
            muteToggle.setOnClickListener(v -> {
                VideoPlayerView videoView = templateComponents.getVideoView();
                if (videoView != null) {
                    boolean muted = !videoView.isMuted();
                    videoView.setMute(muted);
                    setMuteIcon(muteToggle, muted);
                }
                callback.onViewClick(v);
            });
        }

        // The title text slot holds the download button in this layout (see RewardVideoStrategy),
        // and the media view slot above holds the close image.
        View closeBtn = templateComponents.getTitleText();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                callback.onDownloadClick();
            });
            WidgetUtils.applyClickEffect(closeBtn);
        }

        // The CTA root forwards clicks only when full-screen click is enabled.
        // setOnClickListener(null) still marks a view clickable, so setClickable(false) follows to
        // stop the root from consuming taps.
        View ctaArea = templateComponents.getRootView();
        if (ctaArea != null) {
            AdConfig config = data != null ? data.getAdConfig() : null;
            if (config != null && config.isFullScreenClickable()) {
                ctaArea.setOnClickListener(v -> {
                    callback.onCardClick();
                });
            } else {
                ctaArea.setOnClickListener(null);
                ctaArea.setClickable(false);
            }
        }

        // This listener stays only until bindRewardAdChoice runs next in bindReward and sets its
        // own listener on the same view.
        AdChoiceView adChoice = templateComponents.getAdChoiceView();
        if (adChoice != null) {
            adChoice.setOnAdChoiceClickListener(v -> {
                callback.onPause();
            });
        }

        // The timer binding runs last, after the skip and description views exist in the holder,
        // and it overwrites their text and click handlers.
        bindRewardTimer(data, callback);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bindCallbacks: callbacks bound");
        }
    }

    /**
     * An ad-choice tap notifies the callback first and then opens the privacy page, which opens
     * only when the app info has a non-empty privacy URL.
     */
    private void bindRewardAdChoice(AdResponseData data, FullCallback callback) {
        if (templateComponents == null) return;
        AdChoiceView adChoice = templateComponents.getAdChoiceView();
        if (adChoice == null) return;
        adChoice.setOnAdChoiceClickListener(v -> {
            if (callback != null) {
                callback.onAdChoiceClick();
            }
            openPrivacyPage(v, data);
        });
    }

    /**
     * Follows the same inflate-first gate as bindReward but has no timer and no delayed CTA. The
     * strategy binds content first, then clicks, ad choice and compliance.
     */
    public void bindInterstitial(TemplateConfig config, AdResponseData adData, InteractionCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindInterstitial: mTemplate is null");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindInterstitial: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=Interstitial, templateId=%s, requestId=%s, adId=%s",
                    templateId, adData.getRequestId(), adData.getAdId());
        }

        renderStrategy.bind(strategyResult, adData, config);

        bindInterstitialCallbacks(callback, adData);

        bindInterstitialAdChoice(adData, callback);

        bindInterstitialCompliance(adData, callback);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (Interstitial), templateId=%s", templateId);
        }
    }

    /**
     * "privacy" and "permission" taps go to the callback with the matching URL from the app info.
     * Any other element is reported through onComplianceClick with its name.
     */
    private void bindInterstitialCompliance(AdResponseData data, InteractionCallback callback) {
        if (templateComponents == null) return;
        ComplianceInfoView complianceView = templateComponents.getComplianceView();
        if (complianceView == null) return;

        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null) {
            complianceView.setVisibility(View.GONE);
            return;
        }

        complianceView.setAppInfo(appInfo);
        complianceView.setOnElementClickListener((element, info) -> {
            if (callback == null) return;
            if ("privacy".equals(element)) {
                callback.onPrivacyClick(info.getPrivacyUrl());
            } else if ("permission".equals(element)) {
                callback.onPermissionClick(info.getPermissionUrl());
            } else {
                callback.onComplianceClick(info, element);
            }
        });
    }

    /**
     * Unlike the reward layout, the store text slot holds the CTA here and reports onCtaClick,
     * while the media view slot holds the close image and reports onCloseClick. The media view is forced
     * VISIBLE before its click is bound.
     */
    private void bindInterstitialCallbacks(InteractionCallback callback, AdResponseData data) {
        if (callback == null || templateComponents == null) return;

        View videoOrImage = templateComponents.getMediaView();
        if (videoOrImage != null) {
            videoOrImage.setVisibility(View.VISIBLE);
            videoOrImage.setOnClickListener(v -> {
                callback.onCloseClick();
            });
        }

        ImageView muteToggle = templateComponents.getMainImage();
        if (muteToggle != null) {
            AdConfig adConfig = data != null ? data.getAdConfig() : null;
            boolean initialMuted = adConfig != null && adConfig.isMuted();
            setMuteIcon(muteToggle, initialMuted);
            VideoPlayerView videoPlayerView = templateComponents.getVideoView();
            if (videoPlayerView != null) {
                videoPlayerView.setMute(initialMuted);
            }
            muteToggle.setOnClickListener(v -> {
                VideoPlayerView videoView = templateComponents.getVideoView();
                if (videoView != null) {
                    boolean muted = !videoView.isMuted();
                    videoView.setMute(muted);
                    setMuteIcon(muteToggle, muted);
                }
                callback.onViewClick(v);
            });
        }

        View closeBtn = templateComponents.getStoreText();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                callback.onCtaClick();
            });
            WidgetUtils.applyClickEffect(closeBtn);
        }

        // As in the reward layout, the null listener is followed by setClickable(false), because
        // setOnClickListener(null) leaves the view clickable.
        View ctaArea = templateComponents.getRootView();
        if (ctaArea != null) {
            AdConfig config = data != null ? data.getAdConfig() : null;
            if (config != null && config.isFullScreenClickable()) {
                ctaArea.setOnClickListener(v -> {
                    callback.onCardClick();
                });
            } else {
                ctaArea.setOnClickListener(null);
                ctaArea.setClickable(false);
            }
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bindInterstitialCallbacks: callbacks bound");
        }
    }

    private void bindInterstitialAdChoice(AdResponseData data, InteractionCallback callback) {
        if (templateComponents == null) return;
        AdChoiceView adChoice = templateComponents.getAdChoiceView();
        if (adChoice == null) return;
        adChoice.setOnAdChoiceClickListener(v -> {
            if (callback != null) {
                callback.onAdChoiceClick();
            }
            openPrivacyPage(v, data);
        });
    }

    /**
     * With no app info the compliance row is hidden. Otherwise all element taps, privacy and
     * permission included, are reported through onComplianceClick.
     */
    private void bindEndCardCompliance(AdResponseData data, LoadCallback callback) {
        if (templateComponents == null) return;
        ComplianceInfoView complianceView = templateComponents.getComplianceView();
        if (complianceView == null) return;

        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null) {
            complianceView.setVisibility(View.GONE);
            return;
        }

        complianceView.setAppInfo(appInfo);
        complianceView.setOnElementClickListener((element, info) -> {
            if (callback != null) {
                callback.onComplianceClick(info, element);
            }
        });
    }

    /**
     * The store text slot holds the CTA and reports onCtaClick. The ad logo (the cover) also
     * triggers onCtaClick, but only when full-screen click is enabled; the close image in the media
     * view slot reports onCloseClick.
     */
    private void bindEndCardClicks(AdResponseData data, LoadCallback callback) {
        if (templateComponents == null) return;

        View closeBtn = templateComponents.getStoreText();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCtaClick();
                }
            });
            WidgetUtils.applyClickEffect(closeBtn);
        }

        AdConfig config = data != null ? data.getAdConfig() : null;
        if (config != null && config.isFullScreenClickable()) {
            View adLogo = templateComponents.getAdLogoImage();
            if (adLogo != null) {
                adLogo.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onCtaClick();
                    }
                });
            }
        }
    }

    /**
     * This is the only bind method that guards the strategy call itself. The inflate-first check
     * already implies a strategy exists.
     */
    public void bindEndCard(TemplateConfig config, AdResponseData adData, LoadCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bind: template is null, call inflate() first");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bind: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=EndCard, templateId=%s, requestId=%s, adId=%s",
                    templateId, adData.getRequestId(), adData.getAdId());
        }

        if (renderStrategy != null) {
            renderStrategy.bind(strategyResult, adData, config);
        }

        bindEndCardCallbacks(callback);

        bindEndCardClicks(adData, callback);

        bindEndCardAdChoice(adData, callback);

        bindEndCardCompliance(adData, callback);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (EndCard), templateId=%s", templateId);
        }
    }

    private void bindEndCardAdChoice(AdResponseData data, LoadCallback callback) {
        if (templateComponents == null) return;
        AdChoiceView adChoice = templateComponents.getAdChoiceView();
        if (adChoice == null) return;
        adChoice.setOnAdChoiceClickListener(v -> {
            if (callback != null) {
                callback.onAdChoiceClick();
            }
            openPrivacyPage(v, data);
        });
    }

    private void bindEndCardCallbacks(LoadCallback callback) {
        if (templateComponents == null) return;
        View videoArea = templateComponents.getMediaView();
        if (videoArea != null) {
            videoArea.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCloseClick();
                }
            });
        }
    }

    /**
     * Opens nothing when the ad data, app info or privacy URL is missing or empty. Otherwise it
     * opens the URL with the clicked view's context.
     */
    private void openPrivacyPage(View view, AdResponseData data) {
        AppInfo appInfo = data != null ? data.getAppInfo() : null;
        String privacyUrl = appInfo != null ? appInfo.getPrivacyUrl() : null;
        if (privacyUrl != null && !TextUtils.isEmpty(privacyUrl)) {
            ComplianceLinkOpener.open(view.getContext(), privacyUrl);
        }
    }

    /**
     * No holder null check is needed here, because bindSplash only reaches this after the
     * templateView check, and templateView is non-null only alongside the holder.
     */
    private void bindSplashCompliance(AdResponseData data, ActionCallback callback) {
        ComplianceInfoView complianceView = templateComponents.getComplianceView();
        if (complianceView == null) return;

        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null) {
            complianceView.setVisibility(View.GONE);
            return;
        }

        complianceView.setAppInfo(appInfo);
        complianceView.setOnElementClickListener((element, info) -> {
            if (callback == null) return;
            if ("privacy".equals(element)) {
                callback.onPrivacyClick(info.getPrivacyUrl());
            } else if ("permission".equals(element)) {
                callback.onPermissionClick(info.getPermissionUrl());
            } else {
                callback.onComplianceClick(info, element);
            }
        });
    }

    /**
     * Does nothing without a holder, a video view or a non-empty video URL. The progress log state
     * is reset for each bind. The player starts muted, which matches the muted icon that
     * bindMuteToggle sets right after.
     */
    private void bindSplashVideo(final AdResponseData data, final ActionCallback callback) {
        if (templateComponents == null) {
            return;
        }
        VideoPlayerView videoView = templateComponents.getVideoView();
        if (videoView == null) {
            return;
        }

        String videoUrl = data.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        lastProgress = -1;

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Splash video bind start: templateId=%s, requestId=%s, videoUrl=%s, durationMs=%d",
                    templateId, data.getRequestId(), SdkLogger.redactUrl(videoUrl), data.getVideoDuration());
        }
        MediaAspectHelper.applyVideoAspect(videoView, data);
        MediaAspectHelper.applyAspect(templateComponents.getAdLogoImage(),
                data.getVideoWidth(), data.getVideoHeight());
        videoView.setCallback(new PlaybackListener() {
            @Override
            public void onBuffering(boolean muted) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "Splash video mute changed: templateId=%s, muted=%s", templateId, muted);
                }
            }

            @Override
            public void onLoading() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "Splash video first frame rendered: templateId=%s", templateId);
                }
            }

            @Override
            public void onPrepared() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "Splash video prepared: templateId=%s", templateId);
                }
            }

            // When the player reports completion, the ad logo image is hidden.
            @Override
            public void onCompleted() {
                if (destroyed) {
                    return;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "Splash video play start: templateId=%s", templateId);
                }
                ImageView adLogoImage = templateComponents.getAdLogoImage();
                if (adLogoImage != null) {
                    adLogoImage.setVisibility(View.GONE);
                }
            }

            // When playback stops, the splash is finished through the callback's onFinish.
            @Override
            public void onStopped() {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TemplateEngine", "Splash video completed: templateId=%s", templateId);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }

            // On a playback error, the video and the current logo image are hidden and the static
            // "splash_image" view is shown with the ad's image URL. That view is stored as the
            // holder's logo image, so later logo lookups and clearCallbacks target it. A fallback
            // countdown then ends the splash.
            @Override
            public void onError(int errorCode, String message) {
                if (destroyed) {
                    return;
                }
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("TemplateEngine", "Splash video play error: code=%d, message=%s", errorCode, message);
                }
                View videoPlayer = templateComponents.getVideoView();
                if (videoPlayer != null) {
                    videoPlayer.setVisibility(View.GONE);
                }
                ImageView adLogoImage = templateComponents.getAdLogoImage();
                if (adLogoImage != null) {
                    adLogoImage.setVisibility(View.GONE);
                }
                // Fall back to the static splash image
                ImageView fallbackImage = (ImageView) findViewOfType("splash_image", ImageView.class);
                if (fallbackImage != null) {
                    fallbackImage.setVisibility(View.VISIBLE);
                    String imageUrl = data.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.with(fallbackImage.getContext()).load(imageUrl).into(fallbackImage);
                    }
                    templateComponents.setAdLogoImage(fallbackImage);
                }
                View mainImage = templateComponents.getMainImage();
                if (mainImage != null) {
                    mainImage.setVisibility(View.GONE);
                }
                // The fallback length is the splash duration in whole seconds, truncated, or 5
                // seconds when the duration is not positive. For example, 3500 ms gives 3.
                int splashDurationMs = data.getSplashDurationMs();
                int displaySeconds = splashDurationMs > 0 ? (splashDurationMs / 1000) : 5;
                startCountdown(displaySeconds, null, () -> {
                    if (callback != null) {
                        callback.onFinish();
                    }
                });
            }

            // The label shows seconds left, rounded up. For example, duration 5000 and position
            // 1200 gives ceil(3.8) = 4, shown as "4s | skip". Progress is capped at 100 and logged
            // once per 25% step: position 1300 gives 26, which rounds down to 25.
            @Override
            public void onProgress(long currentPosition, long duration) {
                if (destroyed) {
                    return;
                }
                if (duration > 0) {
                    int remaining = (int) Math.ceil((duration - currentPosition) / 1000.0);
                    View mediaView = templateComponents.getMediaView();
                    if (mediaView instanceof TextView) {
                        ((TextView) mediaView).setText(remaining + "s | 跳过");
                    }
                    int progress = (int) Math.min(currentPosition * 100 / duration, 100);
                    int step = 25;
                    int quantized = progress / step * step;
                    if (quantized > 0 && quantized != lastProgress) {
                        lastProgress = quantized;
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("TemplateEngine", "Splash video progress: templateId=%s, progress=%d%%, current=%d, duration=%d",
                                    templateId, quantized, currentPosition, duration);
                        }
                    }
                }
            }
        });

        videoView.setMute(true);
        videoView.setVideoUrl(videoUrl);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Splash video start call: templateId=%s, videoUrl=%s", templateId, SdkLogger.redactUrl(videoUrl));
        }
        videoView.play();
    }

    /**
     * Video binding and the mute toggle run only when the ad has a video URL. Click, ad-choice and
     * compliance binding always run, and they rely on the holder that the inflate-first check
     * guarantees.
     */
    public void bindSplash(TemplateConfig config, AdResponseData adData, ActionCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindSplash: mTemplate is null");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindSplash: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=Splash, templateId=%s, requestId=%s, adId=%s",
                    templateId, adData.getRequestId(), adData.getAdId());
        }

        renderStrategy.bind(strategyResult, adData, config);

        String videoUrl = adData.getVideoUrl();
        boolean hasVideo = !TextUtils.isEmpty(videoUrl);

        if (hasVideo) {
            bindSplashVideo(adData, callback);
            bindMuteToggle();
        }

        bindSplashCallbacks(callback, adData);

        bindSplashAdChoice(adData, callback);

        bindSplashCompliance(adData, callback);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (Splash), templateId=%s, hasVideo=%b", templateId, hasVideo);
        }
    }

    /**
     * The strategy binds content first. Then the clicks and the ad-choice and compliance row are
     * bound, the latter without any callback.
     */
    public void bindBanner(TemplateConfig config, AdResponseData adData, ViewCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindBanner: mTemplate is null");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindBanner: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=Banner, templateId=%s, requestId=%s, adId=%s",
                    templateId, adData.getRequestId(), adData.getAdId());
        }

        renderStrategy.bind(strategyResult, adData, config);

        bindBannerCallbacks(callback);

        bindBannerAdChoice(adData);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (Banner), templateId=%s", templateId);
        }
    }

    /**
     * The mute toggle is bound after the click callbacks, so its listener on the main image is the
     * final one.
     */
    public void bindNative(TemplateConfig config, AdResponseData adData, NativeCallback callback) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindNative: mTemplate is null");
            }
            return;
        }

        if (config == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "bindNative: invalid parameters");
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "Template bind start: type=Native, templateId=%s, requestId=%s, adId=%s, materialType=%s",
                    templateId, adData.getRequestId(), adData.getAdId(), adData.getMaterialType());
        }

        renderStrategy.bind(strategyResult, adData, config);

        bindNativeCallbacks(callback, adData);

        bindNativeMuteToggle();

        bindNativeAdChoice(adData, callback);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bind: success (Native), templateId=%s", templateId);
        }
    }

    /**
     * The store text, ad logo and video view all report onClick. The root reports onClick only
     * with full-screen click enabled. Otherwise the root's existing listener is left untouched.
     */
    private void bindNativeCallbacks(NativeCallback callback, AdResponseData adData) {
        if (callback == null || templateComponents == null) return;

        View closeBtn = templateComponents.getStoreText();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                callback.onClick();
            });
        }

        View adLogo = templateComponents.getAdLogoImage();
        if (adLogo != null) {
            adLogo.setOnClickListener(v -> {
                callback.onClick();
            });
        }

        View videoArea = templateComponents.getVideoView();
        if (videoArea != null) {
            videoArea.setOnClickListener(v -> {
                callback.onClick();
            });
        }

        View ctaArea = templateComponents.getRootView();
        if (ctaArea != null) {
            AdConfig config = adData != null ? adData.getAdConfig() : null;
            if (config != null && config.isFullScreenClickable()) {
                ctaArea.setOnClickListener(v -> {
                    callback.onClick();
                });
            }
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bindNativeCallbacks: callbacks bound");
        }
    }

    /**
     * The media view, which also shows the skip countdown label, ends the splash through
     * onSkipClick. The logo and the video trigger onAdClick only when full-screen click is enabled,
     * and the logo
     * is made unclickable otherwise.
     */
    private void bindSplashCallbacks(final ActionCallback callback, final AdResponseData data) {
        if (callback == null) return;

        View mediaView = templateComponents.getMediaView();
        if (mediaView != null) {
            mediaView.setOnClickListener(v -> {
                callback.onSkipClick();
            });
        }

        AdConfig adConfig = data.getAdConfig();
        boolean fullScreenClickable = adConfig != null && adConfig.isFullScreenClickable();

        View logoView = templateComponents.getAdLogoImage();
        if (logoView != null) {
            if (fullScreenClickable) {
                logoView.setOnClickListener(v -> {
                    callback.onAdClick();
                });
            } else {
                logoView.setOnClickListener(null);
                logoView.setClickable(false);
            }
        }

        View videoView = templateComponents.getVideoView();
        if (videoView != null && fullScreenClickable) {
            videoView.setOnClickListener(v -> {
                callback.onAdClick();
            });
        }
    }

    /**
     * The ad-choice view is forced visible and opens only the privacy page. The callback is not
     * notified.
     */
    private void bindSplashAdChoice(final AdResponseData data, final ActionCallback callback) {
        AdChoiceView adChoiceView = templateComponents.getAdChoiceView();
        if (adChoiceView == null) return;

        adChoiceView.setVisibility(View.VISIBLE);
        adChoiceView.setOnAdChoiceClickListener(v -> {
            openPrivacyPage(v, data);
        });
    }

    /**
     * Passes the app info, or null when the ad data is missing, to the callback before opening the
     * privacy page.
     */
    private void bindNativeAdChoice(final AdResponseData data, final NativeCallback callback) {
        if (templateComponents == null) return;
        AdChoiceView adChoiceView = templateComponents.getAdChoiceView();
        if (adChoiceView == null) return;

        adChoiceView.setVisibility(View.VISIBLE);
        adChoiceView.setOnAdChoiceClickListener(v -> {
            if (callback != null) {
                callback.onAdChoiceClick(data != null ? data.getAppInfo() : null);
            }
            openPrivacyPage(v, data);
        });
    }

    /**
     * The store text and ad logo report onClick, while the media view reports onDismiss.
     */
    private void bindBannerCallbacks(final ViewCallback callback) {
        if (callback == null || templateComponents == null) return;

        View closeBtn = templateComponents.getStoreText();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> callback.onClick());
        }

        View adLogo = templateComponents.getAdLogoImage();
        if (adLogo != null) {
            adLogo.setOnClickListener(v -> callback.onClick());
        }

        View videoArea = templateComponents.getMediaView();
        if (videoArea != null) {
            videoArea.setOnClickListener(v -> callback.onDismiss());
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "bindBannerCallbacks: callbacks bound");
        }
    }

    /**
     * With no callback available, compliance taps open the privacy or permission URL directly.
     * Other elements are ignored.
     */
    private void bindBannerAdChoice(AdResponseData data) {
        if (templateComponents == null) return;

        AdChoiceView adChoiceView = templateComponents.getAdChoiceView();
        if (adChoiceView != null) {
            adChoiceView.setVisibility(View.VISIBLE);
            adChoiceView.setOnAdChoiceClickListener(v -> {
                openPrivacyPage(v, data);
            });
        }

        ComplianceInfoView complianceView = templateComponents.getComplianceView();
        if (complianceView != null) {
            AppInfo appInfo = data != null ? data.getAppInfo() : null;
            if (appInfo == null) {
                complianceView.setVisibility(View.GONE);
            } else {
                complianceView.setAppInfo(appInfo);
                complianceView.setOnElementClickListener((element, info) -> {
                    if ("privacy".equals(element)) {
                        ComplianceLinkOpener.open(complianceView.getContext(), info.getPrivacyUrl());
                    } else if ("permission".equals(element)) {
                        ComplianceLinkOpener.open(complianceView.getContext(), info.getPermissionUrl());
                    }
                });
            }
        }
    }

    /**
     * Starts with the muted icon to match the splash player, which bindSplashVideo mutes before
     * playing. Each tap flips the player's real state and redraws the icon to match.
     */
    private void bindMuteToggle() {
        if (templateComponents == null) return;

        final ImageView mainImage = templateComponents.getMainImage();
        final VideoPlayerView videoView = templateComponents.getVideoView();
        if (mainImage == null || videoView == null) return;

        setMuteIcon(mainImage, true);

        mainImage.setOnClickListener(v -> {
            boolean muted = !videoView.isMuted();
            videoView.setMute(muted);
            setMuteIcon(mainImage, muted);
        });
    }

    /**
     * Shows the muted icon first. Each tap inverts whatever mute state the player currently
     * reports.
     */
    private void bindNativeMuteToggle() {
        if (templateComponents == null) return;

        final ImageView mainImage = templateComponents.getMainImage();
        final VideoPlayerView videoView = templateComponents.getVideoView();
        if (mainImage == null || videoView == null) return;

        setMuteIcon(mainImage, true);

        mainImage.setOnClickListener(v -> {
            boolean muted = !videoView.isMuted();
            videoView.setMute(muted);
            setMuteIcon(mainImage, muted);
        });
    }

    private static final double COUNTDOWN_CEIL_MS = 1000.0;

    /**
     * Works in whole seconds. For example, 15500 ms at 90% gives totalSec = ceil(15.5) = 16 and
     * rewardNeedSec = ceil(14.4) = 15. With 0% the need is 0, and the reward is granted at once
     * without a timer.
     */
    private void startRewardCountdown(long videoDurationMs, AdResponseData adData, FullCallback callback) {
        if (videoDurationMs <= 0 || templateComponents == null) {
            showRewardPending(callback);
            return;
        }

        // The reward unlocks once the configured percentage of the video has played
        int totalSec = (int) Math.ceil(videoDurationMs / COUNTDOWN_CEIL_MS);
        int percent = adData != null ? resolveSkipPercent(adData) : skipPercent;
        int rewardNeedSec = (int) Math.ceil(totalSec * (percent / 100.0));

        NativeViewHolder h = templateComponents;
        final TextView descText = h.getDescriptionText();
        final TextView skipBtn = h.getSponsorText();

        if (descText != null) {
            descText.setClickable(false);
            descText.setText(rewardNeedSec + "秒后获取奖励");
        }
        if (skipBtn != null) {
            skipBtn.setText("跳过(放弃奖励)");
            skipBtn.setClickable(true);
            // Reports (totalSec − remainingSeconds, remainingSeconds, totalSec, false). For
            // example, total 30 with 20 seconds left reports played 10, remaining 20, total 30.
            skipBtn.setOnClickListener(v -> {
                if (callback != null) {
                    int remaining = remainingSeconds;
                    int played = totalSec - remaining;
                    callback.onSkipClick(played, remaining, totalSec, false);
                }
            });
        }

        // Both values are stored before the immediate-grant branch. A non-zero totalSeconds keeps
        // onRewardTimeout from starting a second countdown.
        totalSeconds = totalSec;
        rewardCallback = callback;

        if (rewardNeedSec <= 0) {
            remainingSeconds = 0;
            if (descText != null) {
                descText.setText("已获取奖励");
            }
            if (skipBtn != null) {
                skipBtn.setText("关闭");
                skipBtn.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onSkipClick(totalSec, 0, totalSec, true);
                    }
                });
            }
            if (callback != null) {
                callback.onRewardEarned();
            }
            return;
        }

        remainingSeconds = rewardNeedSec;
        startRewardCountdownTimer(rewardNeedSec);
    }

    /**
     * Used when no duration is known. Zeroing both counters leaves the engine in the state where
     * onRewardTimeout can still start a countdown. The label reads "reward after the video plays",
     * and skip reports zeros without the earned flag.
     */
    private void showRewardPending(FullCallback callback) {
        if (templateComponents == null) return;

        final TextView descText = templateComponents.getDescriptionText();
        final TextView skipBtn = templateComponents.getSponsorText();

        totalSeconds = 0;
        remainingSeconds = 0;
        rewardCallback = callback;

        if (descText != null) {
            descText.setClickable(false);
            descText.setText("视频播放后获取奖励");
        }
        if (skipBtn != null) {
            skipBtn.setText("跳过(放弃奖励)");
            skipBtn.setClickable(true);
            skipBtn.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onSkipClick(0, 0, 0, false);
                }
            });
        }
    }

    /**
     * Always cancels the previous timer first, so pausing and resuming never leave two timers
     * ticking.
     */
    private void startRewardCountdownTimer(int seconds) {
        stopRewardCountdown();
        rewardTimer = new RewardCountdownTimer(seconds * 1000L, 1000L, this);
        rewardTimer.start();
    }

    /**
     * For example, 14999 ms left gives 14 + 1 = 15. The description, remainingSeconds and the
     * callback all see the same rounded value.
     */
    void onRewardTick(long millisUntilFinished) {
        // Round up so the final second still reads as 1
        int currentSec = (int) (millisUntilFinished / 1000) + 1;
        remainingSeconds = currentSec;

        NativeViewHolder h = templateComponents;
        if (h != null) {
            TextView descText = h.getDescriptionText();
            if (descText != null) {
                descText.setText(currentSec + "秒后获取奖励");
            }
        }

        FullCallback cb = rewardCallback;
        if (cb != null) {
            cb.onRewardCountdown(currentSec);
        }
    }

    /**
     * The timer is static and holds a WeakReference, so a running timer does not keep a discarded
     * engine alive. Ticks are dropped once the engine is collected or destroyed.
     */
    private static class RewardCountdownTimer extends CountDownTimer {
        private final WeakReference<TemplateEngine> engineRef;

        RewardCountdownTimer(long millisInFuture, long countDownInterval, TemplateEngine engine) {
            super(millisInFuture, countDownInterval);
            this.engineRef = new WeakReference<>(engine);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TemplateEngine engine = engineRef.get();
            if (engine != null && !engine.destroyed) {
                engine.onRewardTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            TemplateEngine engine = engineRef.get();
            if (engine != null && !engine.destroyed) {
                engine.onRewardCountdownFinished();
            }
        }
    }

    /**
     * Looks up the drawable by name at runtime. When the lookup returns 0, the current image is
     * left unchanged.
     */
    private void setMuteIcon(ImageView imageView, boolean muted) {
        String iconName = muted ? "sun_fun_ad_mute" : "sun_fun_ad_un_mute";
        int drawableId = ResourceHelper.getDrawableId(imageView.getContext(), iconName);
        if (drawableId != 0) {
            imageView.setImageResource(drawableId);
        }
    }

    /**
     * Delegates to the strategy result by suffix. Returns null before inflation and after destroy.
     */
    public View findView(String suffix) {
        if (strategyResult != null) {
            return strategyResult.findView(suffix);
        }
        return null;
    }

    public View findViewOfType(String suffix, Class viewClass) {
        if (strategyResult != null) {
            return strategyResult.findView(suffix, viewClass);
        }
        return null;
    }

    public interface CountdownListener {
        void onTick(int remainingSeconds);
    }

    /**
     * Requires an inflated template and a positive duration, and otherwise logs and returns. Any
     * running countdown is stopped first, so only one helper ever exists.
     */
    public void startCountdown(int durationSeconds, CountdownHelper.CountdownListener listener) {
        if (templateView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TemplateEngine", "startCountdown: template is null");
            }
            return;
        }

        if (durationSeconds <= 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TemplateEngine", "startCountdown: invalid duration=%d", durationSeconds);
            }
            return;
        }

        stopCountdown();
        countdownHelper = CountdownHelper.create();
        countdownHelper.start(durationSeconds, listener);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TemplateEngine", "startCountdown: started, duration=%d seconds", durationSeconds);
        }
    }

    /**
     * Skips the inflate and duration checks of the two-argument version. It writes "Ns | skip"
     * into the media view when that view is a TextView and "skip" at finish, then runs onFinish.
     * The initial label is set right away instead of waiting for the first tick.
     */
    public void startCountdown(final int durationSeconds, final CountdownListener listener, final Runnable onFinish) {
        stopCountdown();
        countdownHelper = CountdownHelper.create();
        countdownHelper.start(durationSeconds, new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int remainingSeconds) {
                View mediaView = templateComponents.getMediaView();
                if (mediaView instanceof TextView) {
                    ((TextView) mediaView).setText(remainingSeconds + "s | 跳过");
                }
                if (listener != null) {
                    listener.onTick(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                View mediaView = templateComponents.getMediaView();
                if (mediaView instanceof TextView) {
                    ((TextView) mediaView).setText("跳过");
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        View mediaView = templateComponents.getMediaView();
        if (mediaView instanceof TextView) {
            ((TextView) mediaView).setText(durationSeconds + "s | 跳过");
        }
    }

    private static void clearClick(View view) {
        if (view != null) view.setOnClickListener(null);
    }

    /**
     * Detaches listeners and click effects from every role view, the "splash_shake_area" view, the
     * ad-choice view and the compliance view. It also cancels any running CTA slide-in animation.
     */
    private void clearCallbacks() {
        NativeViewHolder h = templateComponents;
        if (h == null) return;

        clearClick(h.getMediaView());

        clearClick(h.getMainImage());

        WidgetUtils.removeClickEffect(h.getTitleText());
        clearClick(h.getTitleText());

        clearClick(h.getSponsorText());

        WidgetUtils.removeClickEffect(h.getStoreText());
        clearClick(h.getStoreText());

        clearClick(h.getAdLogoImage());

        clearClick(h.getVideoView());

        clearClick(findView("splash_shake_area"));

        View ctaRoot = h.getRootView();
        if (ctaRoot != null) {
            ctaRoot.setOnClickListener(null);
            ctaRoot.animate().cancel();
        }

        AdChoiceView adChoiceView = h.getAdChoiceView();
        if (adChoiceView != null) {
            adChoiceView.setOnAdChoiceClickListener(null);
        }

        ComplianceInfoView complianceInfoView = h.getComplianceView();
        if (complianceInfoView != null) {
            complianceInfoView.setOnElementClickListener(null);
        }
    }

}

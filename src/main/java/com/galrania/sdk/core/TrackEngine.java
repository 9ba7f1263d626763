/*
 * Sends an ad's tracking URLs for lifecycle events and records each send with SdkMonitor. Every
 * public report method picks an event type and a default once-only policy, then funnels into
 * dispatchEvent. dispatchEvent takes that type's URL groups from AdTracking and drops groups
 * already claimed under the once-only rule. It then fills macros through buildTrackUrls and hands
 * each URL to TrackReporter with a callback. The progress flags and reportOnceKeys are
 * per-instance, so deduplication spans one engine only. Callbacks may run on other threads, which
 * is why that state uses atomics and a concurrent set.
 */
package com.galrania.sdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.report.ReportCallback;
import com.galrania.sdk.common.report.TrackReporter;

/**
 * SDK 内部追踪上报引擎。
 * <p>
 * 每个广告实例持有一个 TrackEngine，在广告生命周期的各个节点触发对应事件的追踪上报。
 * 支持宏替换、视频进度自动上报（25%/50%/75%/100%）以及可选的重复上报防护。
 * <p>
 * 所有方法均为 no-op 安全——当 adTracking 为 null 或对应事件无 URL 时不会执行任何上报。
 */
public class TrackEngine {

    /**
     * Null when the constructor got no response data, and dispatchEvent checks this before
     * anything else, so every report method then only logs and returns.
     */
    private final AdTracking adTracking;
    private final String adType;
    private final String slotId;
    private final String loadId;
    private final String requestId;
    private final String adId;

    // 视频进度已上报标志，触发过不再重复
    private final AtomicBoolean progress25Reported = new AtomicBoolean(false);
    /**
     * Each tier flag is flipped with compareAndSet and never reset, so a tier is sent at most once
     * per engine, even when progress calls overlap.
     */
    private final AtomicBoolean progress50Reported = new AtomicBoolean(false);
    private final AtomicBoolean progress75Reported = new AtomicBoolean(false);
    private final AtomicBoolean progress100Reported = new AtomicBoolean(false);

    // reportOnce 去重 Key，按单个 TrackUrl 存储
    private final Set<String> reportOnceKeys = ConcurrentHashMap.newKeySet();

    /**
     * 构造 TrackEngine。
     *
     * @param adResponseData 广告响应数据，为 null 时所有上报为 no-op
     * @param adType         广告类型
     * @param slotId         广告位 ID
     * @param loadId         加载 ID
     */
    public TrackEngine(AdResponseData adResponseData, String adType, String slotId, String loadId) {
        // requestId and adId come from the same response and go into every SdkMonitor call; all
        // three stay null when adResponseData is null.
        this.adTracking = adResponseData != null ? adResponseData.getAdTracking() : null;
        this.adType = adType;
        this.slotId = slotId;
        this.loadId = loadId;
        this.requestId = adResponseData != null ? adResponseData.getRequestId() : null;
        this.adId = adResponseData != null ? adResponseData.getAdId() : null;
    }

    /**
     * 上报曝光事件。
     */
    public void reportImpression() {
        // Impression defaults to once-only, so a repeat call skips every group that has no switch
        // of its own.
        trackEvent(AdTracking.EventType.IMPRESSION, null, true);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: impression reported");
        }
    }

    /**
     * 上报点击事件。
     *
     * @param clickSource 点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏，其他值不替换
     */
    public void reportClick(String clickSource) {
        // Click events default to not once-only, so each call sends again; clickSource reaches
        // both macro filling and the monitor calls.
        dispatchEvent(AdTracking.EventType.CLICK, null, false, clickSource);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: click reported");
        }
    }

    /**
     * 上报点击成功事件。
     *
     * @param clickSource 点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏，其他值不替换
     */
    public void reportClickSuccess(String clickSource) {
        dispatchEvent(AdTracking.EventType.CLICK_SUCCESS, null, false, clickSource);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: clickSuccess reported");
        }
    }

    /**
     * 上报点击失败事件。
     *
     * @param clickSource 点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏，其他值不替换
     */
    public void reportClickFail(String clickSource) {
        dispatchEvent(AdTracking.EventType.CLICK_FAIL, null, false, clickSource);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: clickFail reported");
        }
    }

    /**
     * 上报视频进度事件。
     * progressPercent 对应 25%/50%/75%/100%，同一档位触发过不再重复。
     *
     * @param currentPositionMs 当前播放位置（毫秒）
     * @param durationMs        视频总时长（毫秒），不大于 0 时不触发
     */
    public void reportVideoProgressRatio(long currentPositionMs, long durationMs) {
        // A zero duration would make the long division below throw ArithmeticException, and a
        // negative one is meaningless, so no tier fires.
        if (durationMs <= 0) {
            return;
        }
        // The percent is truncated and capped at 100. For example, 30000 of 40000 ms gives 75, and
        // a position past the end such as 45000 still gives 100. A negative position gives a
        // negative value and fires nothing.
        int progressPercent = (int) Math.min(currentPositionMs * 100 / durationMs, 100);

        // Tiers are checked independently, so a first call at 75% sends 25, 50 and 75 in that
        // order within one call; compareAndSet lets only one caller win each tier.
        if (progressPercent >= 25 && progress25Reported.compareAndSet(false, true)) {
            reportVideoProgress(25);
        }
        if (progressPercent >= 50 && progress50Reported.compareAndSet(false, true)) {
            reportVideoProgress(50);
        }
        if (progressPercent >= 75 && progress75Reported.compareAndSet(false, true)) {
            reportVideoProgress(75);
        }
        if (progressPercent >= 100 && progress100Reported.compareAndSet(false, true)) {
            reportVideoProgress(100);
        }
    }

    /**
     * 上报视频播放完成事件。
     */
    public void reportVideoComplete() {
        // Once-only by default, like impression, ad close and skip.
        trackEvent(AdTracking.EventType.VIDEO_COMPLETE, null, true);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: videoComplete reported");
        }
    }

    /**
     * 上报激励验证事件。
     */
    public void reportRewardVerify() {
        // Not once-only by default, so every call sends the reward-verify groups again unless a
        // group sets its own switch.
        trackEvent(AdTracking.EventType.REWARD_VERIFY, null, false);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: rewardVerify reported");
        }
    }

    /**
     * 上报广告关闭事件。
     */
    public void reportAdClose() {
        trackEvent(AdTracking.EventType.AD_CLOSE, null, true);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: adClose reported");
        }
    }

    /**
     * 上报跳过事件。
     */
    public void reportSkip() {
        trackEvent(AdTracking.EventType.SKIP, null, true);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: skip reported");
        }
    }

    /**
     * 上报终端卡展示事件。
     */
    public void reportEndCardShow() {
        trackEvent(AdTracking.EventType.ENDCARD_SHOW, null, false);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: endCardShow reported");
        }
    }

    /**
     * 内部方法：上报指定档位的视频进度事件。
     *
     * @param progressPercent 视频进度百分比
     */
    private void reportVideoProgress(int progressPercent) {
        // Progress defaults to not once-only because the tier flags already limit each tier to one
        // call; the percent feeds both the __PROGRESS__ macro and the monitor name.
        trackEvent(AdTracking.EventType.VIDEO_PROGRESS, progressPercent, false);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackEngine", "Track: videoProgress %d%% reported", progressPercent);
        }
    }

    /**
     * 内部方法：触发指定事件类型的所有追踪 URL 上报。
     *
     * @param eventType        事件类型
     * @param progressPercent  视频进度百分比（仅 VIDEO_PROGRESS 事件有效，其他传 null）
     * @param defaultReportOnce 默认 reportOnce 策略（当该事件组没有 UrlGroup 级别开关时使用）
     */
    private void trackEvent(AdTracking.EventType eventType, Integer progressPercent, boolean defaultReportOnce) {
        // Passes no click source, so any __CLICK_SOURCE__ token in these URLs is left unfilled.
        dispatchEvent(eventType, progressPercent, defaultReportOnce, null);
    }

    /**
     * 内部方法：触发指定事件类型的所有追踪 URL 上报。
     *
     * @param eventType        事件类型
     * @param progressPercent  视频进度百分比（仅 VIDEO_PROGRESS 事件有效，其他传 null）
     * @param defaultReportOnce 默认 reportOnce 策略（当该事件组没有 UrlGroup 级别开关时使用）
     * @param clickSource      点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏，其他值不替换
     */
    private void dispatchEvent(AdTracking.EventType eventType, Integer progressPercent,
                               boolean defaultReportOnce, String clickSource) {
        if (adTracking == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackEngine", "Track skipped: tracking unavailable, eventType=%s, loadId=%s",
                        eventType, loadId);
            }
            return;
        }
        // events.isEmpty() is called directly, so getEventsOfType must return a list rather than
        // null.
        List<AdTracking.TrackEvent> events = adTracking.getEventsOfType(eventType);
        if (events.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackEngine", "Track skipped: no event urls, eventType=%s, loadId=%s",
                        eventType, loadId);
            }
            return;
        }

        List<PendingReport> pendingReports = new ArrayList<>();
        for (int index = 0; index < events.size(); index++) {
            AdTracking.TrackEvent trackUrlGroup = events.get(index);
            // A group's own switch always wins over the caller's default.
            boolean reportOnce = trackUrlGroup.hasReportOnce()
                    ? trackUrlGroup.isReportOnce()
                    : defaultReportOnce;
            String reportOnceKey = null;
            if (reportOnce) {
                // The key joins the event name, the group's position and the tier, for example
                // VIDEO_PROGRESS:1:50, or IMPRESSION:0: with an empty tier. The same group under
                // another tier is therefore a separate key, and positions follow the list order
                // from getEventsOfType.
                reportOnceKey = eventType.name() + ":" + index
                        + ":" + (progressPercent != null ? progressPercent : "");
            }

            // Set.add checks and claims the key in one atomic step. A concurrent or later
            // duplicate gets false and is skipped, even while the first send is still in flight.
            if (reportOnce && !reportOnceKeys.add(reportOnceKey)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackEngine",
                            "Track skipped: reportOnce duplicate, eventType=%s, key=%s, loadId=%s",
                            eventType, reportOnceKey, loadId);
                }
                continue;
            }

            // Surviving groups are collected first so that the monitor start event is sent only
            // when at least one group will be processed.
            pendingReports.add(new PendingReport(trackUrlGroup, reportOnceKey, reportOnce));
        }
        if (pendingReports.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackEngine", "Track skipped: no reportable event, eventType=%s, loadId=%s",
                        eventType, loadId);
            }
            return;
        }

        String semanticEventType = eventTypeName(eventType, progressPercent);
        // One start event per dispatch, however many groups and URLs follow.
        SdkMonitor.getInstance().reportAdTrackStart(
                adType, slotId, loadId, requestId, adId, semanticEventType, clickSource);

        final String trackType = semanticEventType;
        final String trackClickSource = clickSource;
        // Shared by every callback of this dispatch, so whichever callback arrives first fixes the
        // single monitor result. With two URLs where the first fails and the second succeeds, the
        // result is recorded as a failure with code -1.
        final AtomicBoolean reported = new AtomicBoolean(false);
        boolean hasUrl = false;
        for (int pendingIndex = 0; pendingIndex < pendingReports.size(); pendingIndex++) {
            PendingReport pendingReport = pendingReports.get(pendingIndex);
            AdTracking.TrackEvent trackUrlGroup = pendingReport.trackUrlGroup;
            // A group whose URLs all come out null or empty is skipped and gets no key holder.
            List<String> finalUrls = buildTrackUrls(trackUrlGroup, progressPercent, clickSource);
            if (finalUrls.isEmpty()) {
                continue;
            }

            // One holder per once-only group, sized to its URL count, so the claimed key is given
            // back only after every URL of the group has failed; null otherwise.
            final ReportKeyHolder keyHolder = pendingReport.createKeyHolder(finalUrls.size(), reportOnceKeys);
            for (String finalUrl : finalUrls) {
                hasUrl = true;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackEngine",
                            "Track report trigger: adType=%s, slotId=%s, loadId=%s, requestId=%s, "
                                    + "trackType=%s, url=%s",
                            adType, slotId, loadId, requestId, trackType, SdkLogger.redactUrl(finalUrl));
                }
                // TrackReporter takes over the send and calls back later; dispatchEvent does not
                // wait, so the callbacks read only final locals and thread-safe fields.
                TrackReporter.report(finalUrl, new ReportCallback() {
                    @Override
                    public void onSuccess(String finalUrl) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("TrackEngine",
                                    "Track report success: adType=%s, slotId=%s, loadId=%s, requestId=%s, "
                                            + "trackType=%s, finalUrl=%s",
                                    adType, slotId, loadId, requestId, trackType,
                                    SdkLogger.redactUrl(finalUrl));
                        }
                        // Marks the group as delivered, so failures of its other URLs can no
                        // longer release the key.
                        if (keyHolder != null) {
                            keyHolder.markSucceeded();
                        }
                        if (reported.compareAndSet(false, true)) {
                            SdkMonitor.getInstance().reportAdTrackResult(
                                    adType, slotId, loadId, requestId, adId, trackType, true, 0, trackClickSource);
                        }
                    }

                    @Override
                    public void onFailure(String failedUrl, Exception error) {
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.warn("TrackEngine",
                                    "Track report failure: adType=%s, slotId=%s, loadId=%s, requestId=%s, "
                                            + "trackType=%s, failedUrl=%s, error=%s",
                                    adType, slotId, loadId, requestId, trackType,
                                    SdkLogger.redactUrl(failedUrl),
                                    error != null ? error.getMessage() : "unknown");
                        }
                        // Counts one failure toward releasing this group's key, so a later call
                        // may send the group again.
                        if (keyHolder != null) {
                            keyHolder.release();
                        }
                        // Failure is recorded with code -1, success with code 0, but only if no
                        // earlier callback of this dispatch already recorded a result.
                        if (reported.compareAndSet(false, true)) {
                            SdkMonitor.getInstance().reportAdTrackResult(
                                    adType, slotId, loadId, requestId, adId, trackType, false, -1, trackClickSource);
                        }
                    }

                    @Override
                    public void onRedirect(String originalUrl, String redirectUrl, int redirectCount) {
                        // Redirects are only logged; they change neither the key nor the monitor
                        // result.
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("TrackEngine",
                                    "Track report redirect: trackType=%s, count=%d, from=%s, to=%s",
                                    trackType,
                                    redirectCount, SdkLogger.redactUrl(originalUrl),
                                    SdkLogger.redactUrl(redirectUrl));
                        }
                    }
                });
            }
        }

        // 没有任何 URL 可上报时也算成功
        if (!hasUrl) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackEngine", "Track result success without URL: trackType=%s, loadId=%s",
                        trackType, loadId);
            }
            // Reached when every surviving group built no URL. No callback exists then, so this
            // records the dispatch's one result directly.
            if (reported.compareAndSet(false, true)) {
                SdkMonitor.getInstance().reportAdTrackResult(
                        adType, slotId, loadId, requestId, adId, trackType, true, 0, clickSource);
            }
        }
    }

    /**
     * 内部方法：替换 TrackEvent 中所有 URL 的宏变量，返回最终可上报的 URL 列表。
     *
     * @param event   TrackEvent 数据
     * @param progress 视频进度百分比（仅 VIDEO_PROGRESS 事件使用，否则传 null）
     * @param clickSource 点击来源（"user" 或 "auto"），用于替换 {@code __CLICK_SOURCE__} 宏
     * @return 宏替换后的最终追踪 URL 列表，空列表表示没有可上报的 URL
     */
    private List<String> buildTrackUrls(AdTracking.TrackEvent event, Integer progress, String clickSource) {
        // Every URL in the group is filled from the same macro map. When a progress value is
        // given, the click source is not passed on.
        List<String> finalUrls = new ArrayList<>();
        for (AdTracking.TrackUrl trackUrl : event.getUrls()) {
            String finalUrl;
            if (progress != null) {
                finalUrl = TrackMacroReplacer.replaceMacrosWithProgress(
                        trackUrl.getUrl(), progress, adTracking.getMacros());
            } else {
                finalUrl = TrackMacroReplacer.replaceMacros(
                        trackUrl.getUrl(), adTracking.getMacros(), clickSource);
            }
            // A null result from a null source URL and empty strings are dropped, so the list can
            // be shorter than the group's URL list.
            if (finalUrl != null && !finalUrl.isEmpty()) {
                finalUrls.add(finalUrl);
            }
        }
        return finalUrls;
    }

    private String eventTypeName(AdTracking.EventType eventType, Integer progress) {
        // Produces the event name sent to SdkMonitor. VIDEO_PROGRESS carries its tier, and a tier
        // other than 25, 50, 75 or 100, or no tier, becomes video_progress_unknown.
        switch (eventType) {
            case IMPRESSION:
                return "impression";
            case CLICK:
                return "click";
            case CLICK_SUCCESS:
                return "click_success";
            case CLICK_FAIL:
                return "click_fail";
            case AD_CLOSE:
                return "ad_close";
            case VIDEO_PROGRESS:
                if (progress != null) {
                    if (progress == 25) return "video_progress_25";
                    if (progress == 50) return "video_progress_50";
                    if (progress == 75) return "video_progress_75";
                    if (progress == 100) return "video_progress_100";
                }
                return "video_progress_unknown";
            case VIDEO_COMPLETE:
                return "video_complete";
            case ENDCARD_SHOW:
                return "endcard_show";
            case SKIP:
                return "skip";
            case VIDEO_PAUSE:
                return "video_pause";
            case VIDEO_RESUME:
                return "video_resume";
            case VIDEO_MUTE:
                return "video_mute";
            case FULLSCREEN:
                return "fullscreen";
            case AD_EXPAND:
                return "ad_expand";
            case REWARD_VERIFY:
                return "reward_verify";
            case DISLIKE:
                return "dislike";
            default:
                return "unknown";
        }
    }

    /**
     * One group that passed the once-only check, kept with its claimed key until its URLs are
     * built.
     */
    private static final class PendingReport {
        private final AdTracking.TrackEvent trackUrlGroup;
        private final String reportKey;
        private final boolean reportOnce;

        PendingReport(AdTracking.TrackEvent trackUrlGroup, String reportKey, boolean reportOnce) {
            this.trackUrlGroup = trackUrlGroup;
            this.reportKey = reportKey;
            this.reportOnce = reportOnce;
        }

        ReportKeyHolder createKeyHolder(int urlCount, Set<String> reportKeys) {
            // Returns no holder when the group is not once-only or has no URLs, so the callbacks
            // then skip key handling entirely.
            if (!reportOnce || reportKey == null || urlCount <= 0) {
                return null;
            }
            return new ReportKeyHolder(reportKeys, reportKey, urlCount);
        }
    }

    /**
     * Counts the outstanding failures of one group's sends, so its once-only key is removed only
     * if none of them succeeded.
     */
    private static final class ReportKeyHolder {
        private final Set<String> reportKeys;
        private final String reportKey;
        private final AtomicInteger remainingCount;
        private final AtomicBoolean succeeded = new AtomicBoolean(false);

        ReportKeyHolder(Set<String> reportKeys, String reportKey, int urlCount) {
            this.reportKeys = reportKeys;
            this.reportKey = reportKey;
            this.remainingCount = new AtomicInteger(urlCount);
        }

        void release() {
            // Success never decrements the count, so zero is reached only after urlCount failures.
            // For example, with 3 URLs the key is removed only at the third failure, and it is
            // kept if a success was marked before that.
            if (remainingCount.decrementAndGet() == 0 && !succeeded.get()) {
                reportKeys.remove(reportKey);
            }
        }

        void markSucceeded() {
            succeeded.set(true);
        }
    }
}

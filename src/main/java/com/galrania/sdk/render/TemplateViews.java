/*
 * Holds references to the parts of one rendered template so binding code can reach each part
 * without searching the view hierarchy. The template builder fills it through the setters, and it
 * is handed out inside a TemplateResult. The holder creates, inflates and checks nothing itself.
 * Any part a template does not contain stays null, so every getter result must be null-checked
 * before use.
 */
package com.galrania.sdk.render;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.common.video.VideoPlayerView;

/**
 * 模板视图组件包装
 * <p>
 * 用于存储和访问模板视图的各个组件。
 * </p>
 *
 * <pre>
 * TemplateViews components = result.getComponents();
 * if (components != null) {
 *     VideoPlayerView videoPlayer = components.getVideoPlayer();
 *     TextView title = components.getTitleText();
 * }
 * </pre>
 */
public class TemplateViews {

    // 视频相关视图
    private VideoPlayerView videoPlayer;
    /**
     * The field types set what binding code can do without casting: TextView slots take text,
     * ImageView slots take drawables, and plain View slots allow only generic operations such as
     * visibility and click handling.
     */
    private ImageView videoCover;
    private ImageView muteButton;

    // 控制按钮
    private View closeButton;
    private TextView downloadButton;

    // 奖励显示视图
    private TextView rewardTip;
    private TextView rewardStatus;

    // 应用信息视图
    private TextView appName;
    private TextView appDesc;
    private TextView appSource;
    private ImageView appIcon;
    private TextView ctaButton;

    // 广告图片视图
    private ImageView coverImage;

    // 标题和文案视图
    private TextView titleText;
    private TextView descriptionText;

    // 工具栏
    private View topToolbar;

    // 广告卡片及标识视图
    private View adCard;
    /**
     * These two types are used without an import, so they come from this same package.
     */
    private AdChoiceView adChoiceView;
    private ComplianceInfoView complianceInfoView;

    // Getter 方法

    public VideoPlayerView getVideoPlayer() { return videoPlayer; }
    /**
     * Each getter returns the stored reference as it is, with no lookup or fallback, so the result
     * is exactly what was last set, possibly null.
     */
    public ImageView getVideoCover() { return videoCover; }
    public ImageView getMuteButton() { return muteButton; }
    public View getCloseButton() { return closeButton; }
    public TextView getDownloadButton() { return downloadButton; }
    public TextView getRewardTip() { return rewardTip; }
    public TextView getRewardStatus() { return rewardStatus; }
    public TextView getAppName() { return appName; }
    public TextView getAppDesc() { return appDesc; }
    public TextView getAppSource() { return appSource; }
    public ImageView getAppIcon() { return appIcon; }
    public TextView getCtaButton() { return ctaButton; }
    public ImageView getCoverImage() { return coverImage; }
    public TextView getTitleText() { return titleText; }
    public TextView getDescriptionText() { return descriptionText; }
    public View getTopToolbar() { return topToolbar; }
    public View getAdCard() { return adCard; }
    public AdChoiceView getAdChoiceView() { return adChoiceView; }
    public ComplianceInfoView getComplianceInfoView() { return complianceInfoView; }

    // ==================== Setter 方法 ====================

    public void setVideoPlayer(VideoPlayerView videoPlayer) { this.videoPlayer = videoPlayer; }
    public void setVideoCover(ImageView videoCover) { this.videoCover = videoCover; }
    public void setMuteButton(ImageView muteButton) { this.muteButton = muteButton; }
    public void setCloseButton(View closeButton) { this.closeButton = closeButton; }
    public void setDownloadButton(TextView downloadButton) { this.downloadButton = downloadButton; }
    public void setRewardTip(TextView rewardTip) { this.rewardTip = rewardTip; }
    public void setRewardStatus(TextView rewardStatus) { this.rewardStatus = rewardStatus; }
    public void setAppName(TextView appName) { this.appName = appName; }
    public void setAppDesc(TextView appDesc) { this.appDesc = appDesc; }
    public void setAppSource(TextView appSource) { this.appSource = appSource; }
    public void setAppIcon(ImageView appIcon) { this.appIcon = appIcon; }
    public void setCtaButton(TextView ctaButton) { this.ctaButton = ctaButton; }
    public void setCoverImage(ImageView coverImage) { this.coverImage = coverImage; }
    public void setTitleText(TextView titleText) { this.titleText = titleText; }
    public void setDescriptionText(TextView descriptionText) { this.descriptionText = descriptionText; }
    public void setTopToolbar(View topToolbar) { this.topToolbar = topToolbar; }

    /**
     * Setters only replace the stored reference. The earlier view stays wherever it sits in the
     * layout, and passing null clears the slot.
     */
    public void setAdCard(View adCard) { this.adCard = adCard; }
    public void setAdChoiceView(AdChoiceView adChoiceView) { this.adChoiceView = adChoiceView; }
    public void setComplianceInfoView(ComplianceInfoView complianceInfoView) { this.complianceInfoView = complianceInfoView; }
}

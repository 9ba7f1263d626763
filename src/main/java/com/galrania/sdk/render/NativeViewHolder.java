/*
 * Holds references to the views of one native ad layout so rendering code can fill each part by
 * role. Each field is set by its own setter and read back by its getter. Nothing checks or links
 * the fields, and any view that was never set stays null, so readers must expect null for parts a
 * layout lacks.
 */
package com.galrania.sdk.render;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.common.video.VideoPlayerView;

public class NativeViewHolder {
    /**
     * The top-level view of the bound layout, kept apart from the parts below.
     */
    private View rootView;

    /**
     * Region for the ad's media. It is stored separately from mainImage and videoView, so setting
     * one does not update the others.
     */
    private View mediaView;        // 媒体区域
    private ImageView iconImage;
    private TextView titleText;    // 对应普通广告的 title
    private TextView footerText;   // 底部辅助文字

    private ImageView mainImage;   // 主图
    private ImageView closeImage;  // 关闭按钮

    private TextView sponsorText;
    private TextView appNameText;     // 应用名称
    private TextView descriptionText;
    private TextView ratingText;         // 星级
    private TextView priceText;          // 价格
    private TextView storeText;          // 商店
    private TextView ctaText;            // 按钮文字
    /**
     * The view meant to receive ad clicks; it may be any view, not necessarily one of the text or
     * image fields.
     */
    private View clickArea;
    /**
     * Unlike the other parts, this field and complianceView use this package's own view types
     * rather than plain TextView or ImageView.
     */
    private AdChoiceView adChoiceView;   // adchoice（i 图标）
    private ImageView adLogoImage;       // 广告 logo
    private ComplianceInfoView complianceView;  // 合规信息视图

    // video
    private VideoPlayerView videoView;

    public View getRootView() {
        return rootView;
    }

    public AdChoiceView getAdChoiceView() {
        return adChoiceView;
    }

    public TextView getPriceText() {
        return priceText;
    }

    public ImageView getCloseImage() {
        return closeImage;
    }

    public TextView getCtaText() {
        return ctaText;
    }

    public TextView getRatingText() {
        return ratingText;
    }

    public View getMediaView() {
        return mediaView;
    }

    public ComplianceInfoView getComplianceView() {
        return complianceView;
    }

    public ImageView getAdLogoImage() {
        return adLogoImage;
    }

    public TextView getStoreText() {
        return storeText;
    }

    public TextView getAppNameText() {
        return appNameText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public TextView getSponsorText() {
        return sponsorText;
    }

    public TextView getDescriptionText() {
        return descriptionText;
    }

    public TextView getFooterText() {
        return footerText;
    }

    public View getClickArea() {
        return clickArea;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    /**
     * Returns null until setVideoView is called, so a layout without video leaves it null.
     */
    public VideoPlayerView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    /**
     * Replaces any previous media view reference; the old view is not detached or released here.
     */
    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setMainImage(ImageView mainImage) {
        this.mainImage = mainImage;
    }

    public void setIconImage(ImageView iconImage) {
        this.iconImage = iconImage;
    }

    public void setAppNameText(TextView appNameText) {
        this.appNameText = appNameText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public void setSponsorText(TextView sponsorText) {
        this.sponsorText = sponsorText;
    }


    public void setDescriptionText(TextView descriptionText) {
        this.descriptionText = descriptionText;
    }


    public void setFooterText(TextView footerText) {
        this.footerText = footerText;
    }


    public void setPriceText(TextView priceText) {
        this.priceText = priceText;
    }

    public void setCtaText(TextView ctaText) {
        this.ctaText = ctaText;
    }

    public void setRatingText(TextView ratingText) {
        this.ratingText = ratingText;
    }


    public void setStoreText(TextView storeText) {
        this.storeText = storeText;
    }

    public void setCloseImage(ImageView closeImage) {
        this.closeImage = closeImage;
    }
    public void setAdLogoImage(ImageView adLogoImage) {
        this.adLogoImage = adLogoImage;
    }

    public void setClickArea(View clickArea) {
        this.clickArea = clickArea;
    }


    /**
     * Setters only store the reference, so calling one again with null clears that part.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setAdChoiceView(AdChoiceView adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    public void setComplianceView(ComplianceInfoView complianceView) {
        this.complianceView = complianceView;
    }
}

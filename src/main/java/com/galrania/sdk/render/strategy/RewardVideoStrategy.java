/*
 * Builds and fills reward-video ad views. inflate picks a portrait or landscape template by
 * number. If that template yields no view, it retries once with a template chosen by orientation,
 * then wraps the result from buildComponents in a TemplateBinding. bind takes that binding, the ad
 * data and a TemplateConfig, and runs three steps in order: config-driven visibility, then text
 * and icon content, then video aspect, cover image and mute icon. Holder slots hold views whose
 * names differ from the setter names, so each step reads a view through the slot buildComponents
 * put it in.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdConfig;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.ComplianceInfoView;
import com.galrania.sdk.render.MediaAspectHelper;
import com.galrania.sdk.render.NativeViewHolder;
import com.galrania.sdk.render.RenderStrategy;
import com.galrania.sdk.render.TemplateBinding;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.template.BaseRewardVideoTemplate;
import com.galrania.sdk.render.template.LandscapeRewardVideoTemplate;
import com.galrania.sdk.render.template.PortraitRewardVideoTemplate;

/**
 * 激励视频模板策略实现类
 *
 * <p>实现 RenderStrategy 接口，专注于激励视频模板的渲染逻辑。
 * 根据 templateNumber 和屏幕方向创建相应的模板实例进行渲染。</p>
 *
 */
public class RewardVideoStrategy implements RenderStrategy {

    private static final String TAG = "RewardVideoStrategy";

    /**
     * 检查策略是否支持当前环境
     *
     * @return 总是返回 true
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * 根据模板编号加载并返回模板描述对象
     * 
     * @param context 上下文
     * @param orientation 方向
     * @param templateNumber 模板编号
     * @return 模板绑定对象，加载失败返回 null
     */
    @SuppressWarnings("null")
    @Override
    public TemplateBinding inflate(Context context, String orientation, String templateNumber) {
        // 检查必要参数
        if (context == null || orientation == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: invalid parameters");
            }
            return null;
        }

        // 创建模板实例并填充视图
        BaseRewardVideoTemplate template = createTemplate(templateNumber);
        // createTemplate never returns null, so only a null view triggers the fallback below.
        View rootView = template.createView(context, orientation);

        // 如果指定模板失败，使用备用模板
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "inflate: specific template failed, fallback by orientation=%s", orientation);
            }
            // The fallback depends only on orientation: any value other than "landscape" gets
            // portrait. So 10010 with a portrait orientation simply retries the same template
            // class once more.
            template = "landscape".equals(orientation) ? new LandscapeRewardVideoTemplate() : new PortraitRewardVideoTemplate();
            rootView = template.createView(context, orientation);
        }

        // 如果仍然失败，返回 null
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: all templates failed, templateNumber=%s", templateNumber);
            }
            return null;
        }

        // 构建并返回模板绑定对象
        return buildComponents(rootView, templateNumber);
    }

    /**
     * 创建模板实例
     *
     * <p>根据模板编号决定使用哪种布局，10110 使用横屏模板</p>
     *
     * @param templateNumber 模板编号
     * @return 模板实例
     */
    @SuppressWarnings("null")
    private BaseRewardVideoTemplate createTemplate(String templateNumber) {
        BaseRewardVideoTemplate template;
        // Any value other than the two known numbers, null included, falls back to the portrait
        // template and logs an error.
        if ("10010".equals(templateNumber)) {
            template = new PortraitRewardVideoTemplate();
        } else if ("10110".equals(templateNumber)) {
            template = new LandscapeRewardVideoTemplate();
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Unknown templateNumber: " + templateNumber + ", using fallback RewardVideoTemplate10010");
            }
            template = new PortraitRewardVideoTemplate();
        }
        return template;
    }

    /**
     * 构建模板组件
     *
     * <p>使用 findViewByName 通过资源名动态获取视图组件</p>
     *
     * @param rootView 模板视图
     * @param templateNumber 模板编号
     * @return 构建的模板绑定对象
     */
    @SuppressWarnings("null")
    private TemplateBinding buildComponents(View rootView, String templateNumber) {
        try {
            NativeViewHolder holder = new NativeViewHolder();
            // Only the video player is found by its generated id; every other part is looked up by
            // name. A wrong type under any name throws a cast error, which the catch turns into a
            // null binding.
            holder.setVideoView((VideoPlayerView) rootView.findViewById(R.id.galrania_video_player));
            holder.setIconImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_video_cover"));
            // Slots are reused for other meanings: main image holds the mute button, media view
            // the close button, title text the download button, description and sponsor the two
            // reward texts, CTA and price the app name and description, close image the app icon,
            // and click area the top toolbar.
            holder.setMainImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_mute"));
            holder.setMediaView(ResourceHelper.findViewByName(rootView, "galrania_iv_close"));
            holder.setTitleText((TextView) ResourceHelper.findViewByName(rootView, "galrania_btn_download"));
            holder.setDescriptionText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_reward_tip"));
            holder.setSponsorText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_reward_status"));
            holder.setCtaText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_app_name"));
            holder.setPriceText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_app_desc"));
            holder.setCloseImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_app_icon"));
            holder.setStoreText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_cta"));
            holder.setAdLogoImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_cover"));
            holder.setFooterText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_title"));
            holder.setAppNameText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_description"));
            holder.setClickArea(ResourceHelper.findViewByName(rootView, "galrania_top_toolbar"));
            // The root-view slot holds the ad card, not the inflated root; the binding keeps that
            // root separately.
            holder.setRootView(ResourceHelper.findViewByName(rootView, "galrania_ad_card"));
            holder.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(rootView, "galrania_ad_choice_view"));
            holder.setComplianceView((ComplianceInfoView) ResourceHelper.findViewByName(rootView, "galrania_compliance_info_view"));
            // Built without a component map, since every part is held in the holder.
            return new TemplateBinding(rootView, holder, templateNumber);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildComponents: exception: %s", e.getMessage());
            }
            return null;
        }
    }

    /**
     * 将广告数据绑定到视图
     *
     * @param binding 模板绑定对象
     * @param data 广告数据
     * @param config 模板配置
     */
    @Override
    public void bind(TemplateBinding binding, AdResponseData data, TemplateConfig config) {
        // 检查必要参数
        NativeViewHolder holder = binding != null ? binding.getHolder() : null;
        // A missing config also aborts, because every step below reads flags from it.
        if (holder == null || data == null || config == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "bind: invalid parameters");
            }
            return;
        }

        // 应用可见性配置
        applyVisibility(holder, config);
        // 绑定内容
        bindContent(holder, data, config);
        // 绑定媒体（视频/图片）
        bindMedia(holder, data, config);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "bind: success, adId=%s", data.getAdId());
        }
    }

    /**
     * Each view is shown or hidden from its own config flag, and both reward texts follow
     * showRewardInfo.
     */
    private void applyVisibility(NativeViewHolder holder, TemplateConfig config) {
        View clickArea = holder.getClickArea();
        if (clickArea != null) {
            clickArea.setVisibility(config.showTopToolbar() ? View.VISIBLE : View.GONE);
        }

        ImageView muteButton = holder.getMainImage();
        if (muteButton != null) {
            muteButton.setVisibility(config.showMuteButton() ? View.VISIBLE : View.GONE);
        }

        View description = holder.getDescriptionText();
        if (description != null) {
            description.setVisibility(config.showRewardInfo() ? View.VISIBLE : View.GONE);
        }

        View sponsor = holder.getSponsorText();
        if (sponsor != null) {
            sponsor.setVisibility(config.showRewardInfo() ? View.VISIBLE : View.GONE);
        }

        View closeButton = holder.getMediaView();
        if (closeButton != null) {
            closeButton.setVisibility(config.showCloseButton() ? View.VISIBLE : View.GONE);
        }

        View cardView = holder.getRootView();
        // The ad card is only ever hidden here, never made visible, so it keeps its current
        // visibility when showAdCard is true.
        if (cardView != null && !config.showAdCard()) {
            cardView.setVisibility(View.GONE);
        }

        View title = holder.getTitleText();
        if (title != null) {
            title.setVisibility(config.showDownloadButton() ? View.VISIBLE : View.GONE);
        }
    }

    private void bindContent(NativeViewHolder holder, AdResponseData data, TemplateConfig config) {

        // Content is written only for parts the config enables, and texts only when non-empty, so
        // disabled or empty fields keep the layout's own content.
        if (config.showAppIcon()) {
            ImageView iconImage = holder.getCloseImage();
            if (iconImage != null) {
                // The icon is loaded with 12f as the third argument, where the native strategy
                // passes 0f.
                ImageBinder.loadImage(iconImage, data.getIconUrl(), 12f);
            }
        }

        if (config.showAppName()) {
            TextView appName = holder.getCtaText();
            if (appName != null) {
                String title = data.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    appName.setText(title);
                }
            }
        }

        if (config.showAppDescription()) {
            TextView appDesc = holder.getPriceText();
            if (appDesc != null) {
                String description = data.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    appDesc.setText(description);
                }
            }
        }

        if (config.showDownloadButton()) {
            TextView cta = holder.getTitleText();
            if (cta != null) {
                String ctaText = data.getCtaText();
                if (!TextUtils.isEmpty(ctaText)) {
                    // The CTA text goes through TextTrimmer.trimTrailingSymbols before it reaches
                    // the download-button view.
                    String trimmedCtaText = TextTrimmer.trimTrailingSymbols(ctaText);
                    cta.setText(trimmedCtaText);
                }
            }
        }
    }

    private void bindMedia(NativeViewHolder holder, AdResponseData data, TemplateConfig config) {
        VideoPlayerView videoView = holder.getVideoView();
        // 应用视频宽高比
        MediaAspectHelper.applyVideoAspect(videoView, data);

        // Runs whatever the config says. The cover view gets the video cover URL with the icon URL
        // as a second URL, and then takes the video's width and height as its aspect.
        ImageHelper.loadImage(holder.getIconImage(),
                data.getVideoCoverUrl(), data.getIconUrl());
        MediaAspectHelper.applyAspect(holder.getIconImage(),
                data.getVideoWidth(), data.getVideoHeight());

        if (config.showMuteButton()) {
            ImageView muteBtn = holder.getMainImage();
            if (muteBtn != null) {
                AdConfig adConfig = data.getAdConfig();
                // A null ad config counts as not muted and selects the un-mute icon.
                String iconName = (adConfig != null && adConfig.isMuted())
                        ? "sun_fun_ad_mute" : "sun_fun_ad_un_mute";
                int iconId = ResourceHelper.getDrawableId(muteBtn.getContext(), iconName);
                // A missing drawable (id 0) leaves the button's current image in place.
                if (iconId != 0) {
                    muteBtn.setImageResource(iconId);
                }
            }
        }
    }
}

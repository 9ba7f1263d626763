/*
 * Builds and fills a portrait or landscape interstitial view that shows either a video or a still
 * image. inflate selects the template from category. If that yields no view, it retries with a
 * portrait or landscape template depending on whether templateNumber equals "landscape".
 * buildComponents stores named views in a NativeViewHolder and passes the media image in a
 * separate map. bind runs visibility, text and media binding in that order. Whether the ad has a
 * video URL decides the media path: the player, cover and mute icon for video, or the media image
 * alone otherwise.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.image.ImageLoader;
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
import com.galrania.sdk.render.template.BaseInterstitialTemplate;
import com.galrania.sdk.render.template.DefaultInterstitialTemplate;
import com.galrania.sdk.render.template.LandscapeInterstitialTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial template strategy.
 * <p>
 * Templates:
 * - InterstitialTemplate20010: Portrait interstitial template
 * - InterstitialTemplate20110: Landscape interstitial template
 * <p>
 * Components (from interstitial template):
 * - galrania_video_player: VideoPlayerView
 * - galrania_iv_cover: Video cover
 * - galrania_iv_media_image: Image for non-video ads
 * - galrania_iv_mute: Mute toggle button
 * - galrania_iv_close: Close button
 * - galrania_tv_app_name: App name
 * - galrania_tv_app_source: App source
 * - galrania_tv_app_desc: App description
 * - galrania_tv_cta: CTA button text
 * - galrania_iv_app_icon: App icon
 * - galrania_ad_choice_view: Ad choice indicator
 * - galrania_compliance_info_view: Compliance info
 * - galrania_interstitial_card: Card container
 * <p>
 * Video ads show the player and its cover; image ads show galrania_iv_media_image instead.
 */
public class InterstitialStrategy implements RenderStrategy {

    private static final String TAG = "InterstitialStrategy";

    /**
     * A null context or templateNumber returns null. templateNumber only steers createView and the
     * fallback orientation, while category picks the first template and becomes the binding's
     * template number.
     */
    @Override
    public TemplateBinding inflate(Context context, String templateNumber,
                                   String category) {
        if (context == null || templateNumber == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: invalid parameters");
            }
            return null;
        }

        BaseInterstitialTemplate template = getTemplate(category);
        View rootView = template.createView(context, templateNumber);

        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "inflate: specific template failed, fallback by orientation=%s", templateNumber);
            }
            // Only the exact string "landscape" selects the landscape fallback; any other value,
            // including a category code, falls back to portrait.
            boolean isLandscape = "landscape".equals(templateNumber);
            template = isLandscape ? new LandscapeInterstitialTemplate() : new DefaultInterstitialTemplate();

            rootView = template.createView(context, templateNumber);
        }

        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: all templates failed, templateNumber=%s", category);
            }
            return null;
        }

        return buildComponents(rootView, category);
    }

    /**
     * "20010" maps to portrait and "20110" to landscape; anything else, including null, logs and
     * gives portrait, so this never returns null.
     */
    private BaseInterstitialTemplate getTemplate(String category) {
        if ("20010".equals(category)) {
            return new DefaultInterstitialTemplate();
        } else if ("20110".equals(category)) {
            return new LandscapeInterstitialTemplate();
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Unknown templateNumber: " + category + ", using fallback InterstitialTemplate20010");
            }
            return new DefaultInterstitialTemplate();
        }
    }

    /**
     * The video player is looked up by R.id directly, while every other view is found by resource
     * name. A wrong cast anywhere throws, and the catch turns it into a null binding.
     */
    private TemplateBinding buildComponents(View rootView, String templateNumber) {
        try {
            NativeViewHolder holder = new NativeViewHolder();
            // Slots do not follow view names: cover in ad-logo, mute in main image, close in media
            // view, app name in CTA text, source in rating, description in price, CTA in store
            // text, icon in close-image and the card in the root slot.
            holder.setVideoView((VideoPlayerView) rootView.findViewById(R.id.galrania_video_player));
            holder.setAdLogoImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_cover"));
            // The media image is not stored in the holder. It travels in the extra map under
            // "interstitial_media_image", the key bindMedia uses to retrieve it.
            ImageView imageContent = (ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_media_image");
            holder.setMainImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_mute"));
            holder.setMediaView(ResourceHelper.findViewByName(rootView, "galrania_iv_close"));
            holder.setCtaText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_app_name"));
            holder.setRatingText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_app_source"));
            holder.setPriceText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_app_desc"));
            holder.setStoreText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_cta"));
            holder.setCloseImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_app_icon"));
            holder.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(rootView, "galrania_ad_choice_view"));
            holder.setComplianceView((ComplianceInfoView) ResourceHelper.findViewByName(rootView, "galrania_compliance_info_view"));
            holder.setRootView(ResourceHelper.findViewByName(rootView, "galrania_interstitial_card"));

            Map<String, View> extra = new HashMap<>();
            extra.put("interstitial_media_image", imageContent);

            return new TemplateBinding(rootView, holder, templateNumber, extra);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildComponents: exception: %s", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Requires a binding with a holder, plus adData and config; otherwise it logs and returns.
     * Visibility, text and media are then bound in that order.
     */
    @Override
    public void bind(TemplateBinding binding, AdResponseData adData, TemplateConfig config) {
        NativeViewHolder holder = (binding != null) ? binding.getHolder() : null;
        if (holder == null || adData == null || config == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "bind: invalid parameters");
            }
            return;
        }

        bindVisibility(holder, adData);
        bindText(holder, adData, config);
        bindMedia(binding, holder, adData, config);

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "bind: success, adId=%s", adData.getAdId());
        }
    }

    /**
     * The holder's media view is always made visible and the mute view is shown only when the ad
     * has a video URL. Description and sponsor text views are always hidden.
     */
    private void bindVisibility(NativeViewHolder holder, AdResponseData adData) {
        View card = holder.getMediaView();
        if (card != null) {
            card.setVisibility(View.VISIBLE);
        }
        ImageView mute = holder.getMainImage();
        if (mute != null) {
            mute.setVisibility(TextUtils.isEmpty(adData.getVideoUrl())
                    ? View.GONE : View.VISIBLE);
        }

        View description = holder.getDescriptionText();
        if (description != null) {
            description.setVisibility(View.GONE);
        }
        View sponsored = holder.getSponsorText();
        if (sponsored != null) {
            sponsored.setVisibility(View.GONE);
        }
    }

    /**
     * The icon loads into holder.getCloseImage() with 12dp corners, and an empty URL clears it.
     * Each text is set only when non-empty, so otherwise the template's text remains; the CTA also
     * drops trailing arrow symbols.
     */
    private void bindText(NativeViewHolder holder, AdResponseData adData,
                          TemplateConfig config) {
        ImageBinder.loadImage(holder.getCloseImage(), adData.getIconUrl(), 12f);

        TextView appName = holder.getCtaText();
        if (appName != null) {
            String title = adData.getTitle();
            if (!TextUtils.isEmpty(title)) {
                appName.setText(title);
            }
        }

        TextView appSource = holder.getRatingText();
        if (appSource != null) {
            String source = adData.getSource();
            if (!TextUtils.isEmpty(source)) {
                appSource.setText(source);
            }
        }

        TextView appDesc = holder.getPriceText();
        if (appDesc != null) {
            String description = adData.getDescription();
            if (!TextUtils.isEmpty(description)) {
                appDesc.setText(description);
            }
        }

        TextView cta = holder.getStoreText();
        if (cta != null) {
            String ctaText = adData.getCtaText();
            if (!TextUtils.isEmpty(ctaText)) {
                cta.setText(TextTrimmer.trimTrailingSymbols(ctaText));
            }
        }
    }

    private void bindMedia(TemplateBinding binding, NativeViewHolder holder,
                           AdResponseData adData, TemplateConfig config) {
        // An ad counts as video whenever getVideoUrl() is non-empty. For example, an ad with both
        // a video URL and an image URL takes the video path, and its image URL is never loaded
        // here.
        boolean isImage = TextUtils.isEmpty(adData.getVideoUrl());

        VideoPlayerView video = holder.getVideoView();
        ImageView cover = holder.getAdLogoImage();
        ImageView imageHolder = binding.findView("interstitial_media_image", ImageView.class);

        if (!isImage) {
            if (video != null) {
                video.setVisibility(View.VISIBLE);
                // The player is made visible before MediaAspectHelper.applyVideoAspect receives it along
                // with the ad data.
                MediaAspectHelper.applyVideoAspect(video, adData);
            }
            if (cover != null) {
                // The cover loads the video cover URL with the icon URL as a second argument, then
                // is sized from the video's reported width and height.
                ImageHelper.loadImage(cover,
                        adData.getVideoCoverUrl(), adData.getIconUrl());
                MediaAspectHelper.applyAspect(cover,
                        adData.getVideoWidth(), adData.getVideoHeight());
            }
            if (imageHolder != null) {
                imageHolder.setVisibility(View.GONE);
            }
        } else {
            // Image ads hide both the player and the cover, so only the media image remains.
            if (video != null) {
                video.setVisibility(View.GONE);
            }
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
            if (imageHolder != null) {
                imageHolder.setVisibility(View.VISIBLE);
                String imageUrl = adData.getImageUrl();
                // An empty image URL leaves the media image visible with whatever it currently
                // shows.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.with(imageHolder.getContext()).load(imageUrl).into(imageHolder);
                }
            }
        }

        ImageView mute = holder.getMainImage();
        // Only video ads update the mute icon; for image ads bindVisibility has already hidden
        // this view.
        if (mute != null && !isImage) {
            AdConfig adConfig = adData.getAdConfig();
            // showCta is true only when an AdConfig exists and reports muted, which selects the
            // muted drawable; a missing AdConfig shows the un-muted one.
            boolean showCta = adConfig != null && adConfig.isMuted()
                    ? true
                    : false;
            String drawableName = showCta ? "sun_fun_ad_mute" : "sun_fun_ad_un_mute";
            int resId = ResourceHelper.getDrawableId(
                    mute.getContext(), drawableName);
            // A resource id of 0 leaves the current icon in place instead of passing that id to
            // setImageResource.
            if (resId != 0) {
                mute.setImageResource(resId);
            }
        }
    }

    /**
     * The only strategy here with a video path, matching the player handling in bindMedia.
     */
    @Override
    public boolean supportsVideo() {
        return true;
    }
}

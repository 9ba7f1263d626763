/*
 * Builds and fills the view tree for a splash ad. inflate picks a splash layout by template number
 * and, if that yields no view, retries with a layout chosen by orientation; buildComponents then
 * collects named child views into a NativeViewHolder and a map of extra views, both wrapped in a
 * TemplateBinding. bind must run after inflate, because it works only on that holder and map.
 * It shows either the video views or the still image, depending on whether the ad has a video URL,
 * and starts image loads through ImageLoader.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.ComplianceInfoView;
import com.galrania.sdk.render.NativeViewHolder;
import com.galrania.sdk.render.RenderStrategy;
import com.galrania.sdk.render.TemplateBinding;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.template.BaseSplashTemplate;
import com.galrania.sdk.render.template.DefaultSplashTemplate;
import com.galrania.sdk.render.template.LandscapeSplashTemplate;

import java.util.HashMap;
import java.util.Map;

public class SplashTemplateStrategy implements RenderStrategy {
    @Override // com.galrania.sdk.render.RenderStrategy
    public boolean isSupported() {
        // Always true, so this strategy never declines a request.
        return true;
    }

    @Override // com.galrania.sdk.render.RenderStrategy
    public TemplateBinding inflate(Context context, String orientation, String templateNumber) {
        // Only context and orientation are required; a null templateNumber is allowed and ends in
        // the default template through selectTemplate.
        if (context == null || orientation == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("SplashTemplateStrategy", "inflate: invalid parameters");
            }
            return null;
        }
        BaseSplashTemplate template = selectTemplate(templateNumber);
        // createView returns null when the layout id is 0 or inflation fails. For example, "30110"
        // with orientation "portrait" gives null, because LandscapeSplashTemplate returns 0 for
        // any orientation other than "landscape".
        View rootView = template.createView(context, orientation);
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SplashTemplateStrategy", "inflate: specific template failed, fallback by orientation=%s", orientation);
            }
            // Only the exact string "landscape" picks the landscape fallback, so "30110" with
            // "portrait" retries as the default layout for portrait. When the default template was
            // picked first and orientation is not "landscape", this repeats the same attempt.
            BaseSplashTemplate fallbackTemplate = "landscape".equals(orientation) ? new LandscapeSplashTemplate() : new DefaultSplashTemplate();
            rootView = fallbackTemplate.createView(context, orientation);
        }
        // Both attempts gave no view, so the caller receives no binding.
        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("SplashTemplateStrategy", "inflate: all templates failed, templateNumber=%s", templateNumber);
            }
            return null;
        }
        // May still return null if collecting the child views throws.
        return buildComponents(rootView, templateNumber);
    }

    private BaseSplashTemplate selectTemplate(String templateNumber) {
        // The literal is compared against the argument, so a null templateNumber falls through
        // safely. Only "30010" and "30110" match; anything else logs an error and uses the default
        // template.
        if ("30010".equals(templateNumber)) {
            return new DefaultSplashTemplate();
        }
        if ("30110".equals(templateNumber)) {
            return new LandscapeSplashTemplate();
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("SplashTemplateStrategy", "Unknown templateNumber: " + templateNumber + ", using fallback SplashTemplate30010");
        }
        return new DefaultSplashTemplate();
    }

    private TemplateBinding buildComponents(View rootView, String templateNumber) {
        // A layout whose view has a different type than a cast expects throws ClassCastException
        // here; the catch below turns that into a null binding.
        try {
            NativeViewHolder holder = new NativeViewHolder();

            // The keys stored here are the names bind later passes to binding.findView, for
            // example "splash_image".
            Map<String, View> playerBridgeViews = new HashMap<>();

            // The video player is found by its compiled id; every other view is looked up by
            // resource name at run time through ResourceHelper.
            holder.setVideoView((VideoPlayerView) rootView.findViewById(R.id.galrania_video_player));
            holder.setAdLogoImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_cover"));
            holder.setMainImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_mute"));

            playerBridgeViews.put("splash_image",       ResourceHelper.findViewByName(rootView, "galrania_splash_image"));
            holder.setMediaView(                        ResourceHelper.findViewByName(rootView, "galrania_splash_skip"));
            holder.setAdChoiceView((AdChoiceView)       ResourceHelper.findViewByName(rootView, "galrania_ad_choice_view"));
            holder.setComplianceView((ComplianceInfoView) ResourceHelper.findViewByName(rootView, "galrania_compliance_info_view"));
            // The holder's root is the named ad-area child, while the inflated layout root is
            // passed to TemplateBinding separately.
            holder.setRootView(                         ResourceHelper.findViewByName(rootView, "galrania_splash_ad_area"));

            playerBridgeViews.put("splash_shake_area", ResourceHelper.findViewByName(rootView, "galrania_splash_shake_area"));
            playerBridgeViews.put("splash_shake_icon", ResourceHelper.findViewByName(rootView, "galrania_splash_shake_icon"));
            playerBridgeViews.put("splash_shake_ring", ResourceHelper.findViewByName(rootView, "galrania_splash_shake_ring"));
            playerBridgeViews.put("splash_shake_text", ResourceHelper.findViewByName(rootView, "galrania_splash_shake_text"));
            playerBridgeViews.put("splash_brand_area", ResourceHelper.findViewByName(rootView, "galrania_splash_brand_area"));

            return new TemplateBinding(rootView, holder, templateNumber, playerBridgeViews);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("SplashTemplateStrategy", "buildComponents error: %s", e.getMessage());
            }
            return null;
        }
    }

    @Override // com.galrania.sdk.render.RenderStrategy
    public void bind(TemplateBinding binding, AdResponseData adData, TemplateConfig config) {
        // A null binding, holder or adData leaves every view untouched.
        NativeViewHolder holder = binding != null ? binding.getHolder() : null;
        if (holder == null || adData == null) {
            return;
        }
        // The path is chosen only by a non-empty video URL; a null or empty one takes the
        // still-image path.
        boolean isVideoAd = !TextUtils.isEmpty(adData.getVideoUrl());
        // Uses the same "splash_image" key that buildComponents stored; the result is null-checked
        // in both paths.
        ImageView splashImage = binding.findView("splash_image", ImageView.class);
        if (isVideoAd) {
            View videoView = holder.getVideoView();
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            // In the video path, the holder's ad-logo slot holds the cover view; it stays visible
            // even when the cover URL is empty and nothing is loaded.
            ImageView coverImage = holder.getAdLogoImage();
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
                String videoCoverUrl = adData.getVideoCoverUrl();
                if (!TextUtils.isEmpty(videoCoverUrl)) {
                    ImageLoader.with(coverImage.getContext()).load(videoCoverUrl).into(coverImage);
                }
            }
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            // Both branches return, so the still-image steps below never run for a video ad.
            View mainImage = holder.getMainImage();
            if (mainImage != null) {
                mainImage.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }

        // Still-image path: the video player and cover are hidden before the splash image is
        // shown.
        View videoView2 = holder.getVideoView();
        if (videoView2 != null) {
            videoView2.setVisibility(View.GONE);
        }
        ImageView coverImage2 = holder.getAdLogoImage();
        if (coverImage2 != null) {
            coverImage2.setVisibility(View.GONE);
        }
        if (splashImage != null) {
            splashImage.setVisibility(View.VISIBLE);
            String imageUrl = adData.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(splashImage.getContext()).load(imageUrl).into(splashImage);
            }
            // From here on, getAdLogoImage returns the splash image instead of the cover view,
            // including on any later bind call with the same binding.
            holder.setAdLogoImage(splashImage);
        }
        View mainImage2 = holder.getMainImage();
        if (mainImage2 != null) {
            mainImage2.setVisibility(View.GONE);
        }
    }
}

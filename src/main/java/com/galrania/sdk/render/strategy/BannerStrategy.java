/*
 * Turns a banner template into a TemplateBinding and fills it with ad data. inflate picks a
 * template by category and retries with DefaultBannerTemplate when createView returns null.
 * buildComponents then looks up named child views and records them both in a NativeViewHolder and
 * in a name-to-view map. bind later reads that map to switch between an image-only layout and a
 * text content layout based on the ad's material type, and sets media view visibility from the
 * config. inflate must run first, since bind works only on the binding it produced.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.ComplianceInfoView;
import com.galrania.sdk.render.NativeViewHolder;
import com.galrania.sdk.render.RenderStrategy;
import com.galrania.sdk.render.TemplateBinding;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.template.BaseBannerTemplate;
import com.galrania.sdk.render.template.DefaultBannerTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner template strategy.
 * <p>
 * Templates:
 * - BannerTemplate50010: Default banner ad template, also used as fallback
 * <p>
 * Components (from BannerTemplate50010):
 * - galrania_banner_image: Banner image
 * - galrania_banner_app_icon: App icon
 * - galrania_banner_title: Title text
 * - galrania_banner_description: Description text
 * - galrania_banner_cta: CTA button text
 * - galrania_banner_close: Close button
 * - galrania_ad_choice_view: Ad choice indicator
 * - galrania_banner_compliance_info_view: Compliance info
 * - galrania_banner_content: Content container
 */
public class BannerStrategy implements RenderStrategy {

    private static final String TAG = "BannerStrategy";

    /**
     * Returns null when context or templateNumber is null, or when no template produces a view.
     * templateNumber goes to createView, while category chooses the template and becomes the
     * binding's template number. A null category is tolerated because getTemplate compares with
     * the literal first.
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

        // getTemplate always returns a DefaultBannerTemplate, so the null-view retry below calls
        // createView on a second instance of the same template.
        BaseBannerTemplate template = getTemplate(category);
        View rootView = template.createView(context, templateNumber);

        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "inflate: specific template failed, fallback to 50010");
            }
            rootView = new DefaultBannerTemplate().createView(context, templateNumber);
        }

        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: all templates failed");
            }
            return null;
        }

        return buildComponents(rootView, category);
    }

    /**
     * Only category "50010" is recognised; any other value, including null, logs an error and
     * still yields the default template, so this never returns null.
     */
    private BaseBannerTemplate getTemplate(String category) {
        if ("50010".equals(category)) {
            return new DefaultBannerTemplate();
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Unknown templateNumber: " + category + ", using fallback BannerTemplate50010");
            }
            return new DefaultBannerTemplate();
        }
    }

    /**
     * A named view of the wrong type makes its cast throw ClassCastException, and the catch turns
     * that or any other failure into a null binding. The templateNumber parameter receives the
     * category string from inflate.
     */
    private TemplateBinding buildComponents(View rootView, String templateNumber) {
        try {
            NativeViewHolder holder = new NativeViewHolder();
            // The keys "banner_image" and "banner_content" are the ones bindMedia reads back
            // through binding.findView, so renaming either side breaks the lookup.
            Map<String, View> views = new HashMap<>();

            ImageView imageView = (ImageView) ResourceHelper.findViewByName(rootView, "galrania_banner_image");
            View contentView = ResourceHelper.findViewByName(rootView, "galrania_banner_content");
            views.put("banner_image", imageView);
            views.put("banner_content", contentView);

            // The banner image is registered both as the holder's cover (ad-logo slot) and in the
            // map. As in the native strategy, slots do not follow view names: icon in close-image,
            // title in footer text, description in app-name, CTA in store text, close in media view.
            holder.setAdLogoImage(imageView);
            holder.setCloseImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_banner_app_icon"));
            holder.setFooterText((TextView) ResourceHelper.findViewByName(rootView, "galrania_banner_title"));
            holder.setAppNameText((TextView) ResourceHelper.findViewByName(rootView, "galrania_banner_description"));
            holder.setStoreText((TextView) ResourceHelper.findViewByName(rootView, "galrania_banner_cta"));
            holder.setMediaView(ResourceHelper.findViewByName(rootView, "galrania_banner_close"));
            holder.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(rootView, "galrania_ad_choice_view"));
            holder.setComplianceView((ComplianceInfoView) ResourceHelper.findViewByName(rootView, "galrania_banner_compliance_info_view"));

            return new TemplateBinding(rootView, holder, templateNumber, views);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildComponents: exception: %s", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Only logs and returns when the binding, its holder, adData or config is null. Media is bound
     * first; then the holder's media view is shown when config.isShowCta() is true and removed
     * from layout with GONE otherwise.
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

        String materialType = adData.getMaterialType();

        bindMedia(binding, holder, adData, materialType);

        View mediaView = holder.getMediaView();
        if (mediaView != null) {
            mediaView.setVisibility(config.isShowCta() ? View.VISIBLE : View.GONE);
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "bind: success, adId=%s, materialType=%s",
                    adData.getAdId(), materialType);
        }
    }

    /**
     * Material type "image" shows the banner image with center crop and hides the content
     * container. Any other value, including null, hides the image and fills the content layout
     * instead.
     */
    private void bindMedia(TemplateBinding binding, NativeViewHolder holder, AdResponseData adData, String materialType) {
        ImageView imageView = binding.findView("banner_image", ImageView.class);
        View contentView = binding.findView("banner_content");

        if ("image".equals(materialType)) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                // With adjust-view-bounds off the view keeps its own size, so CENTER_CROP fills it
                // and trims overflow instead of the view resizing to the bitmap's aspect ratio.
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imageUrl = adData.getImageUrl();
                // An empty image URL leaves whatever the view already shows.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.with(imageView.getContext()).load(imageUrl).into(imageView);
                }
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }

            // The image URL takes priority over the icon URL; for example, with no image URL and
            // an icon URL set, the icon is used. The result loads into holder.getCloseImage() with
            // 8dp corners, and an empty result clears that view.
            String iconUrl = !TextUtils.isEmpty(adData.getImageUrl()) ? adData.getImageUrl() : adData.getIconUrl();
            ImageBinder.loadImage(holder.getCloseImage(), iconUrl, 8f);

            TextView titleView = holder.getFooterText();
            if (titleView != null) {
                String title = adData.getTitle();
                // Empty title, description or CTA values skip setText, so the template's existing
                // text stays in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            TextView descView = holder.getAppNameText();
            if (descView != null) {
                String description = adData.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    descView.setText(description);
                }
            }

            TextView ctaView = holder.getStoreText();
            if (ctaView != null) {
                String cta = adData.getCtaText();
                if (!TextUtils.isEmpty(cta)) {
                    ctaView.setText(cta);
                }
            }
        }
    }

    /**
     * Declares that this strategy has no video path; bind never touches a video view.
     */
    @Override
    public boolean supportsVideo() {
        return false; // BANNER does not support video
    }
}

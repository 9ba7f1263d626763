/*
 * Builds and fills an end card: createTemplate inflates a layout from an end card template, with
 * DefaultEndCardTemplate (layout 90010) as default and fallback, and collects its child views by
 * resource name; bindTemplate then writes the cover image, icon, title, description,
 * call-to-action and close button into those views from the ad data and options. bindTemplate
 * expects the TemplateResult produced by createTemplate. The cover image loads asynchronously and
 * uses the view's tag to drop a bitmap that arrives after the view was rebound to another URL.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.image.LoadCallback;
import com.galrania.sdk.common.log.Logger;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.ComplianceInfoView;
import com.galrania.sdk.render.MediaAspectHelper;
import com.galrania.sdk.render.TemplateOptions;
import com.galrania.sdk.render.TemplateResult;
import com.galrania.sdk.render.TemplateStrategy;
import com.galrania.sdk.render.TemplateViews;
import com.galrania.sdk.render.template.BaseEndCardTemplate;
import com.galrania.sdk.render.template.DefaultEndCardTemplate;

public class EndCardTemplateStrategy implements TemplateStrategy {

    private static final String TAG = "EndCardTemplateStrategy";

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public TemplateResult createTemplate(Context context, String orientation, String templateNumber) {
        // A null context or orientation yields null; a null or unknown templateNumber still
        // inflates DefaultEndCardTemplate.
        if (context == null || orientation == null) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "inflate: invalid parameters");
            }
            return null;
        }

        BaseEndCardTemplate endCardTemplate = createEndCardTemplate(templateNumber);
        View root = endCardTemplate.createView(context, orientation);

        // One retry with a fresh DefaultEndCardTemplate, which repeats the same layout when the
        // first attempt already used that class.
        if (root == null) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "inflate: specific template failed, fallback to EndCardTemplate90010");
            }
            root = new DefaultEndCardTemplate().createView(context, orientation);
        }

        if (root == null) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "inflate: all templates failed, templateNumber=%s", templateNumber);
            }
            return null;
        }
        // The caller's templateNumber is stored even when the fallback layout was used.
        return buildEndCardComponents(root, templateNumber);
    }

    @Override
    public void bindTemplate(TemplateResult inflateResult, AdResponseData adData, TemplateOptions config) {
        // Only components and ad data are required; with null options the cover and close-button
        // steps are skipped but icon and text are still bound.
        TemplateViews components = inflateResult != null ? inflateResult.getComponents() : null;
        if (components == null || adData == null) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "bind: invalid parameters");
            }
            return;
        }

        ImageView coverImage = components.getCoverImage();
        if (coverImage != null && config != null) {
            // Cover visibility follows isShowCloseButton, and the image is only requested when the
            // cover is shown.
            int coverVisibility = config.isShowCloseButton() ? View.VISIBLE : View.GONE;
            coverImage.setVisibility(coverVisibility);
            if (config.isShowCloseButton()) {
                final String coverUrl = getCoverUrl(adData);
                // With no cover URL the view keeps whatever image and tag it already had.
                if (!TextUtils.isEmpty(coverUrl)) {
                    // The tag marks which URL the view currently expects, so a late bitmap is ignored.
                    coverImage.setTag(coverUrl);
                    ImageLoader.with(coverImage.getContext())
                            .load(coverUrl)
                            .fetch(new LoadCallback() {
                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    // Requires a non-null bitmap and a tag still equal to this
                                    // URL, then passes the bitmap's pixel size, e.g. 1280 and 720,
                                    // to applyAspect.
                                    if (bitmap != null && coverUrl.equals(coverImage.getTag())) {
                                        coverImage.setImageBitmap(bitmap);
                                        MediaAspectHelper.applyAspect(coverImage, bitmap.getWidth(), bitmap.getHeight());
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    // A failed load is only logged; the cover stays visible with
                                    // its previous content.
                                    if (Logger.isEnabled()) {
                                        Logger.warn(TAG, "EndCard cover image load failed: %s",
                                                e != null ? e.getMessage() : "unknown");
                                    }
                                }
                            });
                }
            }
        }

        // Icons get a 12 dp corner radius, and an empty icon URL clears the view.
        IconLoader.loadIcon(components.getAppIcon(), adData.getIconUrl(), 12f);

        TextView titleView = components.getTitleText();
        if (titleView != null && !TextUtils.isEmpty(adData.getTitle())) {
            titleView.setText(adData.getTitle());
        }

        TextView descriptionView = components.getDescriptionText();
        if (descriptionView != null && !TextUtils.isEmpty(adData.getDescription())) {
            descriptionView.setText(adData.getDescription());
        }

        TextView ctaView = components.getCtaButton();
        if (ctaView != null && !TextUtils.isEmpty(adData.getCtaText())) {
            // Trailing arrows are stripped from the CTA, so "Download >" shows as "Download".
            ctaView.setText(TextArrowStripper.stripTrailingArrows(adData.getCtaText()));
        }

        View closeBtn = components.getCloseButton();
        if (closeBtn != null && config != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
            int appNameVisibility = config.isShowAppName() ? View.VISIBLE : View.INVISIBLE;
            closeBtn.setVisibility(appNameVisibility);
            if (config.isShowAppName()) {
                // The fade-in animation runs on every bind that shows the button.
                Animation fadeInAnim = AnimationUtils.loadAnimation(closeBtn.getContext(), R.anim.galrania_fade_in_200);
                closeBtn.startAnimation(fadeInAnim);
            }
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "bind: success, adId=%s", adData.getAdId());
        }
    }

    /**
     * Prefers the video cover URL, falling back to the image URL; null ad data yields null, and
     * when both URLs are empty the image URL is returned as it is.
     */
    static String getCoverUrl(AdResponseData adData) {
        if (adData == null) {
            return null;
        }
        String coverUrl = adData.getVideoCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        return adData.getImageUrl();
    }

    /**
     * Every path returns a new DefaultEndCardTemplate; unknown or null numbers are only logged
     * first.
     */
    private BaseEndCardTemplate createEndCardTemplate(String templateNumber) {
        if ("90010".equals(templateNumber)) {
            return new DefaultEndCardTemplate();
        }

        if (Logger.isEnabled()) {
            Logger.error(TAG, "Unknown templateNumber: " + templateNumber
                    + ", using fallback EndCardTemplate90010");
        }
        return new DefaultEndCardTemplate();
    }

    /**
     * Unlike the banner, no extra-view map is stored; a view of the wrong type throws on its cast
     * and the catch turns that into a null result.
     */
    private TemplateResult buildEndCardComponents(View contentView, String templateNumber) {
        try {
            TemplateViews components = new TemplateViews();
            components.setCoverImage((ImageView) ResourceHelper.findViewByName(
                    contentView, "galrania_iv_cover"));
            components.setAppIcon((ImageView) ResourceHelper.findViewByName(
                    contentView, "galrania_iv_app_icon"));
            components.setTitleText((TextView) ResourceHelper.findViewByName(
                    contentView, "galrania_tv_title"));
            components.setDescriptionText((TextView) ResourceHelper.findViewByName(
                    contentView, "galrania_tv_desc"));
            components.setCtaButton((TextView) ResourceHelper.findViewByName(
                    contentView, "galrania_btn_cta"));
            components.setCloseButton(ResourceHelper.findViewByName(contentView, "galrania_iv_close"));
            components.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(
                    contentView, "galrania_ad_choice_view"));
            components.setComplianceInfoView((ComplianceInfoView) ResourceHelper.findViewByName(
                    contentView, "galrania_compliance_info_view"));

            return new TemplateResult(contentView, components, templateNumber);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "buildComponents: exception: %s", e.getMessage());
            }
            return null;
        }
    }
}

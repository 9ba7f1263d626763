/*
 * Builds and fills an end card view from a template. inflate chooses a template by category with
 * DefaultEndCardTemplate as the fallback, and buildComponents stores named child views in a
 * NativeViewHolder inside a TemplateBinding. bind then reads the holder. It fetches a cover bitmap
 * asynchronously into the holder's ad logo view and sizes the view to the bitmap, loads the icon,
 * sets the title, the description and a trimmed CTA, and fades in the media view when the config
 * allows. Unlike the other strategies, bind still runs with a null config and skips only the
 * config-dependent parts.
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
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.ComplianceInfoView;
import com.galrania.sdk.render.MediaAspectHelper;
import com.galrania.sdk.render.NativeViewHolder;
import com.galrania.sdk.render.RenderStrategy;
import com.galrania.sdk.render.TemplateBinding;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.template.BaseEndCardTemplate;
import com.galrania.sdk.render.template.DefaultEndCardTemplate;

/**
 * End card template strategy.
 * <p>
 * Templates:
 * - EndCardTemplate90010: Default end card template, also used as fallback
 * <p>
 * Components (from EndCardTemplate90010):
 * - galrania_iv_cover: Cover image
 * - galrania_iv_app_icon: App icon
 * - galrania_tv_title: Title text
 * - galrania_tv_desc: Description text
 * - galrania_btn_cta: CTA button text
 * - galrania_iv_close: Close button
 * - galrania_ad_choice_view: Ad choice indicator
 * - galrania_compliance_info_view: Compliance info
 * <p>
 * Media view visibility follows config.isShowCta(), with a fade-in animation.
 */
public class EndCardStrategy implements RenderStrategy {

    private static final String TAG = "EndCardTemplateStrategy";

    /**
     * Returns null if context or templateNumber is null, or if both template attempts give no
     * view. The category string, not templateNumber, becomes the binding's template number.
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

        // getTemplate always returns a DefaultEndCardTemplate, so the retry below uses a second
        // instance of the same template.
        BaseEndCardTemplate template = getTemplate(category);
        View rootView = template.createView(context, templateNumber);

        if (rootView == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "inflate: specific template failed, fallback to EndCardTemplate90010");
            }
            rootView = new DefaultEndCardTemplate().createView(context, templateNumber);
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
     * Only "90010" is recognised; anything else, including null, logs and falls back, so a
     * template is always returned.
     */
    private BaseEndCardTemplate getTemplate(String category) {
        if ("90010".equals(category)) {
            return new DefaultEndCardTemplate();
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Unknown templateNumber: " + category + ", using fallback EndCardTemplate90010");
            }
            return new DefaultEndCardTemplate();
        }
    }

    /**
     * A view of the wrong type at any name throws on its cast, and the catch turns that into a
     * null binding. No extra view map is passed here, and bind reads only the holder.
     */
    private TemplateBinding buildComponents(View rootView, String templateNumber) {
        try {
            NativeViewHolder holder = new NativeViewHolder();
            // Slots do not follow view names: cover in ad-logo, icon in close-image, title in
            // footer text, description in app-name, CTA in store text, close in media view.
            holder.setAdLogoImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_cover"));
            holder.setCloseImage((ImageView) ResourceHelper.findViewByName(rootView, "galrania_iv_app_icon"));
            holder.setFooterText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_title"));
            holder.setAppNameText((TextView) ResourceHelper.findViewByName(rootView, "galrania_tv_desc"));
            holder.setStoreText((TextView) ResourceHelper.findViewByName(rootView, "galrania_btn_cta"));
            holder.setMediaView(ResourceHelper.findViewByName(rootView, "galrania_iv_close"));
            holder.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(rootView, "galrania_ad_choice_view"));
            holder.setComplianceView((ComplianceInfoView) ResourceHelper.findViewByName(rootView, "galrania_compliance_info_view"));

            return new TemplateBinding(rootView, holder, templateNumber);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildComponents: exception: %s", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Returns early only when the binding, its holder or adData is null. A null config skips the
     * ad logo and media view blocks but still binds the icon and text.
     */
    @Override
    public void bind(TemplateBinding binding, AdResponseData adData, TemplateConfig config) {
        NativeViewHolder holder = (binding != null) ? binding.getHolder() : null;
        if (holder == null || adData == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "bind: invalid parameters");
            }
            return;
        }

        ImageView adLogo = holder.getAdLogoImage();
        // When isShowAdChoice() is false the ad logo view is set GONE and no image is fetched for
        // it.
        if (adLogo != null && config != null) {
            adLogo.setVisibility(config.isShowAdChoice() ? View.VISIBLE : View.GONE);
            if (config.isShowAdChoice()) {
                // getCoverUrl prefers the video cover URL and otherwise uses the image URL.
                String imageUrl = getCoverUrl(adData);
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The tag guards against a late result landing on a recycled view
                    adLogo.setTag(imageUrl);
                    // fetch hands a Bitmap to the callback instead of binding it directly, so the
                    // view can be sized to the bitmap's width and height.
                    ImageLoader.with(adLogo.getContext()).load(imageUrl).fetch(new LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // If a later bind has tagged the view with a different URL, this
                            // result is dropped; a null bitmap is ignored as well.
                            if (bitmap != null && imageUrl.equals(adLogo.getTag())) {
                                adLogo.setImageBitmap(bitmap);
                                MediaAspectHelper.applyAspect(adLogo, bitmap.getWidth(), bitmap.getHeight());
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.warn(TAG, "EndCard cover image load failed: %s",
                                    e != null ? e.getMessage() : "unknown");
                            }
                        }
                    });
                } else {
                    adLogo.setTag(null);
                    adLogo.setImageBitmap(null);
                }
            }
        }

        // The icon goes into holder.getCloseImage() with 12dp corners; an empty icon URL clears
        // that view instead.
        ImageBinder.loadImage(holder.getCloseImage(), adData.getIconUrl(), 12f);

        TextView jumpText = holder.getFooterText();
        if (jumpText != null) {
            String title = adData.getTitle();
            if (!TextUtils.isEmpty(title)) {
                jumpText.setText(title);
            }
        }

        TextView appNameText = holder.getAppNameText();
        if (appNameText != null) {
            String description = adData.getDescription();
            if (!TextUtils.isEmpty(description)) {
                appNameText.setText(description);
            }
        }

        TextView ctaText = holder.getStoreText();
        if (ctaText != null) {
            String cta = adData.getCtaText();
            if (!TextUtils.isEmpty(cta)) {
                // Trailing arrow symbols are removed, so "Install >" displays as "Install".
                ctaText.setText(TextTrimmer.trimTrailingSymbols(cta));
            }
        }

        View mediaView = holder.getMediaView();
        if (mediaView != null && config != null) {
            // INVISIBLE, unlike the banner's GONE, keeps the media view's space in the layout
            // while it is hidden.
            mediaView.setVisibility(config.isShowCta() ? View.VISIBLE : View.INVISIBLE);
            if (config.isShowCta()) {
                // The fade-in runs each time bind shows the media view, including repeat binds on
                // the same view.
                Animation fadeIn = AnimationUtils.loadAnimation(mediaView.getContext(), R.anim.galrania_fade_in_200);
                mediaView.startAnimation(fadeIn);
            }
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "bind: success, adId=%s", adData.getAdId());
        }
    }

    @Override
    public boolean supportsVideo() {
        return false;
    }

    /**
     * Package-visible helper that returns null for null data, the video cover URL when it is
     * non-empty, and otherwise the image URL, which may itself be empty.
     */
    static String getCoverUrl(AdResponseData data) {
        if (data == null) return null;
        String video = data.getVideoCoverUrl();
        return TextUtils.isEmpty(video) ? data.getImageUrl() : video;
    }
}

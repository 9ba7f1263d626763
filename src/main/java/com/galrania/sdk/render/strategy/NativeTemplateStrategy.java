/*
 * Turns a native-ad template number into an inflated view plus a holder of its parts, then fills
 * those parts from ad data. inflate picks a template class by number, asks it to build the view,
 * and passes the view to buildComponents. buildComponents stores the sub-views it finds in a
 * NativeViewHolder and, for 40030, puts three image views into a name-keyed map inside the
 * TemplateBinding. bind must get the binding that inflate returned, because it reads the template
 * id back from that binding. It uses the id to decide which fields hide when empty, picks a cover
 * URL, fills the 40030 image row when there is no video, and finally switches between video and
 * cover visibility.
 */
package com.galrania.sdk.render.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrania.sdk.common.helper.ResourceHelper;
import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.video.VideoPlayerView;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.AdChoiceView;
import com.galrania.sdk.render.NativeViewHolder;
import com.galrania.sdk.render.RenderStrategy;
import com.galrania.sdk.render.TemplateBinding;
import com.galrania.sdk.render.TemplateConfig;
import com.galrania.sdk.render.template.BaseNativeTemplate;
import com.galrania.sdk.render.template.DefaultNativeTemplate;
import com.galrania.sdk.render.template.NativeTemplateVariant40020;
import com.galrania.sdk.render.template.NativeTemplateVariant40030;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生广告模板策略实现类
 *
 * <p>实现 RenderStrategy 接口，专注于原生广告模板的渲染逻辑。
 * 根据不同的 templateNumber 创建相应的模板实例进行渲染。</p>
 *
 */
public class NativeTemplateStrategy implements RenderStrategy {

    private static final String TAG = "NativeTemplateStrategy";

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
        // A null context returns null before any template is built, so callers must handle a null
        // binding.
        if (context == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: context is null");
            }
            return null;
        }

        // createTemplate never returns null, so success depends only on createView giving a
        // non-null view.
        BaseNativeTemplate template = createTemplate(templateNumber);
        View view = template.createView(context, orientation);
        if (view == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "inflate: template inflate failed for %s", templateNumber);
            }
            return null;
        }
        // The requested number is passed on, not the template actually used. An unknown number
        // such as "40099" therefore gets the default layout but none of the icon, video or
        // image-row lookups, which all check for the exact numbers.
        return buildComponents(view, templateNumber);
    }

    /**
     * 创建模板实例
     *
     * @param templateNumber 模板编号
     * @return 模板实例
     */
    @SuppressWarnings("null")
    private BaseNativeTemplate createTemplate(String templateNumber) {
        BaseNativeTemplate template;
        // Only 40030 and 40020 get their own classes; 40010 and every other value share
        // DefaultNativeTemplate, and the other values also log an error.
        switch (templateNumber) {
            case "40030":
                template = new NativeTemplateVariant40030();
                break;
            case "40020":
                template = new NativeTemplateVariant40020();
                break;
            case "40010":
                template = new DefaultNativeTemplate();
                break;
            default:
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(TAG, "Unknown templateNumber: " + templateNumber + ", using fallback NativeTemplate40010");
                }
                template = new DefaultNativeTemplate();
                break;
        }
        return template;
    }

    /**
     * 构建组件
     *
     * @param view 模板视图
     * @param templateNumber 模板编号
     * @return 构建的模板绑定对象
     */
    @SuppressWarnings("null")
    private TemplateBinding buildComponents(View view, String templateNumber) {
        // Every lookup and cast runs inside one try, so a view of the wrong type under any of
        // these names makes the whole binding null rather than partly filled.
        try {
            NativeViewHolder holder = new NativeViewHolder();
            Map<String, View> componentMap = new HashMap<>();

            // Holder slots do not follow view names: the title view goes into the footer-text
            // slot, the description into app-name, the CTA button into store text, the source into
            // rating text and the cover into ad-logo image, and bind reads each one back through
            // the same slot.
            holder.setFooterText((TextView) ResourceHelper.findViewByName(view, "galrania_native_title"));
            holder.setAppNameText((TextView) ResourceHelper.findViewByName(view, "galrania_native_description"));
            holder.setStoreText((TextView) ResourceHelper.findViewByName(view, "galrania_native_cta_button"));
            holder.setAdChoiceView((AdChoiceView) ResourceHelper.findViewByName(view, "galrania_ad_choice_view"));
            holder.setRatingText((TextView) ResourceHelper.findViewByName(view, "galrania_native_app_source"));
            holder.setAdLogoImage((ImageView) ResourceHelper.findViewByName(view, "galrania_native_cover_image"));

            // Only the icon templates look up the app icon, which goes into the close-image slot;
            // for 40020 that slot stays unset.
            if ("40010".equals(templateNumber) || "40030".equals(templateNumber)) {
                holder.setCloseImage((ImageView) ResourceHelper.findViewByName(view, "galrania_native_app_icon"));
            }

            // The mute button view goes into the main-image slot, which updateVisibility shows
            // only while a video is used.
            if (isVideoTemplate(templateNumber)) {
                holder.setVideoView((VideoPlayerView) ResourceHelper.findViewByName(view, "galrania_native_video_player"));
                holder.setMainImage((ImageView) ResourceHelper.findViewByName(view, "galrania_native_mute_button"));
            }

            // These keys drop the galrania_ prefix and are the ones getImageViews later passes to
            // binding.findView.
            if ("40030".equals(templateNumber)) {
                componentMap.put("native_image_1", ResourceHelper.findViewByName(view, "galrania_native_image_1"));
                componentMap.put("native_image_2", ResourceHelper.findViewByName(view, "galrania_native_image_2"));
                componentMap.put("native_image_3", ResourceHelper.findViewByName(view, "galrania_native_image_3"));
            }

            holder.setRootView(view);
            return new TemplateBinding(view, holder, templateNumber, componentMap);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "buildComponents error: %s", e.getMessage());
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
        // With no holder or no data, bind returns silently; the context comes from the root view
        // because image loading needs it.
        NativeViewHolder holder = binding != null ? binding.getHolder() : null;
        if (holder == null || data == null) {
            return;
        }
        Context context = binding.getRootView() != null ? binding.getRootView().getContext() : null;
        if (context == null) {
            return;
        }
        // The stored template id drives every per-template branch below, so it has to be the same
        // number that was given to inflate.
        String templateNumber = binding.getTemplateId();

        // Computed once and shared by the image-row and visibility steps, so both agree on video
        // versus image mode.
        boolean hasVideo = hasVideo(data);
        ImageView iconImage = holder.getCloseImage();
        // Icon templates hide the icon, description and source views when the value is empty;
        // other templates fill those views without changing their visibility.
        if (isIconTemplate(templateNumber)) {
            setImageOrHide(iconImage, data.getIconUrl());
        } else {
            ImageBinder.loadImage(iconImage, data.getIconUrl(), 0f);
        }

        TextView titleView = holder.getFooterText();
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }
        TextView descView = holder.getAppNameText();
        if (isIconTemplate(templateNumber)) {
            setTextOrHide(descView, data.getDescription());
        } else if (descView != null) {
            descView.setText(data.getDescription());
        }
        TextView sourceView = holder.getRatingText();
        if (isIconTemplate(templateNumber)) {
            setTextOrHide(sourceView, data.getSource());
        } else if (sourceView != null) {
            sourceView.setText(data.getSource());
        }
        TextView ctaView = holder.getStoreText();
        // The CTA text is replaced only when non-empty, so an empty value leaves the text the
        // layout already shows.
        if (ctaView != null && !TextUtils.isEmpty(data.getCtaText())) {
            ctaView.setText(data.getCtaText());
        }

        ImageView coverImage = holder.getAdLogoImage();
        //noinspection deprecation
        String coverUrl = pickCoverUrl(templateNumber, data);
        // When pickCoverUrl yields null or empty, the cover view is left as it was.
        if (coverImage != null && !TextUtils.isEmpty(coverUrl)) {
            ImageLoader.with(context).load(coverUrl).into(coverImage);
        }

        // The three-image row is filled only for 40030 without video; with video, updateVisibility
        // hides and empties it instead.
        if ("40030".equals(templateNumber) && !hasVideo) {
            bindImages(context, binding, data);
        }

        // Runs after all content is set, so the final visibility of the player, cover and mute
        // views depends only on hasVideo.
        updateVisibility(templateNumber, binding, holder, hasVideo);
        
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "bind: success, template=%s", templateNumber);
        }
    }

    /**
     * Video mode needs both the "video" material type and a non-empty video URL; a video ad with
     * an empty URL is treated as an image ad.
     */
    private boolean hasVideo(AdResponseData data) {
        //noinspection deprecation
        return data != null && "video".equals(data.getMaterialType())
                && !TextUtils.isEmpty(data.getVideoUrl());
    }

    @SuppressWarnings("deprecation")
    private String pickCoverUrl(String templateNumber, AdResponseData data) {
        // Video templates try, in order: the video cover (only for video material), the main image
        // URL, then the first non-empty entry of the image list. For example, an empty cover and
        // image URL with the list ["", "b"] gives "b".
        if (isVideoTemplate(templateNumber)) {
            if ("video".equals(data.getMaterialType())) {
                String videoCover = data.getVideoCoverUrl();
                if (!TextUtils.isEmpty(videoCover)) {
                    return videoCover;
                }
            }
            String mainImage = data.getImageUrl();
            if (!TextUtils.isEmpty(mainImage)) {
                return mainImage;
            }
            List<String> images = data.getImageList();
            if (images != null) {
                for (String url : images) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return null;
        }
        // Non-video templates use the image URL as it is, even when it is null.
        return data.getImageUrl();
    }

    @SuppressWarnings("deprecation")
    private void updateVisibility(String templateNumber, TemplateBinding binding, NativeViewHolder holder, boolean hasVideo) {
        // Templates outside isVideoTemplate are skipped, so their views keep the visibility set by
        // the layout.
        if (isVideoTemplate(templateNumber) && holder != null) {
            View videoView = holder.getVideoView();
            ImageView adLogoImage = holder.getAdLogoImage();
            ImageView mainImage = holder.getMainImage();

            // With video, the player and mute button show, the cover hides and, for 40030, the
            // image row is hidden and emptied. Without video, the player and mute button hide and
            // the cover shows.
            if (hasVideo) {
                if (videoView != null) videoView.setVisibility(View.VISIBLE);
                if (adLogoImage != null) adLogoImage.setVisibility(View.GONE);
                if ("40030".equals(templateNumber)) {
                    clearImageViews(binding);
                }
                if (mainImage != null) {
                    mainImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (videoView != null) videoView.setVisibility(View.GONE);
                if (adLogoImage != null) adLogoImage.setVisibility(View.VISIBLE);
                if (mainImage != null) mainImage.setVisibility(View.GONE);
            }
        }
    }

    private boolean isVideoTemplate(String templateNumber) {
        return "40010".equals(templateNumber)
                || "40020".equals(templateNumber)
                || "40030".equals(templateNumber);
    }

    private boolean isIconTemplate(String templateNumber) {
        return "40010".equals(templateNumber) || "40030".equals(templateNumber);
    }

    /**
     * An empty URL hides the view and still passes null to ImageBinder; a non-empty URL makes the
     * view visible before loading.
     */
    private void setImageOrHide(ImageView imageView, String url) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            ImageBinder.loadImage(imageView, null, 0f);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageBinder.loadImage(imageView, url, 0f);
    }

    /**
     * Text is cleared as well as hidden, so a reused view keeps no text from an earlier ad.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    /**
     * count is the smaller of the URL and view counts; slots below count load their URL and the
     * rest are cleared. For example, two URLs fill slots 1 and 2 and hide slot 3.
     */
    private void bindImages(Context context, TemplateBinding binding, AdResponseData data) {
        ImageView[] imageViews = getImageViews(binding);
        List<String> images = collectImageUrls(data);

        // Having no usable URL hides the whole row rather than leaving it with empty slots.
        if (images.isEmpty()) {
            clearImageViews(binding);
            return;
        }

        setImageRowVisible(imageViews, true);

        int count = Math.min(images.size(), imageViews.length);
        int spacing = getDimenOrDefault(context, "galrania_spacing_xs", 4);
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = imageViews[i];
            if (i < count) {
                loadImageAt(context, imageView, images.get(i), i, count, spacing);
            } else {
                clearImageView(imageView);
            }
        }
    }

    private void clearImageViews(TemplateBinding binding) {
        if (binding == null) return;

        ImageView[] imageViews = getImageViews(binding);
        setImageRowVisible(imageViews, false);

        for (ImageView imageView : imageViews) {
            clearImageView(imageView);
        }
    }

    /**
     * Entries may be null; every helper that uses this array checks each entry before touching it.
     */
    private ImageView[] getImageViews(TemplateBinding binding) {
        @SuppressWarnings("null")
        ImageView[] imageViews = {
                binding.findView("native_image_1", ImageView.class),
                binding.findView("native_image_2", ImageView.class),
                binding.findView("native_image_3", ImageView.class)
        };
        return imageViews;
    }

    /**
     * The image list wins, capped at three non-blank entries, and the single image URL is used
     * only when the list gave none. For example, ["", "a", " ", "b", "c", "d"] gives [a, b, c].
     */
    private List<String> collectImageUrls(AdResponseData data) {
        List<String> images = new ArrayList<>(3);
        addValidImages(images, data.getImageList(), 3);
        if (images.isEmpty() && isNotBlank(data.getImageUrl())) {
            images.add(data.getImageUrl());
        }
        return images;
    }

    private void addValidImages(List<String> target, List<String> source, int limit) {
        if (source == null || source.isEmpty()) {
            return;
        }
        for (String value : source) {
            // The limit is checked before each entry, so blank entries never count toward it.
            if (target.size() >= limit) {
                return;
            }
            if (isNotBlank(value)) {
                target.add(value);
            }
        }
    }

    private void loadImageAt(Context context, ImageView imageView, String url, int index, int count, int spacing) {
        if (imageView == null) return;
        imageView.setVisibility(View.VISIBLE);
        layoutImageItem(imageView, index, count, spacing);
        ImageLoader.with(context).load(url).into(imageView);
    }

    private void clearImageView(ImageView imageView) {
        if (imageView == null) return;
        imageView.setVisibility(View.GONE);
        imageView.setTag(null);
        imageView.setImageDrawable(null);
    }

    private void layoutImageItem(ImageView imageView, int index, int count, int spacingPx) {
        android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Only children of a LinearLayout are resized; a view under any other parent keeps its
        // layout.
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
        // Each gap is split between neighbours. With 4px and count 3, half is 2, which gives
        // margins (0,2), (2,2) and (2,0); with count 1, both margins are 0.
        int half = Math.max(0, spacingPx / 2);
        int left = index > 0 ? half : 0;
        int right = index < count - 1 ? half : 0;
        // Zero width with weight 1 makes the visible images share the row width equally.
        params.width = 0;
        params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 1f;
        params.setMargins(left, 0, right, 0);
        imageView.setLayoutParams(params);
    }

    /**
     * Only the parent of the first non-null image view is toggled before the loop stops, so all
     * three images are treated as sharing that one row. If every view is null, nothing changes.
     */
    private void setImageRowVisible(ImageView[] imageViews, boolean visible) {
        for (ImageView imageView : imageViews) {
            if (imageView == null) continue;
            View row = imageView.getParent() instanceof View ? (View) imageView.getParent() : null;
            if (row != null) {
                row.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    /**
     * Whitespace-only strings count as blank, unlike the TextUtils.isEmpty checks used elsewhere.
     */
    private boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Returns pixels either way. A found dimension resource gives its size; otherwise defaultDp is
     * scaled by density and rounded, so 4dp at density 2.75 gives 11px.
     */
    private int getDimenOrDefault(Context context, String dimenName, int defaultDp) {
        int id = ResourceHelper.getResourceId(context, dimenName, "dimen");
        if (id != 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return Math.round(defaultDp * context.getResources().getDisplayMetrics().density);
    }
}

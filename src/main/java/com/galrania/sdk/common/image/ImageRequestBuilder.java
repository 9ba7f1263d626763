/*
 * Collects the options for one image request through chained setters, then hands itself to
 * ImageLoader, either with an ImageViewTarget that binds the result to a view or with a bare
 * callback. roundCorners is the only setter that turns its input into a transformation: it
 * converts dp to pixels with the display density and keeps at most one round-corner entry in the
 * list. into checks the view and URL, tags the view with the URL and shows the placeholder, and
 * only then starts the load, so a later result can be matched against that tag. The
 * package-private getters expose the collected state to other code in the package.
 */
package com.galrania.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载请求构建器
 *
 * <p>使用 Builder 模式构建图片加载请求，支持链式调用。</p>
 */
public class ImageRequestBuilder {

    private static final String TAG = "ImageReqBuilder";

    /** 上下文 */
    private final Context context;

    /** 图片 URL */
    private String url;

    /** 占位图资源 ID */
    private int placeholderRes;

    /** 错误图资源 ID */
    private int errorRes;

    /** 解码配置 */
    private Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;

    /** 是否跳过缓存 */
    private boolean skipCache = false;

    /** 是否淡入效果 */
    private boolean fadeIn = false;

    /** 目标宽度 */
    private int width;

    /** 目标高度 */
    private int height;

    /** 图片变换列表 */
    private final List<ImageTransformation> transformations = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    ImageRequestBuilder(Context context) {
        // Only the application context is kept; here it is used for display metrics when
        // converting dp to pixels.
        this.context = context.getApplicationContext();
    }

    /**
     * 设置图片 URL
     *
     * @param url 图片 URL
     * @return Builder 实例
     */
    public ImageRequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置占位图
     *
     * @param resId 占位图资源 ID
     * @return Builder 实例
     */
    public ImageRequestBuilder placeholder(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    /**
     * 设置加载失败时显示的图片
     *
     * @param resId 错误图资源 ID
     * @return Builder 实例
     */
    public ImageRequestBuilder error(int resId) {
        this.errorRes = resId;
        return this;
    }

    /**
     * 设置圆角半径（单位：dp）
     *
     * @param radiusDp 圆角半径（dp）
     * @return Builder 实例
     */
    public ImageRequestBuilder roundCorners(float radiusDp) {
        // 将 dp 转换为 px
        float radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;

        // 移除已存在的圆角变换
        removeTransformationsOfType(RoundCornerTransformation.class);

        // 添加圆角变换
        transformations.add(new RoundCornerTransformation(radiusPx));

        // For example, 8 dp on a screen with density 2.0 gives a 16 px radius, and calling
        // roundCorners again drops the earlier entry and appends the new one at the end of the
        // list.
        return this;
    }

    /**
     * 移除指定类型的变换
     *
     * @param clazz 变换类型
     */
    private void removeTransformationsOfType(Class<?> clazz) {
        // The loop walks from the end so that removing an element never shifts an index it has not
        // visited yet; isInstance also matches subclasses of the given type.
        for (int i = transformations.size() - 1; i >= 0; i--) {
            if (clazz.isInstance(transformations.get(i))) {
                transformations.remove(i);
            }
        }
    }

    /**
     * 将图片加载到 ImageView
     *
     * <p>加载完成后自动设置到 ImageView，同时处理 ImageView 被回收的情况。</p>
     *
     * @param imageView 目标 ImageView
     */
    public void into(ImageView imageView) {
        // Everything below runs inside this block, so a failure is logged and swallowed rather
        // than thrown to the caller.
        try {
            // 参数校验
            if (imageView == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "into() called with null ImageView");
                }
                return;
            }

            // 校验 URL
            if (url == null || url.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "into() called without URL, setting error image");
                }
                // A missing URL shows the error image directly and starts no load; an error
                // resource of 0 means none was set, so the view is left as it is.
                if (errorRes != 0) {
                    imageView.setImageResource(errorRes);
                }
                return;
            }

            // 创建 ImageViewTarget 并绑定
            ImageViewTarget target = new ImageViewTarget(imageView, url, placeholderRes, errorRes);

            // 检测重复加载：如果同一 ImageView 上已经在加载相同 URL，跳过
            String currentTag = target.getTag();
            // The view's current tag is the URL written by an earlier call's applyUrlTag, and a
            // non-String tag reads as null. When the tag equals this URL, no placeholder is shown
            // and no new load starts.
            if (url.equals(currentTag)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.verbose(TAG, "Same URL already loading, skip: %s",
                            SdkLogger.redactUrl(url));
                }
                return;
            }

            // 绑定 ImageView（设置 URL 标识）
            target.applyUrlTag();
            // 显示占位图
            target.showPlaceholder();

            // 委托给 ImageLoader 执行加载
            ImageLoader.getInstance().executeLoad(this, target, null);

        } catch (Exception e) {
            // Exceptions from validation, tagging or executeLoad end here, and the caller gets no
            // signal beyond the log.
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Error in into()", e);
            }
        }
    }

    /**
     * 加载图片（带回调）
     *
     * <p>仅加载图片，不自动设置到 ImageView。</p>
     *
     * @param callback 加载回调
     */
    public void fetch(LoadCallback callback) {
        try {
            // 参数校验
            if (callback == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "load() called with null callback");
                }
                // A null callback returns quietly, since there is nothing to deliver a result or
                // an error to.
                return;
            }

            // A missing URL is reported through the callback as an IllegalArgumentException, while
            // into falls back to the error image instead.
            if (url == null || url.isEmpty()) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(TAG, "load() called without URL");
                }
                callback.onFailed(new IllegalArgumentException("Image URL is null or empty"));
                return;
            }

            // 委托给 ImageLoader 执行加载
            ImageLoader.getInstance().executeLoad(this, null, callback);

        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Error in load()", e);
            }
            // Any exception thrown while starting the load is passed to the same callback's
            // onFailed.
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * 获取图片 URL
     *
     * @return 图片 URL
     */
    String getUrl() {
        return url;
    }

    /**
     * 获取解码配置
     *
     * @return 解码配置
     */
    Bitmap.Config getDecodeConfig() {
        // ARGB_8888 unless changed. This getter and the ones below are visible only inside this
        // package.
        return decodeConfig;
    }

    /**
     * 是否跳过缓存
     *
     * @return true 表示跳过缓存
     */
    boolean isSkipCache() {
        return skipCache;
    }

    /**
     * 是否淡入效果
     *
     * @return true 表示淡入
     */
    boolean isFadeIn() {
        return fadeIn;
    }

    /**
     * 获取目标宽度
     *
     * @return 目标宽度
     */
    int getWidth() {
        return width;
    }

    /**
     * 获取目标高度
     *
     * @return 目标高度
     */
    int getHeight() {
        return height;
    }

    /**
     * 获取图片变换列表
     *
     * @return 图片变换列表
     */
    List<ImageTransformation> getTransformations() {
        // Returns the builder's own list, not a copy, so changes made through it alter this
        // request's transformations.
        return transformations;
    }
}

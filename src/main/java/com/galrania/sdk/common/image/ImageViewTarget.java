/*
 * Wraps an ImageView in a weak reference together with the URL it should show, and uses the view's
 * tag to record which URL currently owns the view. A request first writes its URL into the tag.
 * When the bitmap or a failure arrives, setBitmap and showError compare the tag with this target's
 * URL and skip the update if another request has since written its own. Every change to the view
 * happens on the main thread, inline when already there and otherwise posted through a main-looper
 * Handler. A view that has been garbage collected turns each operation into a no-op.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galrania.sdk.common.log.SdkLogger;

import java.lang.ref.WeakReference;

/**
 * ImageView 目标包装类
 *
 * <p>对 ImageView 的包装，用于跟踪加载请求与 ImageView 的对应关系，
 * 防止列表视图复用时图片错位的问题。</p>
 */
public class ImageViewTarget {

    private static final String TAG = "ImageViewTarget";

    /** 弱引用，避免内存泄漏 */
    private final WeakReference<ImageView> viewRef;

    /** 加载的 URL（用于标识） */
    private final String url;

    /** 占位图资源 ID */
    private final int placeholderRes;

    /** 错误图资源 ID */
    private final int errorRes;

    /** 主线程 Handler */
    private final Handler handler;

    /**
     * 构造函数
     *
     * @param imageView      目标 ImageView
     * @param url            图片 URL
     * @param placeholderRes 占位图资源 ID
     * @param errorRes       错误图资源 ID
     */
    public ImageViewTarget(ImageView imageView, String url, int placeholderRes, int errorRes) {
        // The weak reference lets the view be collected while a load is still pending, so every
        // method below re-reads it and treats null as nothing to do.
        this.viewRef = new WeakReference<>(imageView);
        this.url = url;
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
        // Bound to the main looper whatever thread builds the target, so posted tasks always run
        // on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 绑定 URL 到 ImageView（设置 Tag）
     *
     * <p>不在主线程时投递到主线程执行。</p>
     */
    public void applyUrlTag() {
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return;
        }

        // Off the main thread the tag is written later, so a getTag or isUrlTagged call made right
        // after this one can still see the previous tag.
        if (isMainThread()) {
            imageView.setTag(url);
        } else {
            handler.post(() -> {
                ImageView view = viewRef.get();
                if (view != null) {
                    view.setTag(url);
                }
            });
        }
    }

    /**
     * 获取当前绑定的 URL
     *
     * @return URL 字符串，如果 ImageView 已被回收则返回 null
     */
    public String getTag() {
        // Reads the tag on whichever thread calls it, without switching to the main thread.
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return null;
        }

        Object tag = imageView.getTag();
        if (tag instanceof String) {
            return (String) tag;
        }
        return null;
    }

    /**
     * 检查 ImageView 的 Tag 是否仍然匹配
     *
     * <p>在加载完成后调用，检查 ImageView 是否已被复用到其他位置。</p>
     *
     * @return true 表示 Tag 匹配，可以安全设置图片
     */
    public boolean isUrlTagged() {
        ImageView imageView = viewRef.get();
        if (imageView == null) {
            return false;
        }

        Object tag = imageView.getTag();
        // A null URL never matches, and a collected view already returned false above, so the
        // callers that set images skip both cases.
        return url != null && url.equals(tag);
    }

    /**
     * 显示占位图
     *
     * <p>在主线程执行。</p>
     */
    public void showPlaceholder() {
        // A resource of 0 means no placeholder. Unlike showError and setBitmap, this path does not
        // check the tag.
        if (placeholderRes == 0) {
            return;
        }

        runOnMainThread(() -> {
            try {
                ImageView imageView = viewRef.get();
                if (imageView != null) {
                    imageView.setImageResource(placeholderRes);
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(TAG, "Error setting placeholder", e);
                }
            }
        });
    }

    /**
     * 显示错误图
     *
     * <p>在主线程执行。</p>
     */
    public void showError() {
        if (errorRes == 0) {
            return;
        }

        runOnMainThread(() -> {
            try {
                ImageView imageView = viewRef.get();
                // The tag check keeps a late failure from replacing the image of a request that
                // has since reused this view.
                if (imageView != null && isUrlTagged()) {
                    imageView.setImageResource(errorRes);
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(TAG, "Error setting error image", e);
                }
            }
        });
    }

    /**
     * 设置 Bitmap 到 ImageView
     *
     * <p>在主线程执行，设置前会检查 Tag 是否匹配。</p>
     *
     * @param bitmap 要设置的 Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        runOnMainThread(() -> {
            try {
                ImageView imageView = viewRef.get();
                if (imageView == null) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.verbose(TAG, "ImageView has been recycled, skip setting bitmap");
                    }
                    return;
                }

                // 检查 Tag 是否匹配
                if (!isUrlTagged()) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.verbose(TAG, "ImageView tag mismatch, skip setting bitmap for: %s",
                                SdkLogger.redactUrl(url));
                    }
                    return;
                }

                // A null or recycled bitmap leaves the view unchanged and does not fall back to
                // the error image.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                    imageView.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(TAG, "Error setting bitmap to ImageView", e);
                }
            }
        });
    }

    /**
     * 在主线程执行任务
     *
     * @param task 要执行的任务
     */
    private void runOnMainThread(Runnable task) {
        // On the main thread the task runs synchronously before this method returns; posted tasks
        // run in the order they were posted.
        if (isMainThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * 检查是否在主线程
     *
     * @return true 表示当前在主线程
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

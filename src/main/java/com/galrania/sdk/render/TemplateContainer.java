/*
 * Wraps one content view in a new FrameLayout that callers add to their layout, and later empties
 * that frame on destroy. The template id is used only in the destroy log.
 */
package com.galrania.sdk.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 模板模式容器
 *
 * 包含一个 FrameLayout，内部放置模板View
 */
public final class TemplateContainer {

    private final String templateId;
    private final FrameLayout container;
    private View contentView;

    TemplateContainer(String templateId, FrameLayout container) {
        this.templateId = templateId;
        this.container = container;
    }

    /**
     * 创建模板容器（自动添加 FrameLayout 包装）
     */
    public static TemplateContainer create(String templateId, View contentView) {
        if (contentView == null) {
            if (SdkLogger.isEnabled()) SdkLogger.warn("Template", "create: contentView is null");
            // A null content view yields null instead of a container, so callers must check the
            // result.
            return null;
        }
        
        // The frame is created with the content view's context.
        FrameLayout container = new FrameLayout(contentView.getContext());
        TemplateContainer tc = new TemplateContainer(templateId, container);
        tc.setContent(contentView);
        return tc;
    }

    /**
     * 获取容器视图（用于添加到界面）
     */
    public FrameLayout getContainer() {
        return container;
    }

    /**
     * 设置内容视图（内部使用）
     */
    void setContent(View contentView) {
        // The view is added to fill the frame. It must not already have a parent, since addView
        // rejects such a child. Calling this again adds a second view beside the first.
        this.contentView = contentView;
        if (container != null && contentView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            container.addView(contentView, params);
        }
    }

    /**
     * 销毁容器
     */
    public void destroy() {
        ViewGroup container = this.container;
        if (container != null) {
            // Removes every child, not only the stored content; the frame itself stays usable and
            // remains wherever the caller attached it.
            container.removeAllViews();
        }
        this.contentView = null;
        if (SdkLogger.isEnabled()) SdkLogger.debug("Template", "Template destroyed: %s", templateId);
    }
}

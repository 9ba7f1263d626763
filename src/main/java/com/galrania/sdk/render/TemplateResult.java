/*
 * Bundles what a strategy's createTemplate produces and later receives in bindTemplate: the root
 * view, the TemplateViews holder, the template number and optional extra views keyed by string.
 * All fields are final, and the extra map is copied and wrapped read-only in the constructor, so
 * the map cannot change after creation. The views it holds are still mutable.
 */
package com.galrania.sdk.render;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板渲染结果的不可变包装类
 * <p>
 * 封装模板的根视图、组件引用（{@link TemplateViews}）和模板编号，
 * 由{@link TemplateStrategy}创建和返回。
 * </p>
 *
 * <h3>使用方式</h3>
 * <pre>
 * TemplateResult result = strategy.createTemplate(context, "1", adPlaceId);
 * if (result != null) {
 *     container.addView(result.getRootView());
 *     // 通过 components 访问各组件进行设置
 *     TemplateViews components = result.getComponents();
 *     if (components != null) {
 *         TextView title = components.getTitleText();
 *     }
 * }
 * </pre>
 */
public final class TemplateResult {

    /**
     * 模板根视图
     * <p>模板的顶层容器视图，包含所有模板组件。</p>
     */
    private final View rootView;

    /**
     * 模板组件容器引用
     * <p>封装模板内所有子视图引用（视频播放器、按钮、文本控件等）。</p>
     */
    private final TemplateViews components;

    /**
     * 创建结果的模板编号
     * <p>标识具体使用的模板变体。</p>
     */
    private final String templateNumber;

    /**
     * 额外视图映射（通用存储，用于策略特定视图）
     * <p>通过键值对访问，避免 TemplateResult 膨胀。</p>
     */
    private final Map extraViews;

    /**
     * 构造模板结果
     *
     * @param rootView       模板根视图
     * @param components     模板组件引用
     * @param templateNumber 创建时的模板变体编号
     */
    public TemplateResult(View rootView, TemplateViews components, String templateNumber) {
        // Passes a null map, which the main constructor turns into an empty map.
        this(rootView, components, templateNumber, null);
    }

    /**
     * 构造模板结果（支持额外的自定义视图）
     *
     * @param rootView       模板根视图
     * @param components     模板组件引用
     * @param templateNumber 创建时的模板变体编号
     * @param extraViews     额外的自定义视图映射（可为 null）
     */
    public TemplateResult(View rootView, TemplateViews components, String templateNumber, Map extraViews) {
        this.rootView = rootView;
        this.components = components;
        this.templateNumber = templateNumber;
        // 防御性拷贝 + 不可变映射
        if (extraViews == null || extraViews.isEmpty()) {
            this.extraViews = Collections.emptyMap();
        } else {
            // Copying first means later changes to the caller's map are not seen here; the wrapper
            // makes put or remove throw UnsupportedOperationException. Entries are stored as
            // given, so every value is expected to be a View for the getters below.
            this.extraViews = Collections.unmodifiableMap(new HashMap(extraViews));
        }
    }

    /**
     * 获取模板根视图
     *
     * @return 模板根视图
     */
    public View getRootView() { return rootView; }

    /**
     * 获取模板组件引用容器
     *
     * @return TemplateViews实例
     */
    public TemplateViews getComponents() { return components; }

    /**
     * 获取创建时的模板变体编号
     *
     * @return 模板编号（如 "1", "2"）
     */
    public String getTemplateNumber() { return templateNumber; }

    /**
     * 获取指定的额外视图
     *
     * @param key 视图键
     * @return 视图对象，不存在则返回 null
     */
    public View getExtraView(String key) {
        // A missing key returns null; the cast assumes the stored value is a View.
        return (View) extraViews.get(key);
    }

    /**
     * 获取指定的额外视图（强类型）
     *
     * @param key 视图键
     * @param expectedType 期望的类型（用于类型安全）
     * @return 视图对象，类型不匹配或不存在则返回 null
     */
    @SuppressWarnings("unchecked")
    public View getExtraView(String key, Class expectedType) {
        View view = (View) extraViews.get(key);
        // Example: if the key holds an ImageView and expectedType is TextView.class, isInstance
        // fails and null is returned rather than a ClassCastException. A null expectedType also
        // gives null.
        if (view != null && expectedType != null && expectedType.isInstance(view)) {
            return (View) expectedType.cast(view);
        }
        return null;
    }
}

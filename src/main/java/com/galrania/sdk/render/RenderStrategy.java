/*
 * The contract TemplateEngine drives for one ad type: inflate builds the template's view tree and
 * collects its parts into a TemplateBinding, bind fills that binding from ad data and a
 * TemplateConfig. TemplateStrategyFactory keeps one instance per ad type, so implementations hold
 * no per-ad state; everything for one ad lives in the binding.
 */
package com.galrania.sdk.render;

import android.content.Context;

import com.galrania.sdk.core.AdResponseData;

/**
 * 模板渲染策略接口
 */
public interface RenderStrategy {

    /**
     * 加载模板视图并收集组件
     *
     * @return 模板绑定结果，失败返回 null
     */
    TemplateBinding inflate(Context context, String orientation, String templateNumber);

    /**
     * 将广告数据绑定到 inflate 返回的模板
     */
    void bind(TemplateBinding binding, AdResponseData adData, TemplateConfig config);

    /**
     * 策略在当前环境是否可用
     */
    default boolean isSupported() {
        return true;
    }

    /**
     * 模板是否带视频播放区域
     */
    default boolean supportsVideo() {
        return true;
    }

    /**
     * 模板是否提供图标视图（TemplateEngine.getImageAccessor 依此返回 null）
     */
    default boolean supportsIconImage() {
        return true;
    }
}

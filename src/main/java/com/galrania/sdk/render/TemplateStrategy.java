package com.galrania.sdk.render;

import android.content.Context;

import com.galrania.sdk.core.AdResponseData;

/**
 * 模板策略接口
 * <p>
 * 定义广告类型的模板创建和绑定契约。
 * 每种广告类型由一个实现类提供。
 * 按广告类型的注册查找由{@link TemplateStrategyFactory}管理。
 * </p>
 */
public interface TemplateStrategy {

    /**
     * 创建广告UI模板
     *
     * @param context        上下文
     * @param templateNumber 模板编号
     * @param adPlaceId      广告位ID
     * @return 模板创建结果，失败返回null
     */
    TemplateResult createTemplate(
            Context context,
            String templateNumber,
            String adPlaceId
    );

    /**
     * 绑定数据到模板
     *
     * @param result       模板创建结果
     * @param adData       广告数据
     * @param options      模板选项
     */
    void bindTemplate(TemplateResult result, AdResponseData adData, TemplateOptions options);

    /**
     * 检查策略是否可用
     *
     * @return 策略可用时返回true
     */
    boolean isAvailable();
}

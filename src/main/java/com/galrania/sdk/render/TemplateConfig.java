/*
 * An immutable set of flags saying which parts of a template to show, built only through Builder,
 * where every flag starts true. Lombok generates boolean getters for the annotated fields;
 * templateId and showFooter have none, and showCloseButton is read through the reward-video
 * accessors, which map each control onto one of these flags. create keeps all defaults, while
 * createMinimal hides the title, description, ad logo, CTA and media.
 */
package com.galrania.sdk.render;

import lombok.Getter;

/**
 * 模板模式配置
 */
public final class TemplateConfig {
    @Getter
    private final boolean showMedia;
    @Getter
    private final boolean showSponsor;
    @Getter
    private final boolean showRating;
    @Getter
    private final boolean showPrice;
    @Getter
    private final boolean showCta;
    @Getter
    private final boolean showAdChoice;
    @Getter
    private final boolean showStore;
    @Getter
    private final boolean showDescription;
    @Getter
    private final boolean showAdLogo;
    /**
     * Copied from Builder, which rejects null, so it is never null.
     */
    private final String templateId;
    @Getter
    private final boolean showTitle;

    private final boolean showFooter;
    private final boolean showCloseButton;

    /**
     * Copies every flag from the builder, so later builder changes do not affect a config that is
     * already built.
     */
    private TemplateConfig(Builder builder) {
        this.templateId = builder.templateId;
        this.showTitle = builder.showTitle;
        this.showDescription = builder.showDescription;
        this.showAdLogo = builder.showAdLogo;
        this.showCta = builder.showCta;
        this.showMedia = builder.showMedia;
        this.showRating = builder.showRating;
        this.showPrice = builder.showPrice;
        this.showSponsor = builder.showSponsor;
        this.showStore = builder.showStore;
        this.showFooter = builder.showFooter;
        this.showCloseButton = builder.showCloseButton;
        this.showAdChoice = builder.showAdChoice;
    }

    // --- 激励视频模板读取的控件开关，按控件含义映射到上面的字段 ---

    /** 关闭按钮 */
    public boolean showCloseButton() { return showCloseButton; }

    /** 顶部工具栏，承载关闭按钮，随关闭按钮开关 */
    public boolean showTopToolbar() { return showCloseButton; }

    /** 静音按钮，属于媒体区域 */
    public boolean showMuteButton() { return showMedia; }

    /** 奖励提示与状态文字，位于 sponsor 位 */
    public boolean showRewardInfo() { return showSponsor; }

    /** 底部应用卡片（商店信息） */
    public boolean showAdCard() { return showStore; }

    /** 下载按钮即 CTA */
    public boolean showDownloadButton() { return showCta; }

    /** 应用图标，品牌图 */
    public boolean showAppIcon() { return showAdLogo; }

    /** 应用名称显示广告标题 */
    public boolean showAppName() { return showTitle; }

    /** 应用描述显示广告描述 */
    public boolean showAppDescription() { return showDescription; }

    /**
     * 快速创建（使用默认展示全部控件）
     */
    public static TemplateConfig create(String templateId) {
        // Throws IllegalArgumentException when templateId is null, through the Builder
        // constructor.
        return new Builder(templateId).build();
    }


    /**
     * 创建极简模板
     */
    public static TemplateConfig createMinimal(String templateId) {
        // The close button and AdChoice settings repeat their true defaults, so only five flags
        // change; rating, price, sponsor, store and footer have no setter and stay shown here too.
        return new Builder(templateId)
                .setShowTitle(false)
                .setShowDescription(false)
                .setShowAdLogo(false)
                .setShowCta(false)
                .setShowMedia(false)
                .setShowCloseButton(true)
                .setShowAdChoice(true)
                .build();
    }

    /**
     * Only seven flags have setters, so showRating, showPrice, showSponsor, showStore and
     * showFooter are true in every built config.
     */
    public static class Builder {
        private final String templateId;

        // --- 默认全部为 true ---
        private boolean showTitle = true;
        private boolean showDescription = true;
        private boolean showAdLogo = true;
        private boolean showCta = true;
        private boolean showMedia = true;
        private boolean showRating = true;
        private boolean showPrice = true;
        private boolean showSponsor = true;
        private boolean showStore = true;
        private boolean showFooter = true;
        private boolean showCloseButton = true;
        private boolean showAdChoice = true;

        public Builder(String templateId) {
            // An empty string passes; only null is rejected.
            if (templateId == null) {
                throw new IllegalArgumentException("templateId cannot be null");
            }
            this.templateId = templateId;
        }

        // --- Setter 方法 ---
        public Builder setShowMedia(boolean show) { this.showMedia = show; return this; }
        public Builder setShowCta(boolean show) { this.showCta = show; return this; }
        public Builder setShowAdChoice(boolean show) { this.showAdChoice = show; return this; }
        public Builder setShowCloseButton(boolean show) { this.showCloseButton = show; return this; }
        public Builder setShowDescription(boolean show) { this.showDescription = show; return this; }
        public Builder setShowAdLogo(boolean show) { this.showAdLogo = show; return this; }
        public Builder setShowTitle(boolean show) { this.showTitle = show; return this; }
        /**
         * Each call returns a new config, so one builder can produce several.
         */
        public TemplateConfig build() {
            return new TemplateConfig(this);
        }
    }
}

/*
 * An immutable set of per-view visibility flags for a template, built once through Builder and
 * read during binding through the isShow getters. Every flag defaults to true in the builder, so
 * an option left unset means the view is shown. The two static factories cover the common cases:
 * everything on, or the media and branding views switched off.
 */
package com.galrania.sdk.render;

/**
 * 模板选项配置
 * 用于配置模板中各视图的显示选项
 */
public final class TemplateOptions {

    /**
     * Never null, because the Builder constructor rejects null before any instance can be built.
     */
    private final String templateId;

    /**
     * 是否显示视频
     */
    private final boolean showVideo;

    /**
     * 是否显示广告图片
     */
    private final boolean showCoverImage;

    /**
     * 是否显示应用图标
     */
    private final boolean showAppIcon;

    /**
     * 是否显示应用名称
     */
    private final boolean showAppName;

    /**
     * 是否显示AdChoice
     */
    private final boolean showAdChoice;

    /**
     * 是否显示标题
     */
    private final boolean showTitle;

    /**
     * 是否显示描述
     */
    private final boolean showDescription;

    /**
     * 是否显示Call-to-Action按钮
     */
    private final boolean showCtaButton;

    /**
     * 是否显示下载按钮
     */
    private final boolean showDownloadButton;

    /**
     * 是否显示顶部工具栏
     */
    private final boolean showTopToolbar;

    /**
     * 是否显示关闭按钮，默认 true
     */
    private final boolean showCloseButton;

    /**
     * 是否显示奖励提示
     */
    private final boolean showRewardTip;

    /**
     * Copies every builder field, so later changes to a Builder do not affect options already
     * built, and one builder can produce several instances.
     */
    private TemplateOptions(Builder builder) {
        this.templateId = builder.templateId;
        this.showVideo = builder.showVideo;
        this.showCoverImage = builder.showCoverImage;
        this.showAppIcon = builder.showAppIcon;
        this.showAppName = builder.showAppName;
        this.showAdChoice = builder.showAdChoice;
        this.showTitle = builder.showTitle;
        this.showDescription = builder.showDescription;
        this.showCtaButton = builder.showCtaButton;
        this.showDownloadButton = builder.showDownloadButton;
        this.showTopToolbar = builder.showTopToolbar;
        this.showCloseButton = builder.showCloseButton;
        this.showRewardTip = builder.showRewardTip;
    }

    /**
     * 快捷创建默认选项
     *
     * @param templateId 模板ID
     * @return 模板选项对象
     */
    public static TemplateOptions create(String templateId) {
        // Every flag keeps its builder default of true.
        return new Builder(templateId).build();
    }

    /**
     * 快捷创建简单选项（隐藏可选视图，仅保留核心功能）
     * <p>
     * 隐藏的项包括：视频、封面图、应用图标、应用名称、AdChoice标签。
     * 保留的项包括：关闭按钮、奖励提示、其余按钮。
     * </p>
     *
     * @param templateId 模板ID
     * @return 模板选项对象
     */
    public static TemplateOptions createWithoutOptionalViews(String templateId) {
        // The two true values equal the defaults, so this differs from create only in the five
        // flags set to false.
        return new Builder(templateId)
                .setShowVideo(false)
                .setShowCoverImage(false)
                .setShowAppIcon(false)
                .setShowAppName(false)
                .setShowAdChoice(false)
                .setShowCloseButton(true)
                .setShowRewardTip(true)
                .build();
    }

    // Getter methods

    public boolean isShowVideo() { return showVideo; }
    public boolean isShowCoverImage() { return showCoverImage; }
    public boolean isShowAppIcon() { return showAppIcon; }
    public boolean isShowAppName() { return showAppName; }
    public boolean isShowAdChoice() { return showAdChoice; }
    public boolean isShowTitle() { return showTitle; }
    public boolean isShowDescription() { return showDescription; }
    public boolean isShowCtaButton() { return showCtaButton; }
    public boolean isShowRewardTip() { return showRewardTip; }
    public boolean isShowDownloadButton() { return showDownloadButton; }
    public boolean isShowCloseButton() { return showCloseButton; }

    /**
     * 模板选项构建器
     */
    public static class Builder {
        /**
         * All flags start as true; flags that have no setter below keep this value in every built
         * instance.
         */
        private final String templateId;
        private boolean showVideo = true;
        private boolean showCoverImage = true;
        private boolean showAppIcon = true;
        private boolean showAppName = true;
        private boolean showAdChoice = true;
        private boolean showTitle = true;
        private boolean showDescription = true;
        private boolean showCtaButton = true;
        private boolean showDownloadButton = true;
        private boolean showTopToolbar = true;
        private boolean showCloseButton = true;
        private boolean showRewardTip = true;

        public Builder(String templateId) {
            if (templateId == null) {
                // The check runs in the constructor, so a Builder never exists without an id and
                // no built instance can carry null.
                throw new IllegalArgumentException("templateId cannot be null");
            }
            this.templateId = templateId;
        }

        /**
         * Setters return this for chaining and may be called in any order or repeatedly; the last
         * value wins, and build copies whatever is current.
         */
        public Builder setShowVideo(boolean show) {
            this.showVideo = show;
            return this;
        }

        public Builder setShowCoverImage(boolean show) {
            this.showCoverImage = show;
            return this;
        }

        public Builder setShowAppIcon(boolean show) {
            this.showAppIcon = show;
            return this;
        }

        public Builder setShowAppName(boolean show) {
            this.showAppName = show;
            return this;
        }

        public Builder setShowAdChoice(boolean show) {
            this.showAdChoice = show;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        public Builder setShowRewardTip(boolean show) {
            this.showRewardTip = show;
            return this;
        }

        public TemplateOptions build() {
            return new TemplateOptions(this);
        }
    }
}

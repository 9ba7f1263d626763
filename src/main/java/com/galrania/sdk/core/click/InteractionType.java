/*
 * Interaction types with the lowercase strings used in ad responses; fromString maps such a string
 * back to its constant.
 */
package com.galrania.sdk.core.click;

/**
 * 交互类型定义，对应广告的跳转方式。
 */
public enum InteractionType {
    BROWSER("browser"),
    WEBVIEW("webview"),
    DEEPLINK("deeplink"),
    APP_STORE("app_store"),
    APK_DOWNLOAD("apk_download"),
    WECHAT_MINI_PROGRAM("wechat_mini_program");

    private final String value;

    InteractionType(String value) {
        this.value = value;
    }

    /**
     * 从字符串解析交互类型，未知值默认返回 BROWSER。
     */
    public static InteractionType fromString(String value) {
        if (value != null) {
            for (InteractionType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
        }
        return BROWSER;
    }

    public String getValue() {
        return value;
    }
}

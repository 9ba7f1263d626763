/*
 * Maps an InteractionType to a fresh handler instance on every call.
 */
package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.core.click.InteractionType;

/**
 * 交互处理器工厂
 * 根据交互类型创建对应的处理器
 */
public class InteractionHandlerFactory {

    /**
     * 创建交互处理器
     *
     * @param interactionType 交互类型
     * @return 对应的交互处理器
     */
    public static InteractionHandler create(InteractionType interactionType) {
        // A null type throws NullPointerException from the switch. Any constant not listed here
        // falls back to BrowserHandler.
        switch (interactionType) {
            case WEBVIEW:
                return new WebViewHandler();
            case DEEPLINK:
                return new DeeplinkHandler();
            case APP_STORE:
                return new AppStoreHandler();
            case APK_DOWNLOAD:
                return new ApkDownloadHandler();
            case WECHAT_MINI_PROGRAM:
                return new WeChatMiniProgramHandler();
            default:
                return new BrowserHandler();
        }
    }
}

/*
 * Handles a webview interaction by opening clickUrl in the external browser through a new
 * BrowserHandler and returning that handler's result unchanged; no in-app web view is created
 * here. A null or empty clickUrl logs a warning and returns a failure result without starting
 * anything.
 */
package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;

public class WebViewHandler implements InteractionHandler {

    private static final String TAG = "WebViewHandler";

    @Override
    public ClickResult handle(ClickContext clickContext, ClickOutcomeCallback outcomeCallback) {
        String clickUrl = clickContext.getClickUrl();
        if (clickUrl != null && !clickUrl.isEmpty()) {
            // Open the click URL in the external browser
            BrowserHandler browserHandler = new BrowserHandler();
            ClickResult result = browserHandler.handle(clickContext, clickUrl);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Opened external browser for webview interaction: %s",
                        SdkLogger.redactUrl(clickUrl));
            }
            return result;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "clickUrl is empty, skip");
        }
        return ClickResult.failure("clickUrl is empty");
    }
}

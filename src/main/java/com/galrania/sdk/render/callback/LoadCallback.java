/*
 * Receives the end card template's clicks: the close image, the ad choice, the compliance elements
 * and the CTA or cover.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface LoadCallback {
    void onCloseClick();
    void onAdChoiceClick();
    void onComplianceClick(AppInfo appInfo, String element);
    void onCtaClick();
}

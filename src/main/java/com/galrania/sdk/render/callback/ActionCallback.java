/*
 * Receives the splash template's events: the end of its video or fallback countdown, the skip
 * label, the privacy, permission and other compliance elements, and a click on the ad.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface ActionCallback {
    void onFinish();
    void onSkipClick();
    void onPrivacyClick(String privacyUrl);
    void onPermissionClick(String permissionUrl);
    void onComplianceClick(AppInfo appInfo, String element);
    void onAdClick();
}

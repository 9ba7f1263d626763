/*
 * Receives the interstitial template's clicks: the ad choice, the CTA, the close image, the mute
 * toggle, the whole card, and the privacy, permission and other compliance elements.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface InteractionCallback {
    void onAdChoiceClick();
    void onCtaClick();
    void onCloseClick();
    void onViewClick(View view);
    void onCardClick();
    void onPrivacyClick(String privacyUrl);
    void onPermissionClick(String permissionUrl);
    void onComplianceClick(AppInfo appInfo, String element);
}

/*
 * Forwards compliance dialog link and permission clicks to openComplianceLink without lifecycle
 * management, since onResult has already paused the splash.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.render.ComplianceDialog;

class LinkCallback implements ComplianceDialog.ComplianceDialogListener {
    private final SplashCallback callback;

    LinkCallback(final SplashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLinkClick(String url) {
        callback.owner.openComplianceLink(url, false);
    }

    @Override
    public void onPermissionClick(String url) {
        callback.owner.openComplianceLink(url, false);
    }
}

/*
 * Turns template actions into display-callback events and compliance flows for the owning
 * SplashStrategy.
 */
package com.galrania.sdk.core;

import android.view.View;

import com.galrania.sdk.render.ComplianceDialog;
import com.galrania.sdk.render.callback.AdActionCallback;

class SplashCallback implements AdActionCallback {

    final SplashStrategy owner;

    SplashCallback(SplashStrategy owner) {
        this.owner = owner;
    }

    /**
     * The template's end counts as a skip followed by a close, while onClose below sends only the
     * close.
     */
    @Override
    public void onEnd() {
        if (owner.brand != null) {
            owner.brand.onAdSkipped();
            owner.brand.onAdClosed();
        }
    }

    /**
     * A start action is reported as an ad click.
     */
    @Override
    public void onStart() {
        owner.notifyAdClicked();
    }

    @Override
    public void onResult(AppInfo appInfo, String elementType) {
        if (owner.templateView == null) {
            return;
        }
        View skipBtn = owner.templateView.getSkipView();
        if (skipBtn == null) {
            return;
        }
        // The splash is paused before the dialog opens, and the dismiss listener resumes it; links
        // inside the dialog use the unmanaged path.
        owner.pauseInternal();
        ComplianceDialog.showComplianceDialog(
                skipBtn.getContext(),
                appInfo,
                new LinkCallback(this),
                dialog -> owner.resumeInternal()
        );
    }

    /**
     * Warning and message links pause the splash themselves while opening.
     */
    @Override
    public void onWarning(String url) {
        owner.openComplianceLink(url, true);
    }

    @Override
    public void onMessage(String url) {
        owner.openComplianceLink(url, true);
    }

    @Override
    public void onClose() {
        if (owner.brand != null) {
            owner.brand.onAdClosed();
        }
    }

}

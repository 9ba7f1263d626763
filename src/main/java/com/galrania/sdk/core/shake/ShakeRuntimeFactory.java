/*
 * Builds the runtime that SplashShakeHelper delegates to. This runtime never produces a live shake
 * handle. When the ad's config turns shake on, it hides the template view named splash_shake_area
 * and drops its click listener. It then logs at debug level if logging is enabled and reports the
 * shake capability to the monitor as unavailable with reason not_packaged. In every case it
 * returns the shared no-op handle.
 */
package com.galrania.sdk.core.shake;

import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.AdConfig;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.TemplateEngine;

abstract class ShakeRuntimeFactory {

    static SplashShakeHelper.ShakeRuntime createRuntime() {
        return new SplashShakeHelper.ShakeRuntime() {
            @Override
            public SplashShakeHelper.ShakeHandle createHandle(ViewGroup container, TemplateEngine engine,
                                                              AdResponseData adData, String slotId,
                                                              String traceId, Runnable onShakeTrigger) {
                // adData cannot be null here because SplashShakeHelper returns early in that case,
                // but a null config skips the whole block and nothing is hidden or reported.
                AdConfig adConfig = adData.getAdConfig();
                // Shake support is not bundled: hide the shake area and report it as unavailable
                if (adConfig != null && adConfig.isShakeEnabled()) {
                    View shakeArea = engine.findView("splash_shake_area");
                    if (shakeArea != null) {
                        shakeArea.setVisibility(View.GONE);
                        // Clearing the listener means a tap on the hidden area reaches no handler
                        // that was set on it before.
                        shakeArea.setOnClickListener(null);
                    }
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("SplashShakeRuntime",
                                "Shake capability is not packaged, skip splash shake");
                    }
                    SdkMonitor.getInstance().reportAdCapabilityUnavailable(
                            "splash", slotId, traceId,
                            adData.getRequestId(), adData.getAdId(), adData.getTemplateNumber(),
                            "shake",
                            "not_packaged");
                }
                return SplashShakeHelper.getNoOpHandle();
            }
        };
    }

}

/*
 * One loaded self-rendered native ad whose views the app lays out itself. register passes those
 * views to a renderer that must already have been injected with setRenderer. Failures before
 * binding go to the render callback's onAdShowFailed, and onDestroy releases the renderer,
 * callback and view.
 */
package com.galrania.sdk.api;

import android.view.View;

import com.galrania.sdk.core.AdErrors;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.NativeSelfRenderAdRenderer;
import com.galrania.sdk.core.SafeCallbackDispatcher;

import java.util.List;

public class GalraNiaNativeSelfRenderAdData extends GalraNiaBaseNativeAdData {

    private NativeSelfRenderAdRenderer.SelfRenderAdListener renderCallback;

    private NativeSelfRenderAdRenderer renderer;

    private View adView;

    public GalraNiaNativeSelfRenderAdData(AdResponseData adData) {
        super(adData);
    }

    public GalraNiaNativeSelfRenderAdData(AdResponseData adData, GalraNiaAdMeta adMeta) {
        super(adData, adMeta);
    }

    private void notifyShowFailed(GalraNiaError error) {
        // Reads the field once into a local so the lambda keeps a non-null reference even if
        // onDestroy clears the field; with no callback the error is dropped.
        NativeSelfRenderAdRenderer.SelfRenderAdListener callback = renderCallback;
        if (callback == null) return;

        SafeCallbackDispatcher.dispatch("NativeSelfRenderAdData.onAdShowFailed",
                () -> callback.onAdShowFailed(this, error));
    }

    @Override
    protected void onDestroy() {
        // The renderer is destroyed before its reference is dropped, so its bindings are torn down
        // and not just forgotten.
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
        renderCallback = null;
        adView = null;
    }

    public void register(View adView, List<View> clickViews, List<View> creativeViews) {
        // Checks run in order: destroyed, null container, missing renderer. Each reports one error
        // and returns without binding.
        if (isDestroyed()) {
            notifyShowFailed(AdErrors.createNotReadyError("DESTROYED"));
            return;
        }
        if (adView == null) {
            notifyShowFailed(AdErrors.createNullContainerError());
            return;
        }
        NativeSelfRenderAdRenderer renderer = this.renderer;
        if (renderer == null) {
            notifyShowFailed(AdErrors.createRenderError("Renderer not available"));
            return;
        }
        // Stored so onDestroy can clear it; the current renderCallback, possibly null, is handed
        // to the renderer with the views.
        this.adView = adView;
        renderer.bindSelfRendering(adView, clickViews, creativeViews, this, renderCallback);
    }

    /**
     * Sets the render callback for this ad data
     */
    public void setRenderCallback(NativeSelfRenderAdRenderer.SelfRenderAdListener callback) {
        this.renderCallback = callback;
    }

    public void setRenderer(NativeSelfRenderAdRenderer renderer) {
        this.renderer = renderer;
    }
}

/*
 * One loaded template native ad whose view is produced by an injected NativeTemplateAdRenderer.
 * render claims renderStarted so that only one render runs, and does the work on the main thread.
 * The app's render callback is wrapped so internal state changes before the app is notified. A
 * view returned by renderTemplate or delivered through onRendered is recorded by setAdView, which
 * marks the ad rendered. Failures reset renderStarted unless a render already succeeded, which
 * allows a retry.
 */
package com.galrania.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrania.sdk.core.AdErrors;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.NativeTemplateAdRenderer;
import com.galrania.sdk.core.SafeCallbackDispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public class GalraNiaNativeTemplateAdData extends GalraNiaBaseNativeAdData {

    private NativeTemplateAdRenderer.NativeTemplateListener renderCallback;

    private NativeTemplateAdRenderer renderer;

    private View adView;

    /**
     * Claimed by compareAndSet in render to reject duplicate calls; reset to false on failure only
     * while rendered is still false.
     */
    private final AtomicBoolean renderStarted = new AtomicBoolean(false);

    /**
     * Set to true once a view is obtained and never cleared, which keeps renderStarted set so
     * later render calls are ignored.
     */
    private final AtomicBoolean rendered = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GalraNiaNativeTemplateAdData(AdResponseData adData) {
        super(adData);
    }

    public GalraNiaNativeTemplateAdData(AdResponseData adData, GalraNiaAdMeta adMeta) {
        super(adData, adMeta);
    }

    public View getAdView() {
        return adView;
    }

    public boolean isRendered() {
        return rendered.get();
    }

    @Override
    protected void onDestroy() {
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
        renderCallback = null;
        adView = null;
    }

    public void render(Context context, String templateId) {
        // Only the first caller proceeds. A second call made during a render or after a success
        // returns without any callback.
        if (!renderStarted.compareAndSet(false, true)) {
            return;
        }

        // On the main thread the render runs synchronously; from other threads it is posted, so
        // the outcome arrives after render returns.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            doRender(context, templateId);
        } else {
            mainHandler.post(() -> doRender(context, templateId));
        }
    }

    /**
     * Also sets renderStarted, so a view set directly blocks any later render call just as a
     * successful render does.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        this.rendered.set(true);
        this.renderStarted.set(true);
    }

    public void setRenderCallback(NativeTemplateAdRenderer.NativeTemplateListener callback) {
        this.renderCallback = callback;
    }

    public void setRenderer(NativeTemplateAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public String toString() {
        return "NativeTemplateAdData{" +
                "adId='" + getAdId() + '\'' +
                ", title='" + getTitle() + '\'' +
                '}';
    }

    private void doRender(Context context, String templateId) {
        // Unlike the other failures, this path leaves renderStarted set, so further render calls
        // on a destroyed ad stay silent.
        if (isDestroyed()) {
            dispatchRenderFail(AdErrors.createRenderError("Ad data destroyed"));
            return;
        }

        if (context == null || templateId == null) {
            failRender(AdErrors.createRenderError("Invalid render parameters"));
            return;
        }

        NativeTemplateAdRenderer renderer = this.renderer;
        if (renderer == null) {
            failRender(AdErrors.createRenderError("Renderer not available"));
            return;
        }
        // The wrapper captures the callback as it is now; a callback set after this point does not
        // receive this render's events.
        NativeTemplateAdRenderer.NativeTemplateListener listener = wrapCallback(renderCallback);

        // A non-null return is taken as the finished view. On null, the outcome is left to the
        // wrapped listener, and renderStarted is reset only if that listener has not already
        // marked the ad rendered.
        View result = renderer.renderTemplate(context, templateId, this, listener);

        if (result != null) {
            setAdView(result);
        } else {
            if (!rendered.get()) {
                renderStarted.set(false);
            }
        }
    }

    private void dispatchRenderFail(GalraNiaError error) {
        // Reads the field once into a local so the lambda keeps a non-null reference; with no
        // callback the error is dropped.
        NativeTemplateAdRenderer.NativeTemplateListener callback = renderCallback;
        if (callback == null) return;

        SafeCallbackDispatcher.dispatch("NativeTemplateAdData.onRenderFail",
                () -> callback.onRenderFail(error));
    }

    /**
     * Each event goes through SafeCallbackDispatcher under a tag naming the event. Internal state
     * is still updated when the app's callback is null.
     */
    private NativeTemplateAdRenderer.NativeTemplateListener wrapCallback(
            NativeTemplateAdRenderer.NativeTemplateListener callback) {
        return new NativeTemplateAdRenderer.NativeTemplateListener() {

            @Override
            public void onRendered(View view) {
                // A null view counts as a failed render and allows a retry, unless an earlier view
                // already succeeded.
                if (view != null) {
                    setAdView(view);
                } else if (!rendered.get()) {
                    renderStarted.set(false);
                }

                if (callback != null) {
                    // The app is notified even when the view is null, so its onRendered receives
                    // the null.
                    SafeCallbackDispatcher.dispatch(
                            "NativeTemplateAdData.onRenderSuccess",
                            () -> callback.onRendered(view));
                }
            }

            @Override
            public void onAdClicked(GalraNiaNativeTemplateAdData adData) {
                if (callback != null) {
                    SafeCallbackDispatcher.dispatch(
                            "NativeTemplateAdData.onAdClicked",
                            () -> callback.onAdClicked(adData));
                }
            }

            @Override
            public void onAdCreativeClicked(GalraNiaNativeTemplateAdData adData) {
                if (callback != null) {
                    SafeCallbackDispatcher.dispatch(
                            "NativeTemplateAdData.onAdCreativeClicked",
                            () -> callback.onAdCreativeClicked(adData));
                }
            }

            @Override
            public void onAdShow(GalraNiaNativeTemplateAdData adData) {
                if (callback != null) {
                    SafeCallbackDispatcher.dispatch(
                            "NativeTemplateAdData.onAdShow",
                            () -> callback.onAdShow(adData));
                }
            }

            @Override
            public void onRenderFail(GalraNiaError error) {
                // The reset happens before the app is notified, so a retry issued from the failure
                // callback is not rejected as a duplicate.
                if (!rendered.get()) {
                    renderStarted.set(false);
                }

                if (callback != null) {
                    SafeCallbackDispatcher.dispatch(
                            "NativeTemplateAdData.onRenderFail",
                            () -> callback.onRenderFail(error));
                }
            }
        };
    }

    /**
     * Used for bad parameters and a missing renderer, so these failures, unlike the destroyed
     * case, leave render callable again.
     */
    private void failRender(GalraNiaError error) {
        if (!rendered.get()) {
            renderStarted.set(false);
        }
        dispatchRenderFail(error);
    }
}

/*
 * Binds the app's own views of one self-render native ad, for
 * GalraNiaNativeSelfRenderAdData.register. Taps on the click views and on the creative views go to
 * ClickManager, and only accepted ones are tracked and reported, as onAdClicked or
 * onAdCreativeClicked; a view in both lists counts as creative. Once the ad view is seen long
 * enough the show is reported and tracked and onAdShow follows. Tracking goes through a
 * NativeAdHolder that reads the ad's ids from AdInfoRegistry. destroy stops the exposure check and
 * takes the click listeners off the views.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.view.View;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdData;
import com.galrania.sdk.core.click.ClickArea;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickManager;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;
import com.galrania.sdk.render.ViewExposureTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生自渲染广告渲染器。
 */
public class NativeSelfRenderAdRenderer {

    /**
     * Interactions and show outcome of one self-render ad.
     */
    public interface SelfRenderAdListener {
        void onAdClicked(GalraNiaNativeSelfRenderAdData adData);

        void onAdCreativeClicked(GalraNiaNativeSelfRenderAdData adData);

        void onAdShow(GalraNiaNativeSelfRenderAdData adData);

        void onAdShowFailed(GalraNiaNativeSelfRenderAdData adData, GalraNiaError error);
    }

    private final NativeAdHolder adHolder = new NativeAdHolder("native_self_render");
    private final ClickManager clickManager = new ClickManager();
    private final List<View> boundViews = new ArrayList<>();
    private ViewExposureTracker exposureTracker;

    public void bindSelfRendering(View adView, List<View> clickViews, List<View> creativeViews,
                                  GalraNiaNativeSelfRenderAdData adData, SelfRenderAdListener callback) {
        // Binding again replaces the previous binding.
        destroy();
        if (clickViews != null) {
            for (View view : clickViews) {
                bindClick(view, adData, ClickArea.CTA, callback);
            }
        }
        // Bound after the click views, so a view in both lists reports creative clicks.
        if (creativeViews != null) {
            for (View view : creativeViews) {
                bindClick(view, adData, ClickArea.CREATIVE, callback);
            }
        }

        AdResponseData ad = adData.getAdData();
        AdConfig adConfig = ad != null ? ad.getAdConfig() : null;
        exposureTracker = ViewExposureTracker.start(adView, () -> {
            // Show start, impression URLs and show result, in that order.
            adHolder.reportExposure(adData);
            adHolder.onAdExposed(adData);
            adHolder.reportShow(adData);
            if (callback != null) {
                callback.onAdShow(adData);
            }
        }, adConfig);
    }

    private void bindClick(View view, GalraNiaNativeSelfRenderAdData adData, ClickArea area,
                           SelfRenderAdListener callback) {
        if (view == null) {
            return;
        }
        boundViews.add(view);
        view.setOnClickListener(v -> {
            Context context = v.getContext();
            ClickContext clickContext = adHolder.createClickContext(context, adData, area,
                    ClickContext.CLICK_SOURCE_USER, DownloadConfirmInterceptorFactory.create(context));
            clickManager.handleClick(clickContext, accepted -> {
                // Sends the click tracking URLs.
                adHolder.reportClick(adData, accepted.getClickSource());
                if (callback == null) {
                    return;
                }
                if (area == ClickArea.CREATIVE) {
                    callback.onAdCreativeClicked(adData);
                } else {
                    callback.onAdClicked(adData);
                }
            });
        });
    }

    public void destroy() {
        if (exposureTracker != null) {
            exposureTracker.stopObserving();
            exposureTracker = null;
        }
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
        clickManager.destroy();
    }
}

/*
 * Thin public facade over the core InterstitialAd. The constructor builds one delegate from the
 * context and slot, and every method forwards straight to it, so load, listener, readiness,
 * showing and destroy state all live in that delegate.
 */
package com.galrania.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.galrania.sdk.core.InterstitialAd;

public class GalraNiaInterstitialAd {

    private final InterstitialAd delegate;

    public GalraNiaInterstitialAd(Context context, GalraNiaInterstitialAdSlot adSlot) {
        this.delegate = new InterstitialAd(context, adSlot);
    }

    public void destroy() {
        delegate.destroy();
    }

    public GalraNiaAdMeta getAdMeta() {
        return delegate.getAdMeta();
    }

    public String getSlotId() {
        return delegate.getSlotId();
    }

    public boolean isReady() {
        return delegate.isAdAvailable();
    }

    public boolean isShowing() {
        return delegate.isShowing();
    }

    public void load() {
        delegate.load();
    }

    public void setListener(GalraNiaInterstitialAdListener listener) {
        delegate.setListener(listener);
    }

    /**
     * Takes an Activity at call time rather than reusing the Context given to the constructor.
     */
    public void show(Activity activity) {
        delegate.show(activity);
    }
}

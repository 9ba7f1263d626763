/*
 * Thin public facade over RewardVideoAdController. The constructor builds one controller from the
 * context and slot, and every method forwards to it unchanged, so load, listener, readiness,
 * showing and destroy state all live in that controller.
 */
package com.galrania.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.galrania.sdk.core.RewardVideoAdController;

public class GalraNiaRewardVideoAd {

    private final RewardVideoAdController delegate;

    public GalraNiaRewardVideoAd(Context context, GalraNiaRewardVideoAdSlot adSlot) {
        this.delegate = new RewardVideoAdController(context, adSlot);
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

    public void setListener(GalraNiaRewardVideoAdListener listener) {
        delegate.setListener(listener);
    }

    /**
     * Takes an Activity at call time rather than reusing the Context passed to the constructor.
     */
    public void show(Activity activity) {
        delegate.show(activity);
    }
}

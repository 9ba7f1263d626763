/*
 * Public splash ad handle that forwards every call to a SplashAdController built from the context
 * and slot in the constructor, and keeps no state of its own. Each method maps one-to-one onto a
 * controller method, so call order and threading follow whatever the controller enforces.
 */
package com.galrania.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.core.SplashAdController;

public class GalraNiaSplashAd {
    private final SplashAdController core;

    public GalraNiaSplashAd(Context context, GalraNiaSplashAdSlot adSlot) {
        core = new SplashAdController(context, adSlot);
    }

    public void setListener(GalraNiaSplashAdListener listener) {
        core.setListener(listener);
    }

    public void load() {
        core.load();
    }

    /**
     * Passes null as the brand view, which is the same as calling the two-argument overload
     * without one.
     */
    public void show(ViewGroup container) {
        core.show(container, null);
    }

    public void show(ViewGroup container, View brandView) {
        core.show(container, brandView);
    }

    public boolean isReady() {
        return core.isReady();
    }

    public boolean isShowing() {
        return core.isShowing();
    }

    public String getSlotId() {
        return core.getSlotId();
    }

    public GalraNiaAdMeta getAdMeta() {
        return core.getAdMeta();
    }

    public void onPause() {
        core.pause();
    }

    public void onResume() {
        core.resume();
    }

    public void destroy() {
        core.destroy();
    }
}

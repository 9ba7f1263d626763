/*
 * Public wrapper that creates a core NativeSelfRenderAd from the context and slot, holds it typed
 * as a NativeSelfRenderAdDelegate, and forwards load, listener, metadata, loading state and destroy
 * to it unchanged.
 */
package com.galrania.sdk.api;

import android.content.Context;

import com.galrania.sdk.core.NativeSelfRenderAd;
import com.galrania.sdk.core.NativeSelfRenderAdDelegate;

public class GalraNiaNativeSelfRenderAd {

    private final NativeSelfRenderAdDelegate delegate;

    public GalraNiaNativeSelfRenderAd(Context context, GalraNiaNativeSelfRenderAdSlot adSlot) {
        this.delegate = new NativeSelfRenderAd(context, adSlot);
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

    public boolean isLoading() {
        return delegate.isLoading();
    }

    public void load() {
        delegate.load();
    }

    public void setListener(GalraNiaNativeSelfRenderAdListener listener) {
        delegate.setListener(listener);
    }
}

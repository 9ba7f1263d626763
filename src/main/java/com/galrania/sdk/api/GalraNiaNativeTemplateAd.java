/*
 * Public wrapper that creates a core NativeTemplateAd from the context and slot, holds it typed as
 * a NativeTemplateAdDelegate, and forwards load, listener, metadata, loading state and destroy to it
 * unchanged.
 */
package com.galrania.sdk.api;

import android.content.Context;

import com.galrania.sdk.core.NativeTemplateAd;
import com.galrania.sdk.core.NativeTemplateAdDelegate;

public class GalraNiaNativeTemplateAd {

    private final NativeTemplateAdDelegate delegate;

    public GalraNiaNativeTemplateAd(Context context, GalraNiaNativeTemplateAdSlot adSlot) {
        this.delegate = new NativeTemplateAd(context, adSlot);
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

    public void setListener(GalraNiaNativeTemplateAdListener listener) {
        delegate.setAdListener(listener);
    }
}

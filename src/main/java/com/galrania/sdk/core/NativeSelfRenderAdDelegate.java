/*
 * Same lifecycle contract as the template ad, for self-render native ads with their own listener
 * type.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdListener;

public interface NativeSelfRenderAdDelegate {

    void setListener(GalraNiaNativeSelfRenderAdListener listener);

    void load();

    boolean isLoading();

    String getSlotId();

    GalraNiaAdMeta getAdMeta();

    void destroy();
}

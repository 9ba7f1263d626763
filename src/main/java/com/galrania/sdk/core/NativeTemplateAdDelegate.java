/*
 * Same lifecycle contract as the self-render ad, for template native ads with their own listener
 * type.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaAdMeta;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdListener;

public interface NativeTemplateAdDelegate {

    void setAdListener(GalraNiaNativeTemplateAdListener adListener);

    void load();

    boolean isLoading();

    String getSlotId();

    GalraNiaAdMeta getAdMeta();

    void destroy();
}

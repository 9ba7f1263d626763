package com.galrania.sdk.common.image;

import android.graphics.Bitmap;

/**
 * Load callback interface.
 */
public interface LoadCallback {

    /**
     * Called when loading succeeds.
     */
    void onLoaded(Bitmap bitmap);

    /**
     * Called when loading fails.
     */
    void onFailed(Exception error);
}

/*
 * Contract for loaders that request an ad for a slot and request id, report the result through a
 * callback, and can be released.
 */
package com.galrania.sdk.core;

import android.app.Activity;

/**
 * 广告加载器接口。
 *
 * <p>实现类负责发起广告请求，并通过 {@link AdProcessCallback} 回调结果。</p>
 */
public interface AdLoader2 {

    long getTimeoutMs();

    String getAdId();

    void loadAd(Activity activity, String slotId, String requestId, AdResponseData adResponseData, AdProcessCallback callback);

    void release();
}

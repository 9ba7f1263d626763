/*
 * Bridges internal AppDownloadCallback events to the public GalraNiaDownloadListener of a native ad.
 * create checks once that the ad is non-null, not destroyed and has a listener, and returns null
 * otherwise. Each event then looks up the listener again through getActiveDownloadListener, so an
 * ad destroyed after creation, or whose listener was cleared, gets no later events. Every delivery
 * goes through SafeCallbackDispatcher under a per-event name. The adId argument of each event is
 * ignored in favor of the captured ad data.
 */
package com.galrania.sdk.core.click.download;

import com.galrania.sdk.api.GalraNiaBaseNativeAdData;
import com.galrania.sdk.api.GalraNiaDownloadListener;
import com.galrania.sdk.api.GalraNiaDownloadProgress;
import com.galrania.sdk.core.AdErrors;
import com.galrania.sdk.core.SafeCallbackDispatcher;

/**
 * 原生广告下载回调适配器。
 * <p>
 * 统一在下载回调链路做公开回调监听器非空校验和 destroy 状态校验，
 * 广告已销毁或监听器为空时不再触发业务侧回调。
 */
public final class NativeDownloadCallbackAdapter {

    private NativeDownloadCallbackAdapter() {
        // 工具类
    }

    /**
     * A null return means the caller receives no callback at all, so callers must accept a null
     * AppDownloadCallback.
     */
    public static AppDownloadCallback create(GalraNiaBaseNativeAdData adData) {
        if (adData == null) {
            return null;
        }
        if (getActiveDownloadListener(adData) == null) {
            return null;
        }
        return new AppDownloadCallback() {
            @Override
            public void onDownloadStarted(String adId) {
                dispatchToCurrentListener(adData, "GalraNiaDownloadListener.onDownloadStart",
                        listener -> listener.onDownloadStart(adData));
            }

            @Override
            public void onDownloadProgress(String adId, int progress) {
                // The internal event carries only a progress value, so the other two constructor
                // arguments are fixed at -1 and 0 on every update. The object is built before the
                // listener check, even when nothing is delivered.
                GalraNiaDownloadProgress downloadProgress = new GalraNiaDownloadProgress(-1L, 0L, progress);
                dispatchToCurrentListener(adData, "GalraNiaDownloadListener.onDownloadProgress",
                        listener -> listener.onDownloadProgress(adData, downloadProgress));
            }

            @Override
            public void onDownloadComplete(String adId, String filePath) {
                dispatchToCurrentListener(adData, "GalraNiaDownloadListener.onDownloadComplete",
                        listener -> listener.onDownloadComplete(adData, filePath));
            }

            @Override
            public void onDownloadFailed(String adId, String error) {
                // The raw error text is wrapped by AdErrors.createDownloadError before it reaches
                // the listener.
                dispatchToCurrentListener(adData, "GalraNiaDownloadListener.onDownloadFailed",
                        listener -> listener.onDownloadFailed(adData, AdErrors.createDownloadError(error)));
            }

            @Override
            public void onInstallStarted(String adId) {
                dispatchToCurrentListener(adData, "GalraNiaDownloadListener.onInstallStarted",
                        listener -> listener.onInstallStarted(adData));
            }
        };
    }

    private static void dispatchToCurrentListener(GalraNiaBaseNativeAdData adData,
                                                  String callbackName,
                                                  DownloadListenerAction action) {
        // The listener is read again on every event rather than captured at create time. A
        // listener replaced on the ad therefore receives the later events, and a destroyed ad
        // receives none.
        GalraNiaDownloadListener listener = getActiveDownloadListener(adData);
        if (listener == null) {
            return;
        }
        SafeCallbackDispatcher.dispatch(callbackName, () -> action.dispatch(listener));
    }

    private static GalraNiaDownloadListener getActiveDownloadListener(GalraNiaBaseNativeAdData adData) {
        // A null ad and a destroyed ad are treated alike: both yield no listener.
        if (adData == null || adData.isDestroyed()) {
            return null;
        }
        return adData.getDownloadListener();
    }

    private interface DownloadListenerAction {
        void dispatch(GalraNiaDownloadListener listener);
    }
}

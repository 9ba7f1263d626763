/*
 * Public banner handle that forwards every call to a BannerAdController built in the constructor.
 * The controller receives this object as owner so listener callbacks can carry it. Callers set a
 * listener, call load and add getBannerView to a container once onAdLoaded fires.
 */
package com.galrania.sdk.api;

import android.content.Context;
import android.view.View;

import com.galrania.sdk.core.BannerAdController;

/**
 * Banner 广告对象。
 * <p>
 * 使用方式：创建 GalraNiaBannerAd，设置监听器，调用 load() 加载广告，
 * 在 {@link GalraNiaBannerAdListener#onAdLoaded(GalraNiaBannerAd)} 回调里把 {@link #getBannerView()}
 * 添加到容器中。
 */
@SuppressWarnings("unused")
public class GalraNiaBannerAd {
    private final BannerAdController controller;

    /**
     * 创建一个 Banner 广告实例。
     */
    public GalraNiaBannerAd(Context context, GalraNiaBannerAdSlot adSlot) {
        this.controller = new BannerAdController(context, adSlot);
        // setOwner runs before any load can start, so every callback the controller fires has the
        // owner available.
        this.controller.setOwner(this);
    }

    /**
     * 设置 Banner 广告监听器。
     */
    public void setListener(GalraNiaBannerAdListener listener) {
        // Listener, loading, readiness, refresh and meta state all live in the controller; this
        // class keeps no state of its own.
        controller.setListener(listener);
    }

    /**
     * 加载 Banner 广告。
     */
    public void load() {
        controller.load();
    }

    /**
     * 返回当前 Banner View。
     */
    public View getBannerView() {
        return controller.getView();
    }

    /**
     * 获取 Banner 广告位 ID。
     */
    public String getSlotId() {
        return controller.getSlotId();
    }

    /**
     * Banner 当前是否已就绪。
     */
    public boolean isReady() {
        return controller.isReady();
    }

    /**
     * Banner 当前是否正在展示。
     */
    public boolean isShowing() {
        return controller.isShowing();
    }

    /**
     * 暂停 Banner 刷新。
     */
    public void pauseRefresh() {
        controller.pauseRefresh();
    }

    /**
     * 恢复 Banner 刷新。
     */
    public void resumeRefresh() {
        controller.resumeRefresh();
    }

    /**
     * 获取广告元信息。
     */
    public GalraNiaAdMeta getAdMeta() {
        return controller.buildAdMeta();
    }

    /**
     * 销毁 Banner。
     */
    public void destroy() {
        // Teardown is left entirely to the controller; the listener interface reports it through
        // onAdDestroyed.
        controller.destroy();
    }
}

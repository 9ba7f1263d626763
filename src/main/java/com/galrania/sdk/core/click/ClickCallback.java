/*
 * Told by ClickManager about each click it accepts, before the click is handed to its handler.
 */
package com.galrania.sdk.core.click;

/**
 * 点击事件回调
 */
public interface ClickCallback {

    /**
     * 点击已被接受（已通过冷却检查），即将分发到对应的 InteractionHandler。
     */
    void onAdClicked(ClickContext clickContext);
}

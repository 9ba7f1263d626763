package com.galrania.sdk.api;

/**
 * SDK 状态枚举。
 */
public enum GalraNiaSdkState {

    /**
     * SDK 尚未初始化。
     */
    NOT_INITIALIZED,

    /**
     * SDK 已初始化。
     */
    INITIALIZED,

    /**
     * SDK 正在启动。
     */
    STARTING,

    /**
     * SDK 已启动。
     */
    STARTED,

    /**
     * 初始化或启动过程中发生错误。
     */
    ERROR
}

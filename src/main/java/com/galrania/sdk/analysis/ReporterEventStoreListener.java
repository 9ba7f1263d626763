package com.galrania.sdk.analysis;

/**
 * Reporter 存储事件监听器。
 *
 * <p>经 ReporterConfig 设置，LogReporter 把它作为 {@link EventObserver} 交给 EventBuffer，
 * 事件入缓冲前回调（已附加公共参数）。
 */
public interface ReporterEventStoreListener extends EventObserver {
}

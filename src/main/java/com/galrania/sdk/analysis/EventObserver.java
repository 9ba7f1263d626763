package com.galrania.sdk.analysis;

/**
 * 内部入库事件观察者。
 *
 * <p>事件通过 {@link EventBuffer} 入缓冲前回调。
 *
 */
public interface EventObserver {

    /**
     * 事件入缓冲前通知（在 processor 线程中调用，已附加公共参数）。
     *
     * @param event 事件记录
     */
    void onEvent(AnalysisEvent event);
}

/*
 * Defines the one entry point every click handler implements. A handler either returns its result
 * directly, or returns pending and reports the real result later through the outcome callback.
 */
package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;

/**
 * 交互处理器接口
 * 根据交互类型执行对应的跳转或交互逻辑
 */
public interface InteractionHandler {

    /**
     * 处理点击交互，并按需接收执行结果回调
     *
     * @param clickContext   点击上下文
     * @param outcomeCallback 结果回调，可为空；异步场景下由下游在实际完成后延迟触发
     * @return 点击处理结果
     * <p>
     * 注意：若 outcomeCallback 为 null，异步 handler 的结果将无处触发。
     * 新增异步 handler 时必须在实现中检查 callback 为 null 时的处理逻辑。
     */
    ClickResult handle(ClickContext clickContext, ClickOutcomeCallback outcomeCallback);

    /**
     * 处理点击交互，不关心是否存在异步结果回调
     */
    default ClickResult handle(ClickContext clickContext) {
        // Passing null means a handler that returns pending cannot deliver its final result.
        return handle(clickContext, null);
    }
}

/*
 * Runs a callback and absorbs anything it throws, including Errors. The Throwable is logged only
 * when SdkLogger is enabled, but it is always passed with the method name to SdkExceptionReporter,
 * so a failing listener cannot break the caller's flow.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.analysis.SdkExceptionReporter;
import com.galrania.sdk.common.log.SdkLogger;

/**
 * 安全回调分发器。
 *
 * <p>Safe callback dispatcher.</p>
 *
 * <p>封装对外监听器回调的安全调用模式，捕获监听器实现可能抛出的异常，
 * 防止异常传播影响 SDK 正常流程。</p>
 *
 * <p>Encapsulates the safe-call pattern for external listener callbacks,
 * catching exceptions thrown by listener implementations to prevent them
 * from disrupting the SDK flow.</p>
 *
 */
public abstract class SafeCallbackDispatcher {

    /**
     * 安全调用回调方法，捕获、记录并上报异常。
     *
     * <p>Invokes a callback method safely, capturing, logging and reporting exceptions.</p>
     *
     * @param methodName 回调方法名（用于日志与上报） / Callback method name (for logging and reporting)
     * @param callback   回调操作（可为null，跳过） / Callback operation (nullable, will be skipped)
     */
    public static void dispatch(String methodName, Runnable callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.run();
        } catch (Throwable t) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SafeCallbackDispatcher", "Exception in callback: " + methodName, t);
            }
            // Reporting happens whether or not logging is enabled, and the Throwable is never
            // rethrown.
            SdkExceptionReporter.reportException(methodName, t);
        }
    }
}

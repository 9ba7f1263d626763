/*
 * Runs a callback action and catches any Throwable it throws, so a failing callback never
 * propagates to the caller. When logging is on, the failure is logged, and it is always reported
 * to CrashReporter under the callback name. A null action does nothing.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.analysis.CrashReporter;
import com.galrania.sdk.common.log.Logger;

/**
 * Executes callback logic with unified exception isolation.
 */
public abstract class SafeCallbackRunner {

    public static void runSafely(String callbackName, Runnable action) {
        if (action == null) return;
        try {
            action.run();
        } catch (Throwable t) {
            if (Logger.isEnabled()) {
                Logger.debug("SafeCallbackDispatcher", "Exception in callback: " + callbackName, t);
            }
            CrashReporter.reportException(callbackName, t);
        }
    }
}

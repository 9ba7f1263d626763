/*
 * Gives the splash ad a shake handle. createHandle checks its arguments and passes the work to one
 * runtime, which ShakeRuntimeFactory builds once. When inputs are missing or the runtime returns
 * null, it falls back to a shared handle whose methods do nothing. Callers therefore always get a
 * non-null handle and can call show, pause and destroy without null checks.
 */
package com.galrania.sdk.core.shake;

import android.view.ViewGroup;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.render.TemplateEngine;

public abstract class SplashShakeHelper {

    public interface ShakeHandle {
        void show();
        void destroy();
        void pause();
    }

    interface ShakeRuntime {
        ShakeHandle createHandle(ViewGroup container, TemplateEngine engine, AdResponseData adData,
                                 String slotId, String traceId, Runnable onShakeTrigger);
    }

    private static final ShakeHandle NOOP_HANDLE = new ShakeHandle() {
        @Override
        public void show() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void pause() {
        }
    };

    /**
     * Built once when the class is initialized and shared by every createHandle call, so the
     * runtime is chosen a single time per process.
     */
    private static final ShakeRuntime shakeRuntime = ShakeRuntimeFactory.createRuntime();

    public static ShakeHandle createHandle(ViewGroup container,
                                              TemplateEngine engine,
                                              AdResponseData adData,
                                              String slotId,
                                              String traceId,
                                              Runnable onShakeTrigger) {
        // A missing container, engine or ad data skips the runtime entirely, so the runtime may
        // assume all three are non-null.
        if (container == null || engine == null || adData == null) {
            return NOOP_HANDLE;
        }
        ShakeHandle handle = shakeRuntime.createHandle(container, engine, adData, slotId, traceId,
                onShakeTrigger);
        return handle != null ? handle : NOOP_HANDLE;
    }

    public static ShakeHandle getNoOpHandle() {
        return NOOP_HANDLE;
    }
}

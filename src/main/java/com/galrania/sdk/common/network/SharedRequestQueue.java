/*
 * Lazily builds one process-wide request queue from a disk cache and a basic network, starts it,
 * and returns that same instance to every caller until shutdown clears it. Creation and clearing
 * both lock on the class, and the field is volatile so the unlocked fast-path read sees a fully
 * built queue.
 */
package com.galrania.sdk.common.network;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.volley.BasicNetwork;
import com.galrania.sdk.common.volley.DiskCache;
import com.galrania.sdk.common.volley.HttpStack;
import com.galrania.sdk.common.volley.RequestQueue;

/**
 * 共享请求队列：类级单例，应用生命周期内复用同一请求队列。
 *
 * <p>调用方通过 {@link #shutdown()} 释放资源。
 */
public abstract class SharedRequestQueue {

    private static volatile RequestQueue sharedQueue;

    /** 获取共享的 RequestQueue（首次调用时创建并启动） */
    public static RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            synchronized (SharedRequestQueue.class) {
                if (sharedQueue == null) {
                    DiskCache cache = new DiskCache();
                    BasicNetwork network = new BasicNetwork(new HttpStack());
                    RequestQueue q = new RequestQueue(cache, network, 10);
                    // The queue is started before it is published to the field, so no caller can
                    // obtain a queue that has not been started.
                    q.start();
                    sharedQueue = q;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("SdkRequestQueue", "Shared RequestQueue started, networkThreads=%d", 10);
                    }
                }
            }
        }
        return sharedQueue;
    }

    /** 关闭共享 RequestQueue（调用后下次 getSharedQueue 会重新创建） */
    public static void shutdown() {
        RequestQueue q;
        synchronized (SharedRequestQueue.class) {
            // The field is swapped to null under the lock and stop runs outside it, so a
            // concurrent getSharedQueue builds a fresh queue instead of returning the one being
            // stopped.
            q = sharedQueue;
            sharedQueue = null;
        }
        if (q != null) {
            q.stop();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("SdkRequestQueue", "Shared RequestQueue stopped");
            }
        }
    }

}

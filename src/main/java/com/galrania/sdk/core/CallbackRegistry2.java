/*
 * Holds at most one reward video callback per loadId and requestId pair in a static concurrent map
 * shared by every caller. A component can register a callback, and another component holding the
 * same two ids can claim it exactly once with take.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for reward video callbacks keyed by loadId + requestId.
 */
public abstract class CallbackRegistry2 {

    private static final Map<String, AdEventHandler> callbacks =
        new ConcurrentHashMap<>();

    /**
     * A null id becomes an empty string, so null and "" give the same key. For example, loadId
     * "L1" with a null requestId gives "L1_".
     */
    private static String buildKey(String loadId, String requestId) {
        return (loadId != null ? loadId : "") + "_" + (requestId != null ? requestId : "");
    }

    public static void register(String loadId, String requestId, AdEventHandler callback) {
        if (callback == null) return;
        callbacks.put(buildKey(loadId, requestId), callback);
    }

    public static AdEventHandler take(String loadId, String requestId) {
        return callbacks.remove(buildKey(loadId, requestId));
    }

    public static void remove(String loadId, String requestId) {
        callbacks.remove(buildKey(loadId, requestId));
    }
}

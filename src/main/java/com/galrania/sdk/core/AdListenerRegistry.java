/*
 * Holds one AdCallback per ad id and request id in a static concurrent map. take() removes the
 * entry as it returns it, so each registration is handed out at most once.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request-scoped in-process listener registry keyed by ad id and request id.
 */
public abstract class AdListenerRegistry {
    private static final Map<String, AdCallback> listeners = new ConcurrentHashMap<>();

    public static void register(String adId, String requestId, AdCallback listener) {
        if (listener == null) {
            // A null listener is ignored and leaves any existing registration in place.
            return;
        }
        listeners.put(key(adId, requestId), listener);
    }

    public static AdCallback take(String adId, String requestId) {
        String key = key(adId, requestId);
        return listeners.remove(key);
    }

    public static void remove(String adId, String requestId) {
        String key = key(adId, requestId);
        listeners.remove(key);
    }

    private static String key(String adId, String requestId) {
        String safeAdId = adId == null ? "" : adId;
        String safeRequestId = requestId == null ? "" : requestId;
        // Null ids become empty strings, so (null, "r") and ("", "r") share the key "_r".
        return safeAdId + "_" + safeRequestId;
    }
}

/*
 * Holds one AdEventHandler per ad in a process-wide ConcurrentHashMap, keyed by loadId and
 * requestId joined with an underscore. A component that knows only those two ids can therefore
 * reach the handler registered for them. A later put under the same key replaces the earlier
 * handler. takeCallback hands a handler out at most once, and removeCallback discards it.
 */
package com.galrania.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全的广告生命周期回调注册表。
 *
 * <p>Thread-safe ad lifecycle callback registry.</p>
 *
 * <p>以 loadId+requestId 为 key 保存对应的控制器回调。</p>
 *
 * <p>Stores the corresponding controller callback indexed by loadId+requestId.</p>
 *
 */
public abstract class CallbackRegistry {

    /** loadId+requestId → AdEventHandler 映射 / loadId+requestId → AdEventHandler map */
    private static final Map<String, AdEventHandler> mcallbackMap = new ConcurrentHashMap<>();

    /**
     * 注册回调（跳过 null）。
     *
     * <p>Registers a callback (skipping null).</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     * @param callback  回调接口 / Callback interface
     */
    public static void putCallback(String loadId, String requestId, AdEventHandler callback) {
        // A null handler is ignored rather than stored, because ConcurrentHashMap rejects null
        // values.
        if (callback == null) {
            return;
        }
        String key = buildKey(loadId, requestId);
        mcallbackMap.put(key, callback);
    }

    /**
     * 取出（并移除）对应广告的回调。
     *
     * <p>Takes (and removes) the callback for the corresponding ad.</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     * @return 回调接口（可能为null） / Callback interface (may be null)
     */
    public static AdEventHandler takeCallback(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        return mcallbackMap.remove(key);
    }

    /**
     * 移除对应广告的回调（不返回）。
     *
     * <p>Removes the callback for the corresponding ad (does not return).</p>
     *
     * @param loadId    加载 ID / Load ID
     * @param requestId 请求 ID / Request ID
     */
    public static void removeCallback(String loadId, String requestId) {
        String key = buildKey(loadId, requestId);
        mcallbackMap.remove(key);
    }

    /**
     * Null ids become empty segments. For example, loadId "L1" with requestId "R9" gives "L1_R9",
     * and with a null requestId it gives "L1_". AdDataCache builds its keys the same way.
     */
    private static String buildKey(String loadId, String requestId) {
        String l = loadId != null ? loadId : "";
        String r = requestId != null ? requestId : "";
        return l + "_" + r;
    }
}

package com.galrania.sdk.analysis;

import org.json.JSONObject;

/**
 * 运行时公共参数来源。
 *
 * <p>ReporterConfig 持有它，EventBuffer 在每个事件入缓冲前调用，取当前的公共参数（含会话 id）。
 */
public interface AdRuntimeConfig {

    /**
     * 获取当前公共参数。
     *
     * @return 公共参数，可为 null
     */
    JSONObject getCommonParams();
}

package com.galrania.sdk.analysis;

import org.json.JSONObject;

/**
 * 公共参数提供者。
 *
 * <p>由调用方实现，事件落库前获取当前的公共参数。返回值为事件的公共参数部分。
 *
 */
public interface CommonParamsProvider {

    /**
     * 获取当前公共参数。
     *
     * @return 公共参数，可为 null
     */
    JSONObject getCommonParams();
}

/*
 * Callback interface that reports whether configuration completed, or failed with a code and
 * message.
 */
package com.galrania.sdk.common.config;

/**
 * 配置监听接口
 */
public interface ConfigListener {
    void onComplete();

    void onFailure(int code, String message);
}

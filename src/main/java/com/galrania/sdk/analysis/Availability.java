package com.galrania.sdk.analysis;

/**
 * 可用性判断接口。
 */
public interface Availability {

    /**
     * 当前能力是否可用。
     *
     * @return true 表示当前可用
     */
    boolean isAvailable();
}

package com.galrania.sdk.analysis;

/**
 * 上传策略：决定当前是否允许上传已落库的事件。
 *
 * <p>LogUploadScheduler 每次上传前询问；默认实现为 {@link UploadGate}。
 */
public interface UploadPolicy {

    /**
     * 当前是否允许上传。
     *
     * @return true 表示允许上传
     */
    boolean isUploadEnabled();
}

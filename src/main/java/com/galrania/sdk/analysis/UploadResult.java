/*
 * Outcome of an upload, split by whether retrying is worthwhile.
 */
package com.galrania.sdk.analysis;

/**
 * 上传结果分级。
 */
public enum UploadResult {
    SUCCESS,
    RETRYABLE_FAILURE,
    NON_RETRYABLE_FAILURE
}

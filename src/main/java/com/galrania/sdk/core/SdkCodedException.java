/*
 * A request failure that already carries an SDK error code, raised while a response is parsed
 * (for example a Content-Type that conflicts with the ad protocol). AdLoader hands its code and
 * message on unchanged instead of mapping the failure to a network or parse error.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.common.volley.VolleyError;

/**
 * 带错误码的请求异常。
 */
@SuppressWarnings("serial")
class SdkCodedException extends VolleyError {

    private final int errorCode;

    /**
     * 协议不匹配，错误码为 {@link AdServerCodes#CODE_AD_MISMATCH}。
     */
    SdkCodedException(String message) {
        this(AdServerCodes.CODE_AD_MISMATCH, message);
    }

    SdkCodedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMessage() {
        return getMessage();
    }
}

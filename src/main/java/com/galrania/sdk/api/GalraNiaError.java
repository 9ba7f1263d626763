/*
 * Immutable pair of an error code and a message, passed to the failure callbacks; neither value is
 * validated, so the message may be null.
 */
package com.galrania.sdk.api;

/**
 * 公开错误信息。
 */
public final class GalraNiaError {
    private final int code;
    private final String message;

    public GalraNiaError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "GalraNiaError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}

/*
 * Immutable outcome of handling a click: success, failure with a message, or pending while the
 * interaction finishes later.
 */
package com.galrania.sdk.core.click;

/**
 * 点击交互处理结果。
 */
public final class ClickResult {

    public enum Status {
        SUCCESS,
        FAILURE,
        PENDING
    }

    /**
     * Success and pending carry no message, so one shared instance of each is reused. Compare with
     * the is methods or getStatus, since failures are distinct instances.
     */
    private static final ClickResult SUCCESS = new ClickResult(Status.SUCCESS, null);
    private static final ClickResult PENDING = new ClickResult(Status.PENDING, null);

    private final Status status;
    private final String message;

    private ClickResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static ClickResult success() {
        return SUCCESS;
    }

    public static ClickResult failure(String message) {
        // Each failure is a new instance holding its own message, which may be null.
        return new ClickResult(Status.FAILURE, message);
    }

    public static ClickResult pending() {
        return PENDING;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isFailure() {
        return status == Status.FAILURE;
    }

    public boolean isPending() {
        return status == Status.PENDING;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

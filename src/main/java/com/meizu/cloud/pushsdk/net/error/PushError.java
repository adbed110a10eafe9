package com.meizu.cloud.pushsdk.net.error;

/** Why a platform request failed: HTTP status (or -1 when no answer came), message and detail. */
public class PushError {
    private final int code;
    private final String message;
    private final String detail;

    public PushError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}

/*
 * Maps the push service host's numeric result codes to named values with a message, and turns one
 * into an ApiException for callers that report failures as exceptions.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Result codes of the push service host. */
public enum ErrorEnum {
    SUCCESS(0, "success"),
    ERROR_ARGUMENTS_INVALID(1, "arguments invalid"),
    ERROR_NO_NETWORK(2, "no network"),
    ERROR_SERVICE_NOT_AVAILABLE(3, "push service not available"),
    ERROR_SERVICE_VERSION_LOW(4, "push service version too low"),
    ERROR_INTERNAL(5, "internal error"),
    ERROR_UNKNOWN(-1, "unknown error");

    private final int code;
    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Linear scan over all values; a code that matches none, such as 7, gives ERROR_UNKNOWN, whose
     * own code is -1.
     */
    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return ERROR_UNKNOWN;
    }

    public int getExternalCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ApiException toApiException() {
        // Builds a new Status from this value's code and message each call, so every exception
        // gets its own Status.
        return new ApiException(new Status(code, message));
    }
}

/*
 * Immutable pair of a status code and an optional message; SUCCESS is one shared code-0 instance,
 * and toString prints a missing message as null.
 */
package com.huawei.hms.support.api.client;

/** Result of an API call: a status code (0 = success) and a message. */
public class Status {
    public static final Status SUCCESS = new Status(0, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Any code of 0 or less passes, so -1 also counts as success.
     */
    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + '}';
    }
}

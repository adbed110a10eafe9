/*
 * Exception that carries a Status, exposing the status and its code to the catcher.
 */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/** Failure of an API call, carrying its {@link Status}. */
public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        // Message is the status code, a colon and a space, then the status message, or nothing
        // after the colon when that is null; a null status throws here.
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }
}

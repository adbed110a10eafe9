/*
 * Holds either a result or a PushError; success and failure each set only one of them. isSuccess
 * checks only that the error is null, so success(null) still counts as success, with a null
 * result. getResult and getData return the same field.
 */
package com.meizu.cloud.pushsdk.network.model;

import com.meizu.cloud.pushsdk.net.error.PushError;

/** Outcome of a platform request: the answer's body on success, else the error. */
public class PushRequest<T> {
    private final T result;
    private final PushError error;

    private PushRequest(T result, PushError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> PushRequest<T> success(T result) {
        return new PushRequest<T>(result, null);
    }

    public static <T> PushRequest<T> failure(PushError error) {
        return new PushRequest<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public T getData() {
        return result;
    }

    public PushError getError() {
        return error;
    }
}

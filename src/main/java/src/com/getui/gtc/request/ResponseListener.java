package com.getui.gtc.request;

import java.util.Map;

/** Outcome of an {@link HttpExecutor} request; each case is optional. */
public interface ResponseListener {

    /** The server answered with content. */
    default void onSuccess(Map<String, String> headers, Map<String, String> content) {
    }

    /** The server answered with a message instead of content. */
    default void onSuccess(String message) {
    }

    default void onFailure(Exception e) {
    }
}

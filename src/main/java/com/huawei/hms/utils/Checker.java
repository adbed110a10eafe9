package com.huawei.hms.utils;

/** Argument checks. */
public final class Checker {
    private Checker() {
    }

    /** Throws IllegalArgumentException with the message when the object is null. */
    public static void checkNonNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Returns the object; throws IllegalStateException with the message when it is null. */
    public static <T> T assertNonNull(T object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
        return object;
    }
}

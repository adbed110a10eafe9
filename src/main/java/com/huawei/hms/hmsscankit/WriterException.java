package com.huawei.hms.hmsscankit;

/**
 * A barcode could not be built from the given content and options.
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    public WriterException(String message, String format) {
        super(message + " (" + format + ")");
    }
}

package com.igexin.net.socket;

public enum MessageCodes {
    START, CONNECTED, REFRESH_STATUS, DISCONNECTED, POLL_TASK_QUEUE, TASK;

    private static final MessageCodes[] CODES = values();

    public static MessageCodes[] codes() {
        return CODES;
    }
}

package com.igexin.base.core.task.event;

public interface Event {
    int getEventType();

    long getTargetId();

    boolean isConsumed();

    void setConsumed(boolean consumed);
}

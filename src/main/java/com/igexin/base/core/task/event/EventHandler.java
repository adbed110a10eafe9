package com.igexin.base.core.task.event;

public interface EventHandler {
    long getId();

    boolean handle(Event event);
}

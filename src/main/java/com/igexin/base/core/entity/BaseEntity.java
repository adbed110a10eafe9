/*
 * An entity serves both as an event and as task data: its event type is its getType code and its
 * target id is always 0.
 */
package com.igexin.base.core.entity;

import com.igexin.base.core.task.event.Event;
import com.igexin.base.framework.task.contract.TaskData;

public abstract class BaseEntity implements Event, TaskData {
    /**
     * The field is volatile, so a flag set on one thread is seen by the others.
     */
    private volatile boolean consumed;

    public abstract void release();

    public abstract int getType();

    @Override
    public int getEventType() {
        return getType();
    }

    @Override
    public long getTargetId() {
        return 0;
    }

    @Override
    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}

package com.igexin.base.core.task.net.socket;

import com.igexin.base.core.entity.BaseEntity;

// event: the socket channel is closed
public class CloseEvent extends BaseEntity {
    public static final int TYPE = 1004;

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

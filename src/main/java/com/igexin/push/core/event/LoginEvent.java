package com.igexin.push.core.event;

import com.igexin.base.core.entity.BaseEntity;

// event: a login is under way
public class LoginEvent extends BaseEntity {
    public static final int TYPE = 1003;

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

package com.igexin.base.core.net;

import com.igexin.base.core.task.Task;

// a task bound to a server address, carrying what is sent there
public abstract class NetTask extends Task {
    public final String address;
    public Object payload;

    protected NetTask(String address) {
        this.address = address;
    }
}

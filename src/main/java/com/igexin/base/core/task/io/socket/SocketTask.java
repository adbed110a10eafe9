package com.igexin.base.core.task.io.socket;

import com.igexin.base.core.net.NetTask;
import com.igexin.base.framework.net.Coder;

// the socket channel to one server address, with the codec its frames pass through
public class SocketTask extends NetTask {
    public final Coder coder;

    public SocketTask(String address, Coder coder) {
        super(address);
        this.coder = coder;
    }

    // brings the shared socket up if it is down
    @Override
    public void execute() {
        com.igexin.net.socket.SocketManager.getInstance().setListener(coder);
        com.igexin.net.socket.SocketManager.getInstance().sendTick();
    }
}

package com.igexin.push.config;

import com.igexin.base.core.task.Task;
import com.igexin.push.core.file.FileStore;

// keeps PushConfig2.remoteInterval as the app set it
public final class PushConfigTask4 extends Task {
    private final PushConfig config;

    public PushConfigTask4(PushConfig config) {
        this.config = config;
    }

    @Override
    public void execute() {
        FileStore.getInstance().put("remoteInterval", PushConfig2.remoteInterval);
        config.savedAt = System.currentTimeMillis();
    }
}

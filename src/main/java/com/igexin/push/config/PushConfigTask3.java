package com.igexin.push.config;

import com.igexin.base.core.task.Task;
import com.igexin.push.core.file.FileStore;

// keeps PushConfig2.remoteCount as the app set it
public final class PushConfigTask3 extends Task {
    private final PushConfig config;

    public PushConfigTask3(PushConfig config) {
        this.config = config;
    }

    @Override
    public void execute() {
        FileStore.getInstance().put("remoteCount", PushConfig2.remoteCount);
        config.savedAt = System.currentTimeMillis();
    }
}

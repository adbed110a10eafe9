package com.igexin.push.config;

import com.igexin.base.core.task.Task;

// keeps a fetched text in PushConfig (idcJson)
public final class IdcConfigSaveTask extends Task {
    private final PushConfig config;
    private final String json;

    public IdcConfigSaveTask(PushConfig config, String json) {
        this.config = config;
        this.json = json;
    }

    @Override
    public void execute() {
        config.idcJson = json;
        config.savedAt = System.currentTimeMillis();
    }
}

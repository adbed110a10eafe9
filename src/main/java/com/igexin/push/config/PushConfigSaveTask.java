package com.igexin.push.config;

import com.igexin.base.core.task.Task;

// keeps a fetched text in PushConfig (configJson)
public final class PushConfigSaveTask extends Task {
    private final PushConfig config;
    private final String json;

    public PushConfigSaveTask(PushConfig config, String json) {
        this.config = config;
        this.json = json;
    }

    @Override
    public void execute() {
        config.configJson = json;
        config.savedAt = System.currentTimeMillis();
    }
}

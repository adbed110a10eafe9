package com.huawei.updatesdk.core.service.factory.bean;

/** Result of a store request: onBackgroundResult on the worker thread, then onResult on the main thread. */
public interface TaskCallback {
    void onResult(TaskRequest request, Bean bean);

    void onBackgroundResult(TaskRequest request, Bean bean);
}

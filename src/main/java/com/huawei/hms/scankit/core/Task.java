package com.huawei.hms.scankit.core;

/** A unit of work for {@link TaskExecutor}. */
public interface Task extends Runnable {
}

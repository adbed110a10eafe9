package com.igexin.base.framework.task.contract;

public interface TaskData {
}

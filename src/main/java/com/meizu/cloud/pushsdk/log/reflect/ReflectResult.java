package com.meizu.cloud.pushsdk.log.reflect;

/** Outcome of a reflected call: whether it ran and what it returned. */
public class ReflectResult<T> {
    public boolean success;
    public T value;

    public ReflectResult() {
    }
}

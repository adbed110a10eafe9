package com.igexin.push.core.message;

// marks a payload the scheduler sends ahead of all others
public interface PriorityMessage {
}

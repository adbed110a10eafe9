package com.igexin.sdk;

// The app's receiver of the push client's user log lines.
public interface IUserLoggerInterface {
    void log(String message);
}

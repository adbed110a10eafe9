package com.igexin.push.config;

public class SdkConfig {
    public static final String LOG_TAG = "PushSdk";
}

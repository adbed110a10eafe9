package com.igexin.push.config;

public class ServerConfig {
    // the push server's address: scheme://host:port
    public static String serverAddress = "tcp://127.0.0.1:5224";
}

package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Server addresses of the push client: the push socket, the address-probe list and the HTTP endpoints.
public final class SDKUrlConfig {
    private static volatile String[] xfrAddress = new String[0];
    private static final String biUploadUrl = "http://127.0.0.1/bi";
    private static volatile String idcConfigUrl;

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return ServerConfig.serverAddress;
    }

    public static void setXfrAddress(String... addresses) {
        xfrAddress = addresses == null ? new String[0] : addresses.clone();
    }

    public static String[] getXfrAddress() {
        return xfrAddress.clone();
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    // a new list each call: callers change it
    public static List<String> getDefaultXfrList() {
        return new ArrayList<String>(Arrays.asList(xfrAddress));
    }

    public static String getBiUploadServiceUrl() {
        return biUploadUrl;
    }

    public static void setIdcConfigUrl(String url) {
        idcConfigUrl = url;
    }

    public static String getIdcConfigUrl() {
        return idcConfigUrl;
    }
}

package com.igexin.base.core.net;

import java.net.URI;

public final class AddressParser {
    private AddressParser() {
    }

    // "scheme://host:port" -> {scheme, host, port}
    public static String[] split(String address) {
        URI uri = URI.create(address);
        // A missing port comes back as "-1", and a malformed address makes URI.create throw
        // IllegalArgumentException.
        return new String[] {uri.getScheme(), uri.getHost(), String.valueOf(uri.getPort())};
    }
}

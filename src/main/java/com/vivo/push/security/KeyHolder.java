package com.vivo.push.security;

/** A holder of a device-bound key. */
public interface KeyHolder {
}

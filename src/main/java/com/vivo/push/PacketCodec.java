/*
 * Adapts a Bundle to the a_2 read/write interface. Each put writes straight into the wrapped
 * Bundle under the given key and each get reads it back. A command's fields therefore land in the
 * same Bundle that PushCommand fills with its id and package.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** Writes and reads a command's fields as key-value pairs of a Bundle (Intent extras or a service message). */
public final class PacketCodec implements a_2 {
    /**
     * The Bundle is held by reference, so writes show up in the Bundle the caller passed in.
     */
    private final Bundle bundle;

    public PacketCodec(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    @Override
    public void putStringList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public void putBytes(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // A missing key returns the given default. getBoolean() below has no default parameter and
        // falls back to false.
        return bundle.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    @Override
    public ArrayList<String> getStringList(String key) {
        // Returns null when the key is absent or holds another type.
        return bundle.getStringArrayList(key);
    }

    public byte[] getBytes(String key) {
        return bundle.getByteArray(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }
}

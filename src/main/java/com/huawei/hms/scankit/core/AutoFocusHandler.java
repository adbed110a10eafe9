/*
 * Receives camera auto-focus callbacks and keeps a static set of focus-mode strings that all
 * instances share, filled once at class load from decoded constants.
 */
package com.huawei.hms.scankit.core;

import android.hardware.Camera;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private static final Set<String> FOCUS_MODES = new HashSet<>();

    static {
        FOCUS_MODES.add(StringDecoder.decode("").intern());
        FOCUS_MODES.add(StringDecoder.decode("").intern());
    }

    final synchronized void reset() {
        throw null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}

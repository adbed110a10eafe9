/*
 * Holds the camera settings the scanner requests: screen size, a mode number, a flash mode string
 * and a recording hint. They are fixed at construction and each is read back through its getter.
 */
package com.huawei.hms.scankit.core;

import android.graphics.Point;

/** What the scanner asks of the camera. */
public class CameraConfig {
    private final Point screenSize;
    private final int mode;
    private final String flashMode;
    private final boolean recordingHint;

    /**
     * The Point is stored by reference, so later changes to it by the caller show in
     * getScreenSize.
     */
    public CameraConfig(Point screenSize, int mode, String flashMode, boolean recordingHint) {
        this.screenSize = screenSize;
        this.mode = mode;
        this.flashMode = flashMode;
        this.recordingHint = recordingHint;
    }

    public Point getScreenSize() { return screenSize; }

    /** 0 also sets the picture size. */
    public int getMode() { return mode; }

    public String getFlashMode() { return flashMode; }

    public boolean isRecordingHint() { return recordingHint; }
}

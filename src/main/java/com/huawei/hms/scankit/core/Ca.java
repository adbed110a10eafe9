/*
 * Holds a camera's maximum zoom, current zoom and zoom ratio list, storing the list as passed
 * rather than copying it.
 */
package com.huawei.hms.scankit.core;

import java.util.List;

/** Zoom state of the camera. */
public class Ca {
    public final int maxZoom;
    public final int zoom;
    public final List<Integer> zoomRatios;

    public Ca(int maxZoom, int zoom, List<Integer> zoomRatios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.zoomRatios = zoomRatios;
    }
}

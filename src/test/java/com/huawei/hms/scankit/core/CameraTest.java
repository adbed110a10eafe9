package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R1-R5: camera helpers on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private Camera camera;

    @Before
    public void open() {
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(320, 240);
        shadowOf(parameters).addSupportedPreviewSize(800, 600);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        camera.setParameters(parameters);
    }

    @After
    public void close() {
        camera.release();
    }

    // R1: the screen size itself when the camera has it, else the closest aspect of at least 480x320 pixels
    @Test
    public void configureChoosesPreviewSize() {
        CameraConfigurator configurator = new CameraConfigurator();
        configurator.configure(camera, new CameraConfig(new Point(1280, 720), 1, "torch", true));
        assertEquals(new Point(1280, 720), configurator.previewSize);
        assertEquals(1280, camera.getParameters().getPreviewSize().width);

        // no exact size: the first of the closest aspect, whatever its size
        configurator.configure(camera, new CameraConfig(new Point(2560, 1440), 1, "torch", false));
        assertEquals(new Point(1280, 720), configurator.previewSize);
        // 4:3 screen: 320x240 is too small, 800x600 has the aspect
        configurator.configure(camera, new CameraConfig(new Point(1024, 768), 1, "", false));
        assertEquals(new Point(800, 600), configurator.previewSize);
        assertEquals(600, camera.getParameters().getPreviewSize().height);

        // mode 0 also sets the picture size, chosen the same way among the picture sizes
        configurator.configure(camera, new CameraConfig(new Point(1024, 768), 0, "", false));
        Camera.Size picture = camera.getParameters().getPictureSize();
        Camera.Size expected = null;
        for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
            if (expected == null && size.width * size.height >= 480 * 320
                    && Math.abs((double) size.width / size.height - 4.0 / 3) < 1e-9) {
                expected = size;
            }
        }
        assertEquals(expected, picture);

        assertThrows(IllegalArgumentException.class, () -> configurator.configure(null, null));
    }

    // R2: zoom state and zoom value through the camera parameters
    @Test
    public void zoomReadsAndSetsParameters() {
        Ja zoom = new Ja();
        assertFalse(zoom.b());
        zoom.a(camera);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(0);
        camera.setParameters(parameters);
        zoom.a(3);
        Ca state = zoom.a();
        assertEquals(3, state.zoom);
        assertEquals(camera.getParameters().getMaxZoom(), state.maxZoom);
        assertEquals(camera.getParameters().isZoomSupported(), zoom.b());
    }

    // R3: exposure compensation
    @Test
    public void exposureCompensation() {
        ExposureController controller = new ExposureController();
        controller.setExposureCompensation(2);
        controller.setCamera(camera);
        controller.setExposureCompensation(2);
        ExposureInfo info = controller.getExposureInfo();
        assertEquals(2, info.current);
        assertEquals(camera.getParameters().getMaxExposureCompensation(), info.max);
        assertEquals(camera.getParameters().getMinExposureCompensation(), info.min);
    }

    // R4: metering areas written to the camera and read back
    @Test
    public void meteringAreas() {
        MeteringAreaController controller = new MeteringAreaController();
        controller.setCamera(camera);
        Rect rect = new Rect(-100, -100, 100, 100);
        controller.setMeteringAreas(Collections.singletonList(new MeteringAreaInfo.Area(rect, 700)));
        MeteringAreaInfo info = controller.getMeteringArea();
        assertEquals(rect, info.rect);
        assertEquals(camera.getParameters().getMaxNumMeteringAreas(), info.maxAreas);
    }

    // R5: the autofocus callback leaves the camera as it is; reset is "throw null"
    @Test
    public void autoFocusHandler() {
        AutoFocusHandler handler = new AutoFocusHandler();
        String before = camera.getParameters().flatten();
        handler.onAutoFocus(true, camera);
        assertEquals(before, camera.getParameters().flatten());
        assertThrows(NullPointerException.class, handler::reset);
        assertTrue(Arrays.asList(AutoFocusHandler.class.getInterfaces()).contains(Camera.AutoFocusCallback.class));
    }
}

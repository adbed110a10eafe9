/*
 * Chooses camera preview and picture sizes, then applies them together with flash, focus, zoom and
 * recording-hint settings. configure is the entry point: it stores the CameraConfig and picks the
 * preview size from the camera's supported sizes to match the screen size. It picks a picture size
 * only in mode 0, then hands both sizes to applyParameter. applyParameter reads fresh Parameters,
 * sets every value and commits them with a single setParameters call. previewSize stays readable
 * within the package after configure.
 */
package com.huawei.hms.scankit.core;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import java.util.List;

/**
 * 文件功能描述：将camera硬件配置进行封装
 */

public final class CameraConfigurator {

    /**
     * 配置对象
     */
    private CameraConfig config;

    /**
     * 预览窗口大小
     */
    Point previewSize;

    /**
     * 拍照大小
     */
    private Point pictureSize;

    /**
     * 发现适合大小
     *
     */
    private static Point findBestSize(Camera.Parameters parameters, Point previewSizeOnScreen, boolean isPictureSize) {
        List<Camera.Size> supportedSizes;
        if(!isPictureSize){
            supportedSizes = parameters.getSupportedPreviewSizes();
        }else{
            supportedSizes = parameters.getSupportedPictureSizes();
        }
        // With no supported sizes it returns (0, 0) instead of searching, and that value is passed
        // on unchanged.
        if (null == supportedSizes || supportedSizes.isEmpty()) {
            Log.e(H9fdfa14b._se_v1("").intern(),
                    H9fdfa14b._se_v1("").intern());
            return new Point(0, 0);
        }

        return findClosestSize(supportedSizes, previewSizeOnScreen);
    }


    /**
     * 查找离当前屏幕接近的尺寸
     *
     */
    private static Point findClosestSize(List<Camera.Size> sizeList, Point screenResolution) {

        Point sizeGot = new Point(0, 0);
        int bestX = 0;
        int bestY = 0;
        double tmpDiff = Double.MAX_VALUE;
        // Target aspect ratio. For example, a 1920x1080 screen gives 1.778, so 1280x720 (diff 0)
        // beats 1440x1080 (ratio 1.333, diff 0.444).
        double original = (double) screenResolution.x / (double) screenResolution.y;

        for (Camera.Size size : sizeList) {
            int x = size.width;
            int y = size.height;
            // An exact width and height match ends the search at once, even if an earlier size had
            // already been picked by ratio.
            if(x == screenResolution.x && y== screenResolution.y){
                return new Point(x, y);
            }
            //保证图片尺寸不低于480 * 320
            if(x * y < 480 * 320){
                // Sizes under 153600 pixels are skipped; if every size is skipped, the result
                // stays (0, 0).
                continue;
            }
            double newDiff = (double)x/ (double)y - original;
            // Strict less-than keeps the first size seen when ratios tie.
            if(Math.abs(newDiff) < tmpDiff){
                tmpDiff = Math.abs(newDiff);
                bestX = x;
                bestY = y;
            }

        }
        sizeGot.x =bestX;
        sizeGot.y =bestY;
        return sizeGot;
    }

    /**
     * 应用对焦设定
     *
     */
    private static void applyFocusMode(Camera.Parameters parameters) {
        // Candidates are in priority order: the first one the camera supports is used, and if none
        // is supported the focus mode is left as it was.
        String[] focusModes = {H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern()};
        String targetFocus = null;

        List<String> cameraSupportedFocusList = parameters.getSupportedFocusModes();
        // A null support list logs a warning and leaves focus untouched.
        if (cameraSupportedFocusList == null) {
            Log.w(H9fdfa14b._se_v1("").intern(),
                    H9fdfa14b._se_v1("").intern());
            return;
        }
        for (String focus : focusModes) {
            if (cameraSupportedFocusList.contains(focus)) {
                targetFocus = focus;
                break;
            }
        }

        if (null != targetFocus) {
            Log.i(H9fdfa14b._se_v1("").intern(),
                    H9fdfa14b._se_v1("").intern() +
                      targetFocus);
            parameters.setFocusMode(targetFocus);
        }
    }

    /**
     * 配置硬件，设置尺寸、闪光灯、对焦等
     *
     * @param camera 摄像机对象
     * @param config 配置对象
     */
    final void configure(Camera camera, CameraConfig config) {
        // A null camera or config is rejected before any field is changed.
        if (null == camera || null == config) {
            throw new IllegalArgumentException(H9fdfa14b._se_v1("").intern());
        }
        Camera.Parameters parameters = camera.getParameters();
        // Stored before applyParameter runs, because that method reads the mode, flash mode and
        // recording hint from this field.
        this.config = config;
        this.previewSize = findBestSize(parameters, config.getScreenSize(), false);
        Log.d(H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern() + previewSize.toString());

        //set picture size
        if(config.getMode() == 0)
        {
            // Outside mode 0 the picture size is not recomputed and keeps whatever an earlier call
            // left, possibly null; applyParameter then skips it too.
            this.pictureSize = findBestSize(parameters, config.getScreenSize(), true);
            Log.d(H9fdfa14b._se_v1("").intern(),
                    H9fdfa14b._se_v1("").intern() + pictureSize.toString());
        }

        applyParameter(
                camera,
                previewSize,
                pictureSize
        );
    }

    private void applyParameter(Camera camera, Point previewSize,Point pictureSize) {

        if (null == config) {
            return;
        }
        // Reads a fresh Parameters object; the one fetched in configure serves only the size
        // lookup.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        if(config.getMode() == 0)
        {
            parameters.setPictureSize(pictureSize.x, pictureSize.y);
        }

        if (null != config) {
            String flashMode = config.getFlashMode();
            // Only the two accepted flash modes pass through; any other value is replaced by a
            // fixed default.
            flashMode = flashMode.equals(H9fdfa14b._se_v1("").intern())
                    || flashMode.equals(H9fdfa14b._se_v1("").intern())
                    ? flashMode : H9fdfa14b._se_v1("").intern();
            parameters.setFlashMode(flashMode);
        }

        applyFocusMode(parameters);

        // 放大倍率
        if (parameters.isZoomSupported()) {
            // Zoom index 1, one step above the unzoomed index 0.
            parameters.setZoom(1);
        } else {
            Log.w(H9fdfa14b._se_v1("").intern(),
                    H9fdfa14b._se_v1("").intern());
        }

        // The hint is only ever switched on here, never cleared, so a true value already in the
        // camera's parameters stays.
        if (config.isRecordingHint()) {
            parameters.setRecordingHint(true);
        }

        // Commits every change at once; none of the settings above take effect before this call.
        camera.setParameters(parameters);
    }
}

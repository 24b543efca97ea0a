/*
 * Applies camera settings that exist only on newer API levels, returning early on older ones. Both
 * helpers only write into the passed parameters object, so the caller must still apply it to the
 * camera.
 */
package com.braranor.sollezo.activity.chat.video;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;

import java.util.List;

/**
 * Utility class for parameters that don't exist in all Android versions
 */
@SuppressLint("NewApi")
class CameraParams {

    static void setRecordingHint(Camera.Parameters cameraParams, boolean hint) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        cameraParams.setRecordingHint(hint);
    }

    static void setContinuousFocus(Camera.Parameters cameraParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return;
        }
        List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();
        // Continuous video focus is set only when the camera lists it; otherwise the current focus
        // mode stays.
        if (supportedFocusModes.contains("continuous-video")) {
            cameraParams.setFocusMode("continuous-video");
        }
    }
}

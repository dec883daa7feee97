/*
 * Toggles the camera flash as a torch, using a static Camera and flag shared by all callers. When
 * the flag is false, it opens the camera, sets torch mode and starts preview. When true, it stops
 * preview and releases the camera.
 */
package com.norlerix.comm.jsinterface.utils;

import android.content.Context;
import android.hardware.Camera;

import com.norlerix.comm.util.UIHelper;

public class OpenFlashLightUtils {
    private static Camera camera;
    /**
     * Becomes true only after the camera opened and torch mode was applied, and false again on the
     * next toggle.
     */
    private static boolean isopent = false;

    public static void openLight(Context context) {
        if (isopent == false) {
            try {
                // Camera.open throws when the camera is busy or unavailable, and returns null when
                // there is no back-facing camera. Both cases end in a silent return with the flag
                // still false.
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                return;
            }
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            // Torch mode typically needs an active preview to keep the flash on.
            camera.startPreview();
            isopent = true;
            UIHelper.ToastMessage(context, "手电筒已打开");
        } else {
            camera.stopPreview();
            camera.release();
            isopent = false;
            UIHelper.ToastMessage(context, "手电筒已关闭");
        }
    }

    public static boolean isStartLight() {
        return isopent;
    }

}

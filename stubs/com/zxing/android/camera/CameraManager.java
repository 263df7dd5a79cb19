// Stand-in for the scan module's camera driver com.zxing.android.camera.CameraManager (a camera
// device is not available here): no camera and no preview frames, only the open/closed state, the
// framing rect and the torch switch.
package com.zxing.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

public class CameraManager {
    private final Context context;
    private Rect framingRect;
    private boolean flashLightOn;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the (absent) camera onto the holder's surface; the framing rect is set from the screen. */
    public void openDriver(SurfaceHolder holder) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
        int left = (dm.widthPixels - side) / 2;
        int top = (dm.heightPixels - side) / 3;
        framingRect = new Rect(left, top, left + side, top + side);
    }

    public void closeDriver() {
        framingRect = null;
        flashLightOn = false;
    }

    /**
     * No preview is started and no frames are ever decoded, so nothing is scanned.
     */
    public void startPreview() {
    }

    public void stopPreview() {
    }

    /** The square, in screen pixels, codes are read from; null while the camera is closed. */
    public Rect getFramingRect() {
        return framingRect;
    }

    /** Turns the torch on or off; only while the camera is open. */
    public void switchFlashLight() {
        if (framingRect != null) {
            flashLightOn = !flashLightOn;
        }
    }

    public boolean isFlashLightOn() {
        return flashLightOn;
    }
}

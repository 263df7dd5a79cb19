/*
 * Runs a camera preview for code scanning on the layout's preview surface and hands decoded
 * results to subclasses. The camera opens only when the fragment is resumed and the surface
 * exists. onResume opens it at once if the surface already exists; otherwise it registers for
 * surfaceCreated, and hasSurface records which case holds. onPause stops the preview and releases
 * the camera every time, and each resume makes a new CameraManager. The CaptureEvent getters
 * expose the viewfinder, a main-thread handler and the camera manager to the decoding side.
 */
package com.orange.pluglib.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.orange.pluglib.R;
import com.zxing.android.camera.CameraManager;
import com.zxing.android.decoding.CaptureEvent;
import com.zxing.android.view.ViewfinderView;

/**
 * 扫码页面的基类：布局中的preview_view上打开相机预览，viewfinder_view画出取景框；
 * 识别到的二维码交给子类的onScanResult
 */
public abstract class PlugSacnCodeFragment extends PlugBaseFragment implements CaptureEvent, SurfaceHolder.Callback {

    protected CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. True means the preview surface still
     * exists, so a resume can open the camera without waiting.
     */
    private boolean hasSurface;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getActivity());
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        surfaceHolder = ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        // Once the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface. It is removed only while still waiting for creation.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        cameraManager.openDriver(holder);
        cameraManager.startPreview();
        drawViewfinder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the camera from being opened a second time if creation is reported while the flag
        // is already set.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * A code read from the camera goes to the screen like one read from a picked image.
     */
    @Override
    public boolean handleDecode(Result rawResult, Bitmap barcode) {
        onScanResult(rawResult, barcode);
        return true;
    }

    protected abstract void onScanResult(Result rawResult, Bitmap barcode);
}

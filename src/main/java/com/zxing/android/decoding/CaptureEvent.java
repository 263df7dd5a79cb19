/*
 * Defines what a barcode-capture screen gives the decoding code: its viewfinder, handler and
 * camera manager, a way to redraw the viewfinder, and a callback for results.
 */
package com.zxing.android.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.android.camera.CameraManager;
import com.zxing.android.view.ViewfinderView;

public interface CaptureEvent {

	public ViewfinderView getViewfinderView();

	public Handler getHandler();
	
	public CameraManager getCameraManager();
	public void drawViewfinder();
	public boolean handleDecode(Result rawResult, Bitmap barcode);
}

// Stand-in for the scan module's overlay com.zxing.android.view.ViewfinderView (its library is not
// available here): dims the screen outside the camera's framing rect and outlines the rect.
package com.zxing.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.android.camera.CameraManager;

public class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** Redraws the overlay. */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * One static frame per invalidation, with no scanning line, no result points and no redraw it
     * schedules itself, unlike the ViewfinderView in ZXing's sample app.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xff00cc66);
        canvas.drawRect(frame, paint);
    }
}

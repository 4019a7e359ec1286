// Replacement for the zxing capture module (not served): the scanner's viewfinder, a view that dims all but the scan frame.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mining.app.zxing.camera.CameraManager;

/**
 * Lies over the camera preview: the area outside the scan frame (CameraManager.getFramingRect)
 * is dimmed and the frame gets green corners.
 */
public final class ViewfinderView extends View {
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = Color.GREEN;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
	}

	/** Draws the viewfinder anew. */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		Rect frame = cameraManager.getFramingRect(width, height);

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// Only the dimmed mask and the corner marks are drawn in this stub, unlike zxing's own
		// viewfinder, which also draws a moving laser line and possible result points.
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
	}
}

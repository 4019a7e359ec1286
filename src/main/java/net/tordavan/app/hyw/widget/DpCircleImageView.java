/*
 * Clips the picture to a circle centred in the padded area, its diameter the shorter side.
 * CENTER_CROP makes the picture fill that area, so the circle is fully covered.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (e.g. the user's avatar).
 */
public class DpCircleImageView extends ImageView {

	private Path clipPath = new Path();

	public DpCircleImageView(Context context) {
		super(context);
		init();
	}

	public DpCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DpCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		clipPath.reset();
		// Example: a 100 by 80 content area gives a radius of 40 around its centre.
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

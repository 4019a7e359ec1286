package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round button: its background colour is drawn as a filled circle (e.g. the current colour of a
 * light) and its image on top. setSelected marks the on state.
 */
public class DpCircleImageButton extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int circleColor = Color.TRANSPARENT;

	public DpCircleImageButton(Context context) {
		super(context);
		init();
	}

	public DpCircleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DpCircleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		setClickable(true);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	/**
	 * Colours the circle behind the image instead of the whole rectangle.
	 */
	@Override
	public void setBackgroundColor(int color) {
		circleColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Color.alpha(circleColor) != 0) {
			paint.setColor(circleColor);
			float r = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		}
		super.onDraw(canvas);
	}
}

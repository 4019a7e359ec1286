/*
 * Draws a grey circle, a green arc from the top clockwise for progress/max, and the whole percent
 * as centred text. setProgress clamps the value, stores it under the object's lock and requests a
 * redraw with postInvalidate; onDraw reads the value back through the synchronized getter, so a
 * worker thread and the UI thread share the one field.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring progress (0..max, max 100) with the percentage in the middle, e.g. while a gateway is
 * being connected. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF oval = new RectF();

	private int max = 100;

	private int progress;

	private int roundColor = Color.parseColor("#FFE5E5E5");

	private int roundProgressColor = Color.parseColor("#FF2DB36F");

	private int textColor = Color.parseColor("#FF2DB36F");

	private float roundWidth;

	private float textSize;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Values are kept within 0..max.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// The stroke is centred on the path, so half its width is taken off: in a 200 x 150 px
		// view with a 10 px ring the radius is 75 - 5 = 70, and the outer edge stays inside the
		// shorter side.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
		float centreY = getHeight() / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centreY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centreY - radius, centre + radius, centreY + radius);
		// The sweep starts at -90 degrees, the top; progress 25 of 100 gives 90 degrees, a quarter
		// ring clockwise.
		canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// Truncated, not rounded: progress 37 of 100 gives "37%". The baseline sits a third of the
		// text size below centre so the digits look vertically centred.
		String text = (int) (100f * getProgress() / max) + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, centre - textWidth / 2f, centreY + textSize / 3f, paint);
	}
}

package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码. Nine points in a 3 x 3 grid, numbered 0..8 row by row; the user draws a line through
 * some of them. A line through at least MIN_POINTS points is handed to onComplete as the string
 * of their numbers in drawing order (e.g. "01258"); a shorter one to onError. The line then stays
 * for a moment and is cleared; markError shows it in red first.
 */
public class LocusPasswordView extends View {

	/**
	 * Fewest points of a valid pattern.
	 */
	public static final int MIN_POINTS = 4;

	/**
	 * How long a finished line stays before it is cleared, in ms.
	 */
	private static final long CLEAR_DELAY = 1000;

	private static final int COLOR_NORMAL = Color.parseColor("#FFCCCCCC");

	private static final int COLOR_SELECTED = Color.parseColor("#FF2DB36F");

	private static final int COLOR_ERROR = Color.parseColor("#FFE84C3D");

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float[][] centers = new float[9][2];

	private float radius;

	private List<Integer> selected = new ArrayList<Integer>();

	private float moveX, moveY;

	private boolean drawing;

	private boolean error;

	/**
	 * Every point drawn in the error colour: too many failed tries, input locked.
	 */
	private boolean outOfTime;

	private boolean touchEnabled = true;

	private OnCompleteListener onCompleteListener;

	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public LocusPasswordView(Context context) {
		super(context);
	}

	public LocusPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocusPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float size = Math.min(w, h);
		float cell = size / 3f;
		float left = (w - size) / 2f;
		float top = (h - size) / 2f;
		radius = cell / 4f;
		for (int i = 0; i < 9; i++) {
			centers[i][0] = left + cell * (i % 3) + cell / 2f;
			centers[i][1] = top + cell * (i / 3) + cell / 2f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Square: as tall as it is wide unless the height is fixed.
		int w = getMeasuredWidth();
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? getMeasuredHeight() : w;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(radius / 5f);
		for (int i = 0; i < selected.size() - 1; i++) {
			float[] a = centers[selected.get(i)];
			float[] b = centers[selected.get(i + 1)];
			paint.setColor(lineColor);
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		}
		if (drawing && !selected.isEmpty()) {
			float[] last = centers[selected.get(selected.size() - 1)];
			paint.setColor(lineColor);
			canvas.drawLine(last[0], last[1], moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean isSelected = selected.contains(i);
			int color = outOfTime ? COLOR_ERROR : isSelected ? lineColor : COLOR_NORMAL;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centers[i][0], centers[i][1], radius, paint);
			if (isSelected || outOfTime) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centers[i][0], centers[i][1], radius / 3f, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centers[i][0];
			float dy = y - centers[i][1];
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the point under (x, y), and a point the line jumps over on the way to it (e.g. 1 between
	 * 0 and 2), unless already in the line.
	 */
	private void addPoint(float x, float y) {
		int point = pointAt(x, y);
		if (point < 0 || selected.contains(point)) {
			return;
		}
		if (!selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			int lr = last / 3, lc = last % 3, pr = point / 3, pc = point % 3;
			if ((lr + pr) % 2 == 0 && (lc + pc) % 2 == 0) {
				int middle = (lr + pr) / 2 * 3 + (lc + pc) / 2;
				if (!selected.contains(middle)) {
					selected.add(middle);
				}
			}
		}
		selected.add(point);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(clearRunnable);
				selected.clear();
				error = false;
				drawing = true;
				addPoint(moveX, moveY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					addPoint(moveX, moveY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (drawing) {
					drawing = false;
					finishPattern();
				}
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	private void finishPattern() {
		if (selected.isEmpty()) {
			return;
		}
		if (selected.size() < MIN_POINTS) {
			error = true;
			if (onCompleteListener != null) {
				onCompleteListener.onError("at least " + MIN_POINTS + " points");
			}
		} else if (onCompleteListener != null) {
			StringBuilder password = new StringBuilder();
			for (int point : selected) {
				password.append(point);
			}
			onCompleteListener.onComplete(password.toString());
		}
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	private void clearPassword() {
		selected.clear();
		error = false;
		drawing = false;
		invalidate();
	}

	/**
	 * Shows the last line as wrong (red) until it is cleared.
	 */
	public void markError() {
		error = true;
		invalidate();
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	public void enableTouch() {
		touchEnabled = true;
		if (outOfTime) {
			outOfTime = false;
			invalidate();
		}
	}

	public void disableTouch() {
		touchEnabled = false;
	}

	/**
	 * Locked after too many wrong patterns: every point shows in red until enableTouch.
	 */
	public void OutOfTime() {
		outOfTime = true;
		invalidate();
	}

	public interface OnCompleteListener {
		/**
		 * A pattern of at least MIN_POINTS points.
		 */
		void onComplete(String password);

		/**
		 * A pattern too short to be a password.
		 */
		void onError(String error);
	}
}

/*
 * Draggable circular mask over a bitmap: only the part of the bitmap inside the circle at (x, y)
 * with radius r is drawn. Releasing a drag grows the circle until it covers the bitmap.
 * startRoomOut snaps the circle to a side edge and shrinks it. A Handler-driven runnable steps the
 * radius every stepTime milliseconds, then reports the finished animation to the Callback.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.tordavan.app.hyw.utils.Func;
import net.tordavan.app.hyw.utils.ScreenUtils;

public class SoundRecognizeDrawView extends View {
	Bitmap mBitMap;
	private int default_R;

	private float Rx, Ry;
	private int r, d;

	public SoundRecognizeDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundRecognizeDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	private int duration = 100;
	private int dlt = 5;
	Callback mcallback;
	Context mContext;

	public SoundRecognizeDrawView(Context context,Callback mcallback) {
		super(context);
		this.mContext = context;
		this.mcallback = mcallback;
		default_R = Func.Dp2Px(context,30);
		r = Func.Dp2Px(context,30);
		d = 2 * r;
		duration = 100;
		stepTime = 20;
		x = 0;
		y = Func.Dp2Px(context,80) + default_R;
		w = ScreenUtils.GetScreenHeightPx((Activity)context);
		h = ScreenUtils.GetScreenHeightPx((Activity)context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitMap != null) {
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawCircle(x, y, r, mPaint);
			// The white circle is drawn first; MULTIPLY keeps the bitmap only where the circle has
			// pixels, because the blend's alpha is the product of both alphas, so the rest stays
			// transparent.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(mBitMap, 0, 0, mPaint);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitMap = bitmap;
		// The bitmap's size replaces the bounds set in the constructor and is what roomOutDeal and
		// updateRoomInScale measure against.
		w = mBitMap.getWidth();
		h = mBitMap.getHeight();
		invalidate();
	}

	private int x;
	private int y;
	private int w;
	private int h;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false when the press misses the circle means the later events of this
			// gesture are not delivered here.
			return isTouch(event.getX(), event.getY());
		case MotionEvent.ACTION_MOVE:
			// Moves under dlt (5 px) on both axes skip the redraw.
			if (Math.abs(event.getX() - x) > dlt || Math.abs(event.getY() - y) > dlt) {
				x = (int) event.getX();
				y = (int) event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			x = (int) event.getX();
			y = (int) event.getY();
			invalidate();
			startRoomIn();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The hit test uses a square of side 2·default_R around the centre, not the circle itself.
	 */
	private boolean isTouch(float x, float y) {
		return this.x - default_R < x && x < this.x + default_R && this.y - default_R < y
				&& y < this.y + default_R;
	}

	int MaxR;

	/**
	 * Snaps the centre to the nearer side edge (x below w/2 goes to 0, otherwise to w) and
	 * restores the resting height.
	 */
	public void roomOutDeal() {
		if (x < w / 2) {
			x = 0;
		} else {
			x = w;
		}

		y = Func.Dp2Px(mContext,80) + default_R;

	}

	boolean roomIn;
	int step;
	Handler mHandler = new Handler();
	int stepTime;
	Runnable mrun = new Runnable() {
		@Override
		public void run() {
			if (roomIn) {
				// Growth is not clamped, so r can end up to step − 1 past MaxR; shrinking clamps
				// at default_R so the finish branch is reached.
				if (r < MaxR) {
					r = r + step;
					invalidate();
					mHandler.postDelayed(this, stepTime);
				} else {
					if (mcallback != null) {
						mcallback.roomInfinish();
					}
				}
			} else {
				if (r > default_R) {
					r = r - step;
					if(r<default_R){
						r=default_R;
					}
					invalidate();
					mHandler.postDelayed(this, stepTime);
				}else {
					if (mcallback != null) {
						mcallback.roomOutfinish();
					}
				}
			}
		}
	};

	public void startRoomIn() {
		updateRoomInScale();
		roomIn = true;
		// The step is sized so about duration/stepTime ticks cover the distance: with MaxR 1500
		// and r 90, 20 × 1410 / 100 = 282 px per tick, about five ticks.
		step = stepTime * (MaxR - r) / duration;
		mHandler.postDelayed(mrun, stepTime);
	}

	public void startRoomOut() {
		roomOutDeal();
		updateRoomInScale();
		roomIn = false;
		step = stepTime * (MaxR - default_R) / duration;
		mHandler.postDelayed(mrun, stepTime);
	}

	public void updateRoomInScale() {
		// MaxR is the distance from the centre to the farthest bitmap corner, padded by default_R
		// on each axis, so the grown circle covers the whole bitmap wherever it was released.
		int dx = Math.max(x + default_R, w - x + default_R);
		int dy = Math.max(y + default_R, h - y + default_R);
		MaxR = (int) Math.sqrt(dx * dx + dy * dy);
	}

	interface Callback {
		public abstract void roomInfinish();

		public abstract void roomOutfinish();
	}

}

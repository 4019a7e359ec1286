/*
 * Draws one dot per adapter page of a DpViewPager, centred in the view, and colours the dot of the
 * current page. initIndicator reads the starting page and registers a page listener that keeps
 * current in step and redraws. The page count is read from the adapter on every measure and draw,
 * so it stays zero until a pager with an adapter is attached.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots under a pager, one per page, the current page's dot highlighted.
 */
public class DpCustomIndicator extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private DpViewPager pager;

	private int current;

	private float radius;

	private float spacing;

	private int normalColor = Color.parseColor("#FFCCCCCC");

	private int selectedColor = Color.parseColor("#FF2DB36F");

	public DpCustomIndicator(Context context) {
		super(context);
		init(context);
	}

	public DpCustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The radius is 4dp in pixels and the gap between dots is three radii, so at density 2
		// this gives radius 8px and spacing 24px.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		spacing = radius * 3;
	}

	/**
	 * Follows pager from now on; its adapter must be set first.
	 */
	public void initIndicator(Activity activity, DpViewPager pager) {
		this.pager = pager;
		this.current = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		// Layout is requested as well as a redraw because the measured width depends on the page
		// count, which is only known once the pager is attached.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A count of at least 1 keeps room for one dot before a pager is attached. Example: 3
		// pages, radius 8px, spacing 24px give a width of 3*16 + 2*24 = 96px plus padding.
		int count = Math.max(getCount(), 1);
		int w = (int) (count * radius * 2 + (count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// With no pager or adapter nothing is drawn, although onMeasure still reserves one dot.
		if (count == 0) {
			return;
		}
		float total = count * radius * 2 + (count - 1) * spacing;
		// Starts at the centre of the first dot so that the whole row is centred horizontally.
		float x = (getWidth() - total) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? selectedColor : normalColor);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + spacing;
		}
	}
}

/*
 * Draws solid divider bars between RecyclerView items: getItemOffsets reserves room after each
 * item and onDraw paints a bar into that room. HORIZONTAL puts the bar under each child and
 * VERTICAL right of each child. Both methods rely on the orientation and thickness fixed at
 * construction.
 */
package net.tordavan.app.hyw.adapter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines for a RecyclerView. orientation HORIZONTAL draws a horizontal line under each row
 * (a vertical list); VERTICAL draws a vertical line right of each item (a horizontal list).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

	private static final int DEFAULT_COLOR = 0xFFE5E5E5;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mDividerHeight;

	private int mOrientation;

	/**
	 * A 1 dp line in light grey.
	 */
	public RecycleViewDivider(Context context, int orientation) {
		// The thickness is the screen density rounded, at least 1 pixel: density 1.5 gives 2, and
		// density 0.75 gives 1.
		this(context, orientation,
				Math.max(1, Math.round(context.getResources().getDisplayMetrics().density)), DEFAULT_COLOR);
	}

	/**
	 * @param dividerHeight thickness in pixels
	 * @param dividerColor  colour of the line
	 */
	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		// Only the two LinearLayoutManager constants are accepted; any other value fails here
		// rather than at draw time.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
		}
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			// Every item, including the last, gets the extra space below it.
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	private void drawHorizontal(Canvas canvas, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		// The bar spans the list's width inside its padding.
		int right = parent.getMeasuredWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The bar starts past the child's bottom margin and is mDividerHeight tall.
			int top = child.getBottom() + params.bottomMargin;
			canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
		}
	}

	private void drawVertical(Canvas canvas, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Vertical bars follow the same rule: the left edge sits past the child's right
			// margin.
			int left = child.getRight() + params.rightMargin;
			canvas.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
		}
	}
}

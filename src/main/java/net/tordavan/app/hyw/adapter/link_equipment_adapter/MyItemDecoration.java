/*
 * Reserves a gap of about one dp after every item of a RecyclerView except the last and fills it
 * with a light grey bar. getItemOffsets and onDraw both ask isLast, so the gap and the bar stay in
 * step.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the rows of the linked-equipment list: orientation VERTICAL (a vertical
 * list) puts a line between rows, HORIZONTAL between columns. No line after the last item.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

	private Paint paint = new Paint();

	private int size;

	private int orientation;

	public MyItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		// The size is the screen density rounded, at least 1 pixel: density 2 gives 2, and density
		// 0.75 gives 1.
		this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		paint.setColor(0xFFE5E5E5);
	}

	private boolean isLast(View view, RecyclerView parent) {
		// Compares the child's adapter position with the last index; a child at NO_POSITION (-1)
		// matches only when the adapter is empty.
		return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (isLast(view, parent)) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size);
		} else {
			outRect.set(0, 0, size, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent)) {
				continue;
			}
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The bar starts at the child's bottom edge and spans the list's width inside its
				// padding.
				int top = child.getBottom();
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
			} else {
				int left = child.getRight();
				c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}

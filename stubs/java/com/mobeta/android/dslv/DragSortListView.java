// Replacement for the DragSortListView library (not served): a ListView whose rows can be dragged to a new place, reported to a DropListener.
package com.mobeta.android.dslv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * While drag is enabled, a row pressed and moved is dropped where the finger is lifted: the
 * DropListener gets drop(from, to) and reorders the adapter. Near the top or bottom edge the
 * list scrolls at the speed the DragScrollProfile gives. removeItem(which) hands a row to the
 * RemoveListener. With drag disabled (the default) it is a plain ListView.
 */
public class DragSortListView extends ListView {

	/** Moves the item at from to to; the adapter does the move. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Removes the item at which; the adapter does the removal. */
	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * Speed of the scroll while a dragged row is near an edge.
	 * w: how deep into the edge zone the finger is, 0 (zone start) to 1 (the edge);
	 * t: milliseconds since the last scroll step. Returns pixels per millisecond.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	/** The top and bottom quarter of the list are the scroll zones. */
	private static final float SCROLL_ZONE = 0.25f;

	private boolean dragEnabled = false;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragScrollProfile scrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			return 0.5f * w;
		}
	};
	private int dragFrom = INVALID_POSITION;
	private long lastScrollTime;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
		if (!enabled) {
			dragFrom = INVALID_POSITION;
		}
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDropListener(DropListener l) {
		this.dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		this.removeListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile ssp) {
		if (ssp != null) {
			this.scrollProfile = ssp;
		}
	}

	/** Removes the row at which (a position among the adapter's rows) through the RemoveListener. */
	public void removeItem(int which) {
		if (removeListener != null) {
			removeListener.remove(which);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragFrom = rowAt(ev);
			lastScrollTime = SystemClock.uptimeMillis();
			// The list takes the whole gesture so that the row's own views do not.
			return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled || dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollNearEdge(ev.getY());
				return true;
			case MotionEvent.ACTION_UP:
				int to = rowAt(ev);
				if (to == INVALID_POSITION) {
					// Lifted past the rows: below the last row is the end, above the first is the start.
					to = ev.getY() < 0 ? getHeaderViewsCount() : getCount() - getFooterViewsCount() - 1;
				}
				int from = dragFrom - getHeaderViewsCount();
				to -= getHeaderViewsCount();
				dragFrom = INVALID_POSITION;
				if (dropListener != null && from != to && to >= 0) {
					dropListener.drop(from, to);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragFrom = INVALID_POSITION;
				return true;
			default:
				return true;
		}
	}

	/** The list position of the row under the event, INVALID_POSITION for none or a header/footer. */
	private int rowAt(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
			return INVALID_POSITION;
		}
		return position;
	}

	private void scrollNearEdge(float y) {
		long now = SystemClock.uptimeMillis();
		long t = now - lastScrollTime;
		lastScrollTime = now;
		float zone = getHeight() * SCROLL_ZONE;
		if (zone <= 0) {
			return;
		}
		float w;
		int direction;
		if (y < zone) {
			w = (zone - y) / zone;
			direction = -1;
		} else if (y > getHeight() - zone) {
			w = (y - (getHeight() - zone)) / zone;
			direction = 1;
		} else {
			return;
		}
		w = Math.min(1f, w);
		int dy = (int) (scrollProfile.getSpeed(w, t) * t);
		if (dy != 0) {
			scrollListBy(direction * dy);
		}
	}
}

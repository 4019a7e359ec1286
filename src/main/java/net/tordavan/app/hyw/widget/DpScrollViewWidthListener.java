package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ScrollView that tells a listener when one of its views with an id comes into sight or leaves
 * it, so a screen can animate each block as it scrolls in (e.g. a progress ring fills when shown
 * and is reset when hidden). The first layout reports every view that is in sight at start.
 */
public class DpScrollViewWidthListener extends ScrollView {

	private onChildViewVisibilityChangedListener listener;

	/**
	 * Last reported state per view; a view not yet in the map counts as not in sight.
	 */
	private Map<View, Boolean> visibleStates = new HashMap<View, Boolean>();

	private Rect visibleRect = new Rect();

	public DpScrollViewWidthListener(Context context) {
		super(context);
	}

	public DpScrollViewWidthListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpScrollViewWidthListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnChildViewVisibilityChangedListener(onChildViewVisibilityChangedListener listener) {
		this.listener = listener;
		checkChildViews();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		checkChildViews();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkChildViews();
	}

	private void checkChildViews() {
		if (listener == null || getChildCount() == 0 || getHeight() == 0) {
			return;
		}
		List<View> views = new ArrayList<View>();
		collectViewsWithId(getChildAt(0), views);
		for (int i = 0; i < views.size(); i++) {
			View child = views.get(i);
			// getLocalVisibleRect is true while any part of the view shows within the scroll
			// view.
			boolean visible = child.getVisibility() == VISIBLE && child.getLocalVisibleRect(visibleRect);
			Boolean last = visibleStates.get(child);
			if (last == null ? visible : last != visible) {
				visibleStates.put(child, visible);
				listener.onChildViewVisibilityChanged(i, child, visible);
			}
		}
	}

	private void collectViewsWithId(View view, List<View> views) {
		if (view.getId() != NO_ID) {
			views.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectViewsWithId(group.getChildAt(i), views);
			}
		}
	}

	public interface onChildViewVisibilityChangedListener {
		/**
		 * @param position   index of the view among the watched views, in layout order
		 * @param childView  the view that came into sight or left it
		 * @param visibility true when it is now in sight
		 */
		void onChildViewVisibilityChanged(int position, View childView, boolean visibility);
	}
}

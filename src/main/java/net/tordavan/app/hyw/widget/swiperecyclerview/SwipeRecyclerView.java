package net.tordavan.app.hyw.widget.swiperecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pull-to-refresh and loading more at the end can be
 * switched on or off; complete() ends a running refresh.
 */
public class SwipeRecyclerView extends FrameLayout {

	private SwipeRefreshLayout swipeRefreshLayout;

	private RecyclerView recyclerView;

	private boolean loadMoreEnable = true;

	public SwipeRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * false: pulling down does not start a refresh.
	 */
	public void setRefreshEnable(boolean enable) {
		swipeRefreshLayout.setEnabled(enable);
	}

	/**
	 * false: reaching the end of the list loads nothing more.
	 */
	public void setLoadMoreEnable(boolean enable) {
		this.loadMoreEnable = enable;
	}

	/**
	 * Ends the refresh (hides the spinner).
	 */
	public void complete() {
		swipeRefreshLayout.setRefreshing(false);
	}
}

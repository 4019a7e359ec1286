// Replacement for the LRecyclerView library (not served): a RecyclerView whose adapter (LRecyclerViewAdapter) leads with a refresh header row.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView meant to hold an LRecyclerViewAdapter. This replacement has no pull-to-refresh
 * or load-more gesture: the refresh header row of the adapter stays collapsed, and the two
 * switches only record what the app asked for.
 */
public class LRecyclerView extends RecyclerView {
	private boolean pullRefreshEnabled = true;
	private boolean loadMoreEnabled = true;

	public LRecyclerView(Context context) {
		super(context);
	}

	public LRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}
}

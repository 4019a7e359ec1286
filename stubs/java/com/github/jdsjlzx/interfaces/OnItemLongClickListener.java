// Replacement for the LRecyclerView library (not served): told when a row of an LRecyclerViewAdapter is long-pressed.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {

	/**
	 * @param view the row's view
	 * @param position the row's position in the wrapped adapter (the refresh header not counted)
	 */
	void onItemLongClick(View view, int position);
}

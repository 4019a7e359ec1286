// Replacement for the ListViewHelper library (not served): a list adapter that takes data from a ListViewHelper.
package com.shizhefei.view.listviewhelper;

import android.widget.ListAdapter;

/**
 * The adapter of a ListViewHelper's ListView.
 *
 * @param <DATA> the data type, e.g. ArrayList&lt;DpHardWare&gt;
 */
public interface IDataAdapter<DATA> extends ListAdapter {

	/**
	 * Takes a loaded result and redraws the list. isRefresh true: the result replaces the data;
	 * false: the result is a further page and is appended.
	 */
	void notifyDataChanged(DATA data, boolean isRefresh);

	/** The data the adapter shows now. */
	DATA getData();

	/** Redraws the rows (BaseAdapter's method). */
	void notifyDataSetChanged();
}

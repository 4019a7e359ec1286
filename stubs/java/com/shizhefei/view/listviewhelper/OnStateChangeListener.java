// Replacement for the ListViewHelper library (not served): told when a ListViewHelper starts and ends a load.
package com.shizhefei.view.listviewhelper;

/**
 * Called on the main thread. The end callbacks get the loaded result, or null when the load
 * failed.
 */
public interface OnStateChangeListener<DATA> {

	void onStartRefresh(IDataAdapter<DATA> adapter);

	void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

	void onStartLoadMore(IDataAdapter<DATA> adapter);

	void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);
}

// Replacement for the ListViewHelper library (not served): the source of a list's data.
package com.shizhefei.view.listviewhelper;

/**
 * Where a ListViewHelper gets its data. refresh() and loadMore() run on a background thread, so
 * they may block (for example on a synchronous HTTP call).
 *
 * @param <DATA> the data type, e.g. ArrayList&lt;DpHardWare&gt;
 */
public interface IDataSource<DATA> {

	/** Loads the first page. A thrown exception or null counts as a failed load. */
	DATA refresh() throws Exception;

	/** Loads the next page, asked for only while hasMore() is true. */
	DATA loadMore() throws Exception;

	/** Whether loadMore() has anything left to give. */
	boolean hasMore();
}

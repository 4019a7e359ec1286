// Replacement for the ListViewHelper library (not served): makes the view that stands in for a list while it loads, fails or is empty.
package com.shizhefei.view.listviewhelper;

import android.view.View;

public interface ILoadViewFactory {

	ILoadView madeLoadView();

	/**
	 * Puts a loading, fail or empty view in the place of a content view, and puts the content
	 * view back with restore().
	 */
	interface ILoadView {

		/**
		 * @param switchView the content view that the other states replace
		 * @param onClickRefreshListener called when the fail or empty view is tapped
		 */
		void init(View switchView, View.OnClickListener onClickRefreshListener);

		void showLoading();

		void showFail();

		void showEmpty();

		/** Empty state of a notice list: tells that there is no notice. */
		void showEmptyNotice();

		/** A failed load while the content still shows: a short message, the content stays. */
		void tipFail();

		/** Shows the content view again. */
		void restore();
	}
}

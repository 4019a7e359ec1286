// Replacement for the ListViewHelper library (not served): loads a ListView's data from an IDataSource on a background thread.
package com.shizhefei.view.listviewhelper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.shizhefei.view.listviewhelper.imp.DeFaultLoadViewFactory;

/**
 * Runs IDataSource.refresh()/loadMore() on a background thread and hands the result to
 * IDataAdapter.notifyDataChanged(data, isRefresh) on the main thread. While the list is empty,
 * the load view stands in for it: loading, then fail (tap to retry) or empty. Scrolling to the
 * last row loads the next page while the data source hasMore().
 *
 * @param <DATA> the data type, e.g. ArrayList&lt;DpHardWare&gt;
 */
public class ListViewHelper<DATA> {

	private final ListView listView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ILoadViewFactory.ILoadView mLoadView;
	private IDataSource<DATA> dataSource;
	private IDataAdapter<DATA> dataAdapter;
	private OnStateChangeListener<DATA> onStateChangeListener;
	/** The empty state shows the notice text instead of the plain empty view. */
	private boolean emptyNotice;
	private boolean hasMoreData;
	private boolean isLoading;
	private boolean destroyed;
	/** Counts the loads; a result is used only when no newer load started after it. */
	private int loadCount;

	public ListViewHelper(ListView listView) {
		this.listView = listView;
		mLoadView = new DeFaultLoadViewFactory().madeLoadView();
		mLoadView.init(listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setDataSource(IDataSource<DATA> dataSource) {
		this.dataSource = dataSource;
	}

	public void setAdapter(IDataAdapter<DATA> adapter) {
		this.dataAdapter = adapter;
		listView.setAdapter(adapter);
	}

	public IDataAdapter<DATA> getAdapter() {
		return dataAdapter;
	}

	public void setOnStateChangeListener(OnStateChangeListener<DATA> onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public ILoadViewFactory.ILoadView getLoadView() {
		return mLoadView;
	}

	/** An empty result shows the notice text (see ILoadView.showEmptyNotice()). */
	public void setEmptyNotice() {
		emptyNotice = true;
	}

	/** Loads the first page again; a load still running is dropped. */
	public void refresh() {
		if (dataAdapter == null || dataSource == null || destroyed) {
			return;
		}
		if (onStateChangeListener != null) {
			onStateChangeListener.onStartRefresh(dataAdapter);
		}
		if (dataAdapter.isEmpty()) {
			mLoadView.showLoading();
		}
		load(true);
	}

	/** Loads the next page, when the source has more and no load is running. */
	public void loadMore() {
		if (dataAdapter == null || dataSource == null || destroyed || isLoading || !hasMoreData) {
			return;
		}
		if (onStateChangeListener != null) {
			onStateChangeListener.onStartLoadMore(dataAdapter);
		}
		load(false);
	}

	/** Stops handing results to the adapter (the screen is gone). */
	public void destory() {
		destroyed = true;
		loadCount++;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void load(final boolean isRefresh) {
		final int thisLoad = ++loadCount;
		final IDataSource<DATA> source = dataSource;
		isLoading = true;
		new Thread("ListViewHelper-load") {
			@Override
			public void run() {
				DATA result;
				try {
					result = isRefresh ? source.refresh() : source.loadMore();
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				final DATA data = result;
				final boolean more = data != null && source.hasMore();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (thisLoad == loadCount && !destroyed) {
							onLoaded(isRefresh, data, more);
						}
					}
				});
			}
		}.start();
	}

	private void onLoaded(boolean isRefresh, DATA data, boolean more) {
		isLoading = false;
		if (data == null) {
			if (dataAdapter.isEmpty()) {
				mLoadView.showFail();
			} else {
				mLoadView.tipFail();
			}
		} else {
			hasMoreData = more;
			dataAdapter.notifyDataChanged(data, isRefresh);
			if (!dataAdapter.isEmpty()) {
				mLoadView.restore();
			} else if (emptyNotice) {
				mLoadView.showEmptyNotice();
			} else {
				mLoadView.showEmpty();
			}
		}
		if (onStateChangeListener != null) {
			if (isRefresh) {
				onStateChangeListener.onEndRefresh(dataAdapter, data);
			} else {
				onStateChangeListener.onEndLoadMore(dataAdapter, data);
			}
		}
	}
}

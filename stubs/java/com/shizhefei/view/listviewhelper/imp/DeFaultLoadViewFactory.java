// Replacement for the ListViewHelper library (not served): the default load views (loading, fail, empty), built in code.
package com.shizhefei.view.listviewhelper.imp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.listviewhelper.ILoadViewFactory;

public class DeFaultLoadViewFactory implements ILoadViewFactory {

	@Override
	public ILoadView madeLoadView() {
		return new LoadViewHelper();
	}

	/**
	 * Swaps the content view in its parent for the view of the current state, at the same index
	 * and with the same layout params. The parent is looked up at each change, so init() may come
	 * before the content view is attached.
	 */
	private static class LoadViewHelper implements ILoadView {
		private View contentView;
		private View currentView;
		private View.OnClickListener onClickRefreshListener;
		private Context context;

		@Override
		public void init(View switchView, View.OnClickListener onClickRefreshListener) {
			this.contentView = switchView;
			this.currentView = switchView;
			this.onClickRefreshListener = onClickRefreshListener;
			this.context = switchView.getContext();
		}

		@Override
		public void showLoading() {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.addView(new ProgressBar(context));
			TextView text = new TextView(context);
			text.setText("Loading...");
			layout.addView(text);
			showView(layout);
		}

		@Override
		public void showFail() {
			showView(makeText("Loading failed. Tap to try again.", true));
		}

		@Override
		public void showEmpty() {
			showView(makeText("Nothing here yet. Tap to refresh.", true));
		}

		@Override
		public void showEmptyNotice() {
			showView(makeText("No notices.", false));
		}

		@Override
		public void tipFail() {
			Toast.makeText(context, "Loading failed. Check the network.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void restore() {
			showView(contentView);
		}

		private TextView makeText(String text, boolean tapToRefresh) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setGravity(Gravity.CENTER);
			if (tapToRefresh && onClickRefreshListener != null) {
				view.setOnClickListener(onClickRefreshListener);
			}
			return view;
		}

		private void showView(View view) {
			if (currentView == view) {
				return;
			}
			ViewGroup parent = (ViewGroup) currentView.getParent();
			if (parent == null) {
				// Not attached yet: the state view cannot take the content view's place.
				return;
			}
			int index = parent.indexOfChild(currentView);
			ViewGroup.LayoutParams params = contentView.getLayoutParams();
			parent.removeViewAt(index);
			if (params != null) {
				parent.addView(view, index, params);
			} else {
				parent.addView(view, index);
			}
			currentView = view;
		}
	}
}

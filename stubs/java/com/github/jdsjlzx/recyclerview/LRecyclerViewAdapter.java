// Replacement for the LRecyclerView library (not served): wraps a RecyclerView adapter, adds the leading refresh header row and forwards long clicks on rows.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemLongClickListener;

import java.util.List;

/**
 * Position 0 is the refresh header (collapsed, see LRecyclerView); position p + 1 shows row p of
 * the wrapped adapter. Changes notified on the wrapped adapter are passed on with that shift.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_REFRESH_HEADER = 10000;
	private static final int HEADER_COUNT = 1;

	private final RecyclerView.Adapter mInnerAdapter;
	private OnItemLongClickListener mOnItemLongClickListener;

	public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
		this.mInnerAdapter = innerAdapter;
		innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + HEADER_COUNT, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + HEADER_COUNT, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyItemMoved(fromPosition + HEADER_COUNT, toPosition + HEADER_COUNT);
			}
		});
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mInnerAdapter.getItemCount() + HEADER_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < HEADER_COUNT) {
			return TYPE_REFRESH_HEADER;
		}
		return mInnerAdapter.getItemViewType(position - HEADER_COUNT);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_REFRESH_HEADER) {
			View header = new View(parent.getContext());
			header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			return new RecyclerView.ViewHolder(header) {
			};
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position < HEADER_COUNT) {
			return;
		}
		mInnerAdapter.onBindViewHolder(holder, position - HEADER_COUNT);
		bindLongClick(holder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		if (position < HEADER_COUNT) {
			return;
		}
		mInnerAdapter.onBindViewHolder(holder, position - HEADER_COUNT, payloads);
		bindLongClick(holder);
	}

	private void bindLongClick(final RecyclerView.ViewHolder holder) {
		if (mOnItemLongClickListener == null) {
			return;
		}
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition() - HEADER_COUNT);
				return true;
			}
		});
	}
}

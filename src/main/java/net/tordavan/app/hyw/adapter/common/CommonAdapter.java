/*
 * Binds a list of items to RecyclerView rows that share one layout, leaving subclasses only to
 * fill each row in setData. Click and long-click handlers are attached once per holder in
 * onCreateViewHolder and look up the row's current adapter position when the click happens, so
 * they still point at the right item after rows are recycled or moved.
 */
package net.tordavan.app.hyw.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter for one row layout: each row is inflated from layoutId and filled by
 * setData(holder, item). A click or long click on a row goes to the OnItemClickListener with the
 * row's item and position.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context mContext;

	protected int mLayoutId;

	protected List<T> mDatas;

	private OnItemClickListener<T> mOnItemClickListener;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		this.mContext = context;
		this.mLayoutId = layoutId;
		this.mDatas = datas;
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		final ViewHolder holder = new ViewHolder(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, not captured at bind time; NO_POSITION, for
				// example while the row is being removed, is ignored.
				int position = holder.getAdapterPosition();
				if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
					mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
				}
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = holder.getAdapterPosition();
				if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
					// The listener's return value tells the view whether the long click was
					// consumed; with no listener it is not consumed.
					return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
				}
				return false;
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		setData(holder, mDatas.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	public abstract void setData(ViewHolder holder, T t);

	public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}

package net.tordavan.app.hyw.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.ArrayList;

import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.view.BaseTpl;

/**
 * 通用列表适配器. Each row is a BaseTpl of tplClass, built through its (Context) constructor with
 * the activity, and bound with setBean(item, position).
 */
public class BaseListAdapter<T extends DpResult> extends BaseAdapter implements IDataAdapter<ArrayList<T>> {

	protected AbsListView listView;

	protected Activity activity;

	protected ArrayList<T> data;

	protected Class tplClass;

	protected ListViewHelper listViewHelper;

	/**
	 * Work the host wants done after a row action (e.g. DpMain closes the host list and reloads
	 * the devices after a host is picked). The adapter only keeps it.
	 */
	private Runnable runnable;

	public BaseListAdapter(AbsListView listView, Activity activity, ArrayList<T> data, Class tplClass,
			ListViewHelper listViewHelper) {
		this.listView = listView;
		this.activity = activity;
		// A null list is kept as an empty one, so getCount and getData never see null.
		this.data = data == null ? new ArrayList<T>() : data;
		this.tplClass = tplClass;
		this.listViewHelper = listViewHelper;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The template class of the row at position.
	 */
	protected Class getTplClass(int position) {
		return tplClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Class rowClass = getTplClass(position);
		BaseTpl<T> tpl;
		if (convertView != null && rowClass.isInstance(convertView)) {
			tpl = (BaseTpl<T>) convertView;
		} else {
			try {
				tpl = (BaseTpl<T>) rowClass.getConstructor(android.content.Context.class).newInstance(activity);
			} catch (Exception e) {
				throw new RuntimeException("cannot build row " + rowClass.getName(), e);
			}
		}
		tpl.setAdapter(this);
		tpl.setData(data);
		tpl.setListViewHelper(listViewHelper);
		tpl.setBean(getItem(position), position);
		return tpl;
	}

	@Override
	public ArrayList<T> getData() {
		return data;
	}

	/**
	 * Shows this list from now on (the same list object, not a copy).
	 */
	public void setData(ArrayList<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
	}

	/**
	 * isRefresh: the list replaces the data (the reference is kept, so passing the list the adapter
	 * already holds changes nothing); otherwise it is a further page and is appended.
	 */
	public void setData(ArrayList<T> data, boolean isRefresh) {
		if (isRefresh) {
			setData(data);
		} else if (data != null) {
			this.data.addAll(data);
		}
	}

	/**
	 * Takes a loaded result (the list helper's callback) and redraws the rows.
	 */
	public void notifyDataChanged(ArrayList<T> data, boolean isRefresh) {
		setData(data, isRefresh);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		data.remove(item);
		notifyDataSetChanged();
	}

	public void insert(T item, int position) {
		data.add(position, item);
		notifyDataSetChanged();
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public Runnable getRunnable() {
		return runnable;
	}
}

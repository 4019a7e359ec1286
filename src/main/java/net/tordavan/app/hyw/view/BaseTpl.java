package net.tordavan.app.hyw.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.List;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.BaseListAdapter;
import net.tordavan.app.hyw.bean.DpResult;

/**
 * 列表item模板. A row view of a list: it inflates getLayoutId() into itself, lets the subclass
 * look up its views in initView(), and shows one bean per setBean(bean, position).
 * <p>
 * BaseListAdapter sets adapter, data and listViewHelper before each setBean. A Tpl built
 * directly with its (Context) constructor, outside a BaseListAdapter, has all three null.
 */
public abstract class BaseTpl<T extends DpResult> extends LinearLayout {

	protected DpAppContext ac;

	/**
	 * The context the row was built with; it must be an Activity.
	 */
	protected Activity _activity;

	/**
	 * The inflated row layout (this view itself, since the layout is attached to it).
	 */
	protected View root;

	/**
	 * The list the adapter currently shows.
	 */
	protected List<T> data;

	protected BaseListAdapter<T> adapter;

	protected ListViewHelper listViewHelper;

	public BaseTpl(Context context) {
		super(context);
		init(context);
	}

	public BaseTpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Subclasses that override this must call super.init first: the layout and the views of
	 * initView exist only after it.
	 */
	protected void init(Context context) {
		ac = (DpAppContext) context.getApplicationContext();
		_activity = (Activity) context;
		setOrientation(VERTICAL);
		root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		initView();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	public abstract void setBean(T bean, int position);

	public void setAdapter(BaseListAdapter<T> adapter) {
		this.adapter = adapter;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setListViewHelper(ListViewHelper listViewHelper) {
		this.listViewHelper = listViewHelper;
	}
}

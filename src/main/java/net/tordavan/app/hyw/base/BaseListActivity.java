package net.tordavan.app.hyw.base;

import android.os.Bundle;
import android.widget.ListView;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;
import com.shizhefei.view.listviewhelper.ListViewHelper;
import com.shizhefei.view.listviewhelper.OnStateChangeListener;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpResult;

/**
 * 通用列表界面. A screen with a topbar and one ListView whose rows are getTemplateClass() Tpls;
 * the data comes from getDataSource() through listViewHelper, loaded once in onCreate.
 * <p>
 * The layout (dp_list_activity unless setLayoutId is called before super.onCreate) must hold a
 * ListView with the id listView.
 */
public abstract class BaseListActivity<T extends DpResult> extends BaseActivity implements
		OnStateChangeListener<ArrayList<T>> {

	protected ListViewHelper<ArrayList<T>> listViewHelper;

	private int layoutId = R.layout.dp_list_activity;

	/**
	 * Call before super.onCreate to use another layout.
	 */
	protected void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		ListView listView = (ListView) findViewById(R.id.listView);
		// The helper exists before getDataSource runs: a subclass may configure it there.
		listViewHelper = new ListViewHelper<ArrayList<T>>(listView);
		listViewHelper.setDataSource(getDataSource());
		listViewHelper.setAdapter(createAdapter(listView));
		listViewHelper.setOnStateChangeListener(this);
		listViewHelper.refresh();
	}

	protected BaseListAdapter<T> createAdapter(ListView listView) {
		return new BaseListAdapter<T>(listView, this, new ArrayList<T>(), getTemplateClass(), listViewHelper);
	}

	protected abstract IDataSource<ArrayList<T>> getDataSource();

	protected abstract Class getTemplateClass();

	@Override
	public void onStartRefresh(IDataAdapter<ArrayList<T>> adapter) {
	}

	@Override
	public void onEndRefresh(IDataAdapter<ArrayList<T>> adapter, ArrayList<T> result) {
	}

	@Override
	public void onStartLoadMore(IDataAdapter<ArrayList<T>> adapter) {
	}

	@Override
	public void onEndLoadMore(IDataAdapter<ArrayList<T>> adapter, ArrayList<T> result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewHelper.destory();
	}
}

package net.tordavan.app.hyw.base;

import android.widget.ListView;

import java.util.ArrayList;

import net.tordavan.app.hyw.bean.DpResult;

/**
 * 多类型item列表界面. As BaseListActivity, with one row template per view type:
 * getTemplateClasses().get(0) for title rows, get(1) for item rows (see BaseMultiTypeListAdapter).
 */
public abstract class BaseMultiTypeListActivity<T extends DpResult> extends BaseListActivity<T> {

	@Override
	protected BaseListAdapter<T> createAdapter(ListView listView) {
		return new BaseMultiTypeListAdapter<T>(listView, this, new ArrayList<T>(), getTemplateClasses(), listViewHelper);
	}

	protected abstract ArrayList<Class> getTemplateClasses();

	@Override
	protected Class getTemplateClass() {
		return getTemplateClasses().get(0);
	}
}

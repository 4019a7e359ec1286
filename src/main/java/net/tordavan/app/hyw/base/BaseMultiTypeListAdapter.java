package net.tordavan.app.hyw.base;

import android.app.Activity;
import android.widget.AbsListView;

import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.ArrayList;

import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;

/**
 * List adapter with more than one row template. tplClasses[0] shows title rows, tplClasses[1]
 * the item rows: a DpHardWare without equipments is a title (hardware name), one with equipments
 * an item (its first equipment), as DpAllEquipmentListDataSource builds them.
 */
public class BaseMultiTypeListAdapter<T extends DpResult> extends BaseListAdapter<T> {

	private ArrayList<Class> tplClasses;

	public BaseMultiTypeListAdapter(AbsListView listView, Activity activity, ArrayList<T> data,
			ArrayList<Class> tplClasses, ListViewHelper listViewHelper) {
		super(listView, activity, data, tplClasses.get(0), listViewHelper);
		this.tplClasses = tplClasses;
	}

	@Override
	public int getViewTypeCount() {
		return tplClasses.size();
	}

	@Override
	public int getItemViewType(int position) {
		T item = getItem(position);
		if (item instanceof DpHardWare) {
			DpHardWare hardWare = (DpHardWare) item;
			if (hardWare.getEquipments() == null || hardWare.getEquipments().isEmpty()) {
				return 0;
			}
		}
		return Math.min(1, tplClasses.size() - 1);
	}

	@Override
	protected Class getTplClass(int position) {
		return tplClasses.get(getItemViewType(position));
	}
}

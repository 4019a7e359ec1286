package net.tordavan.app.hyw.datasource;

import android.content.Context;

import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentList;

/**
 * 当前网关的设备列表 (the hardware saved in ac.hardware_id). Runs on the list helper's worker
 * thread, so it uses the synchronous request.
 */
public class DpEquipmentListDataSource implements IDataSource<ArrayList<DpEquipment>> {

	private DpAppContext ac;

	public DpEquipmentListDataSource(Context context) {
		ac = (DpAppContext) context.getApplicationContext();
	}

	/**
	 * A failed reply gives null, which the list shows as a failed load.
	 */
	@Override
	public ArrayList<DpEquipment> refresh() throws Exception {
		DpEquipmentList res = ac.api.getEquipmentlist(ac.hardware_id);
		if (res == null || !res.isOK()) {
			return null;
		}
		ArrayList<DpEquipment> list = new ArrayList<DpEquipment>();
		if (res.getContent() != null) {
			list.addAll(res.getContent());
		}
		return list;
	}

	@Override
	public ArrayList<DpEquipment> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}

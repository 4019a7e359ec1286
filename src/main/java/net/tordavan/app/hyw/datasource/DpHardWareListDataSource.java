package net.tordavan.app.hyw.datasource;

import android.content.Context;

import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;

/**
 * 我的网关列表. Runs on the list helper's worker thread, so it uses the synchronous request.
 */
public class DpHardWareListDataSource implements IDataSource<ArrayList<DpHardWare>> {

	private DpAppContext ac;

	public DpHardWareListDataSource(Context context) {
		ac = (DpAppContext) context.getApplicationContext();
	}

	/**
	 * A failed reply gives null, which the list shows as a failed load.
	 */
	@Override
	public ArrayList<DpHardWare> refresh() throws Exception {
		DpHardWareList res = ac.api.getHardwarelist();
		if (res == null || !res.isOK()) {
			return null;
		}
		return res.getContent() == null ? new ArrayList<DpHardWare>() : res.getContent();
	}

	/**
	 * The whole list comes in one reply, so there is no further page.
	 */
	@Override
	public ArrayList<DpHardWare> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}

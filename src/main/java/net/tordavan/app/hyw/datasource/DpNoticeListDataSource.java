package net.tordavan.app.hyw.datasource;

import android.content.Context;

import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.dp.DpMessage;

/**
 * 消息列表. The messages are stored on the phone (MessageTool); the screen hands them over with
 * setData before the list loads, and refresh gives that list back.
 */
public class DpNoticeListDataSource implements IDataSource<ArrayList<DpMessage>> {

	private ArrayList<DpMessage> data = new ArrayList<DpMessage>();

	public DpNoticeListDataSource(Context context) {
	}

	public void setData(ArrayList<DpMessage> data) {
		this.data = data == null ? new ArrayList<DpMessage>() : data;
	}

	@Override
	public ArrayList<DpMessage> refresh() throws Exception {
		return data;
	}

	@Override
	public ArrayList<DpMessage> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}

package net.tordavan.app.hyw.datasource;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;

/**
 * 我的全部设备, as one flat list for a two-template list: for each hardware a title row (the
 * hardware without equipments), then one row per equipment (a copy of the hardware holding only
 * that equipment, whose hardWare is the hardware). Runs on the list helper's worker thread, so it
 * uses the synchronous request.
 */
public class DpAllEquipmentListDataSource implements IDataSource<ArrayList<DpHardWare>> {

	private DpAppContext ac;

	private Gson gson = new Gson();

	public DpAllEquipmentListDataSource(Context context) {
		ac = (DpAppContext) context.getApplicationContext();
	}

	/**
	 * A failed reply gives null, which the list shows as a failed load.
	 */
	@Override
	public ArrayList<DpHardWare> refresh() throws Exception {
		DpHardWareList res = ac.api.getMyEquipmentlist();
		if (res == null || !res.isOK()) {
			return null;
		}
		ArrayList<DpHardWare> list = new ArrayList<DpHardWare>();
		if (res.getContent() == null) {
			return list;
		}
		for (DpHardWare hardWare : res.getContent()) {
			JsonObject hardWareJson = gson.toJsonTree(hardWare).getAsJsonObject();
			hardWareJson.remove("equipments");
			list.add(gson.fromJson(hardWareJson, DpHardWare.class));
			if (hardWare.getEquipments() == null) {
				continue;
			}
			for (DpEquipment equipment : hardWare.getEquipments()) {
				JsonObject equipmentJson = gson.toJsonTree(equipment).getAsJsonObject();
				if (!equipmentJson.has("hardWare")) {
					equipmentJson.add("hardWare", hardWareJson);
				}
				JsonArray equipments = new JsonArray();
				equipments.add(equipmentJson);
				JsonObject row = hardWareJson.deepCopy();
				row.add("equipments", equipments);
				list.add(gson.fromJson(row, DpHardWare.class));
			}
		}
		return list;
	}

	@Override
	public ArrayList<DpHardWare> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}

/*
 * Parses the equipments under one gateway into two views: content as one flat list, and area
 * grouped into DpArea and DpArea_Child levels.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关下的设备: all equipments (content) and the same grouped by area
 */
public class DpHost extends DpResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();
	/**
	 * Gson builds separate objects for each list, so changing an equipment in content does not
	 * change the matching entry under area.
	 */
	private ArrayList<DpArea> area = new ArrayList<DpArea>();

	public static DpHost parse(String jsonStr) throws DpAppException {
		DpHost res = new DpHost();

		try {
			res = gson.fromJson(jsonStr, DpHost.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<DpEquipment> getContent() {
		return content;
	}

	public ArrayList<DpArea> getArea() {
		return area;
	}
}

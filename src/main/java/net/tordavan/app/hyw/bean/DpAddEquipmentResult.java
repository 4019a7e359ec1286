/*
 * Turns the JSON reply to adding an equipment into a result carrying the new equipment_id, using
 * the inherited shared Gson instance.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 添加设备结果
 */
public class DpAddEquipmentResult extends DpResult {

	private static final long serialVersionUID = 1L;

	private String equipment_id;

	public static DpAddEquipmentResult parse(String jsonStr) throws DpAppException {
		DpAddEquipmentResult res = new DpAddEquipmentResult();

		try {
			res = gson.fromJson(jsonStr, DpAddEquipmentResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Malformed JSON is logged and then rethrown wrapped in DpAppException, the only
			// checked exception parse declares.
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getEquipment_id() {
		return equipment_id;
	}
}

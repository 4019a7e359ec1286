/*
 * Parses a JSON string into a SceneBean carrying an equipment id, equipment number and scene
 * number on top of what DpResult holds.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

public class SceneBean extends DpResult {
	private String equipment_id;
	private String equipment_no;
	private String scene_num;

	public static SceneBean parse(String jsonStr) throws DpAppException {
		SceneBean res = new SceneBean();

		// On success Gson's result replaces the instance built above, and Gson returns null for
		// null or empty input, so callers can receive null; malformed JSON is logged and rethrown
		// as a DpAppException.
		try {
			res = gson.fromJson(jsonStr, SceneBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getEquipment_id() {
		return equipment_id;
	}

	public void setEquipment_id(String equipment_id) {
		this.equipment_id = equipment_id;
	}

	public String getEquipment_no() {
		return equipment_no;
	}

	public void setEquipment_no(String equipment_no) {
		this.equipment_no = equipment_no;
	}

	public String getScene_num() {
		return scene_num;
	}

	public void setScene_num(String scene_num) {
		this.scene_num = scene_num;
	}

	@Override
	public String toString() {
		// Prints only this class's three fields, leaving out inherited DpResult fields.
		return "SceneBean{" + "equipment_id='" + equipment_id + '\''
				+ ", equipment_no='" + equipment_no + '\'' + ", scene_num='"
				+ scene_num + '\'' + '}';
	}
}

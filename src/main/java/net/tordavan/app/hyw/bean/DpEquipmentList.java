/*
 * Parses an equipment list reply into full DpEquipment objects held in content.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 设备列表
 */
public class DpEquipmentList extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty when the key is missing. setContent replaces the list reference instead of
	 * copying into it.
	 */
	private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();

	public static DpEquipmentList parse(String jsonStr) throws DpAppException {
		DpEquipmentList res = new DpEquipmentList();

		try {
			res = gson.fromJson(jsonStr, DpEquipmentList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<DpEquipment> getContent() {
		return content;
	}

	public void setContent(ArrayList<DpEquipment> content) {
		this.content = content;
	}
}

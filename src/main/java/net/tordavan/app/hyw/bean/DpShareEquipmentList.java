/*
 * Parses the reply to binding a shared gateway, whose content object becomes a DpShareEquipment;
 * malformed JSON raises DpAppException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 绑定分享的网关结果
 */
public class DpShareEquipmentList extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays an empty DpShareEquipment when the reply has no content key, so getContent never gives
	 * null in that case.
	 */
	private DpShareEquipment content = new DpShareEquipment();

	public static DpShareEquipmentList parse(String jsonStr) throws DpAppException {
		DpShareEquipmentList res = new DpShareEquipmentList();

		try {
			res = gson.fromJson(jsonStr, DpShareEquipmentList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public DpShareEquipment getContent() {
		return content;
	}
}

/*
 * Parses a list of equipments in a trimmed form (id, titles, type and icon number), each held as a
 * nested ContentBean inside content.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 设备列表 (for area assignment)
 */
public class DpEquipmentArea extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a reply without content gives an empty list.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpEquipmentArea parse(String jsonStr) throws DpAppException {
		DpEquipmentArea res = new DpEquipmentArea();

		try {
			res = gson.fromJson(jsonStr, DpEquipmentArea.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * Serializable so entries can be written with Java serialization together with the result that
	 * holds them. Keys absent from the reply leave fields null.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String equipment_id;
		private String title;
		private String subtitle;
		private String type;
		private String ico_num;

		public String getEquipment_id() {
			return equipment_id;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getType() {
			return type;
		}

		public String getIco_num() {
			return ico_num;
		}
	}
}

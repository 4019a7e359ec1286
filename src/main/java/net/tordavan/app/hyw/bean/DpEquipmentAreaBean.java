/*
 * Parses the areas an equipment belongs to into a flat list of ContentBean entries, each with its
 * id, name and parent id as strings.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 设备所在区域
 */
public class DpEquipmentAreaBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default, so a missing content key yields an empty list.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpEquipmentAreaBean parse(String jsonStr) throws DpAppException {
		DpEquipmentAreaBean res = new DpEquipmentAreaBean();

		try {
			res = gson.fromJson(jsonStr, DpEquipmentAreaBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String area_id;
		private String area_name;
		/**
		 * parent_id is a String here but an int in DpAreaManageBean, so comparing ids across the
		 * two needs a conversion.
		 */
		private String parent_id;

		public String getArea_id() {
			return area_id;
		}

		public String getArea_name() {
			return area_name;
		}

		public String getParent_id() {
			return parent_id;
		}
	}
}

/*
 * Parses a gateway's scenes into LinkSceneBean entries, each with scene id, scene number,
 * equipment number, titles and icon number.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关的场景 (for linkage and sorting)
 */
public class DpLinkSceneBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a reply with no content key gives an empty list.
	 */
	private List<LinkSceneBean> content = new ArrayList<LinkSceneBean>();

	public static DpLinkSceneBean parse(String jsonStr) throws DpAppException {
		DpLinkSceneBean res = new DpLinkSceneBean();

		try {
			res = gson.fromJson(jsonStr, DpLinkSceneBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<LinkSceneBean> getContent() {
		return content;
	}

	public static class LinkSceneBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String scene_id;
		/**
		 * sceneNum and equipmentNo are camel-case while scene_id and ico_num use underscores. Gson
		 * matches each field to its JSON key exactly as written, so these spellings must follow
		 * the server's keys.
		 */
		private String sceneNum;
		private String equipmentNo;
		private String title;
		private String subtitle;
		private String ico_num;

		public String getScene_id() {
			return scene_id;
		}

		public String getSceneNum() {
			return sceneNum;
		}

		public String getEquipmentNo() {
			return equipmentNo;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getIco_num() {
			return ico_num;
		}
	}
}

/*
 * Parses the scenes of every gateway: the content list has one ContentBean per gateway, and each
 * of those holds its own list of SceneBean. Gson builds the whole tree in one call and runs the
 * field initializers, so lists missing from the reply come back empty and missing ints come back
 * as 0. Malformed JSON becomes DpAppException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 各网关的场景
 */
public class DpSceneListBean extends DpResult {

	private static final long serialVersionUID = 1L;

	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpSceneListBean parse(String jsonStr) throws DpAppException {
		DpSceneListBean res = new DpSceneListBean();

		try {
			res = gson.fromJson(jsonStr, DpSceneListBean.class);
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
	 * One gateway: its numeric id, number, title, type, iGrade and is_op, followed by the scenes
	 * that belong to it.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int hardware_id;
		private String hardware_no;
		private String hardware_title;
		private String hardware_type;
		private int iGrade;
		private String is_op;
		private List<SceneBean> scene = new ArrayList<SceneBean>();

		public int getHardware_id() {
			return hardware_id;
		}

		public String getHardware_no() {
			return hardware_no;
		}

		public String getHardware_title() {
			return hardware_title;
		}

		public String getHardware_type() {
			return hardware_type;
		}

		public int getIGrade() {
			return iGrade;
		}

		public String getIs_op() {
			return is_op;
		}

		public List<SceneBean> getScene() {
			return scene;
		}

		/**
		 * One scene of the enclosing gateway; scene_id and iGrade read 0 when the reply leaves
		 * them out, while the string fields read null.
		 */
		public static class SceneBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private int scene_id;
			private String scene_num;
			private String scene_title;
			private String scene_subtitle;
			private String ico_num;
			private int iGrade;
			private String is_del;

			public int getScene_id() {
				return scene_id;
			}

			public String getScene_num() {
				return scene_num;
			}

			public String getScene_title() {
				return scene_title;
			}

			public String getScene_subtitle() {
				return scene_subtitle;
			}

			public String getIco_num() {
				return ico_num;
			}

			public int getIGrade() {
				return iGrade;
			}

			public String getIs_del() {
				return is_del;
			}
		}
	}
}

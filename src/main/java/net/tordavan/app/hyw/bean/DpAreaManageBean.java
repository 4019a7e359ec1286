/*
 * Parses the area-management reply into a tree in which each ContentBean is a gateway whose child
 * list holds areas. Each area's own child list nests further areas to any depth. Gson builds the
 * whole tree in one fromJson call by recursing into ChildBean's self-typed list.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 各网关的区域树
 */
public class DpAreaManageBean extends DpResult {

	private static final long serialVersionUID = 1L;

	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpAreaManageBean parse(String jsonStr) throws DpAppException {
		DpAreaManageBean res = new DpAreaManageBean();

		try {
			res = gson.fromJson(jsonStr, DpAreaManageBean.class);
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

		/**
		 * Ids here are int, unlike the String ids of the other beans. Gson reads a JSON number or
		 * a numeric string, and a missing key leaves 0. A non-numeric value ends in
		 * JsonSyntaxException and so in DpAppException.
		 */
		private int hardware_id;
		private String hardware_no;
		private String hardware_title;
		private int iGrade;
		private List<ChildBean> child = new ArrayList<ChildBean>();

		public int getHardware_id() {
			return hardware_id;
		}

		public String getHardware_no() {
			return hardware_no;
		}

		public String getHardware_title() {
			return hardware_title;
		}

		public int getIGrade() {
			return iGrade;
		}

		public List<ChildBean> getChild() {
			return child;
		}

		public static class ChildBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private int area_id;
			private String area_name;
			private int parent_id;
			private int iGrade;
			/**
			 * Example: {"child":[{"area_id":7,"child":[]}]} gives getChild().get(0).getArea_id()
			 * == 7 with an empty grandchild list.
			 */
			private List<ChildBean> child = new ArrayList<ChildBean>();

			public int getArea_id() {
				return area_id;
			}

			public String getArea_name() {
				return area_name;
			}

			public int getParent_id() {
				return parent_id;
			}

			public int getIGrade() {
				return iGrade;
			}

			public List<ChildBean> getChild() {
				return child;
			}
		}
	}
}

/*
 * Turns a gateway-area reply into a list of AreaBean, each with a numeric id, a name and a parent
 * id. parse hands the whole string to Gson, prints any syntax error and rethrows it as
 * DpAppException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关的区域
 */
public class DpPlot extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays an empty list when the reply has no area key, so callers can loop without a null
	 * check.
	 */
	private List<AreaBean> area = new ArrayList<AreaBean>();

	public static DpPlot parse(String jsonStr) throws DpAppException {
		DpPlot res = new DpPlot();

		try {
			res = gson.fromJson(jsonStr, DpPlot.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<AreaBean> getArea() {
		return area;
	}

	public static class AreaBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int area_id;
		private String area_name;
		private String parent_id;

		public int getArea_id() {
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

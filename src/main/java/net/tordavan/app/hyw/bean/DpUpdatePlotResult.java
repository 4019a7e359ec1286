/*
 * Parses the reply to saving an area, which returns that area's id next to the status fields.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 保存区域结果
 */
public class DpUpdatePlotResult extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * A String here, while DpPlot.AreaBean reads area_id as an int.
	 */
	private String area_id;

	public String getArea_id() {
		return area_id;
	}

	public static DpUpdatePlotResult parse(String jsonStr) throws DpAppException {
		DpUpdatePlotResult res = new DpUpdatePlotResult();

		try {
			res = gson.fromJson(jsonStr, DpUpdatePlotResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}
}

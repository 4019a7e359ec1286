/*
 * Turns the JSON reply to adding a gateway into a result carrying the new hardware_id.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 添加网关结果
 */
public class DpAddHardWareResult extends DpResult {

	private static final long serialVersionUID = 1L;

	private String hardware_id;

	public static DpAddHardWareResult parse(String jsonStr) throws DpAppException {
		DpAddHardWareResult res = new DpAddHardWareResult();

		try {
			// Gson returns null for a null or empty string, so callers must null-check what parse
			// returns.
			res = gson.fromJson(jsonStr, DpAddHardWareResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getHardware_id() {
		return hardware_id;
	}
}

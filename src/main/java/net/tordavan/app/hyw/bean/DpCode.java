/*
 * Parses the reply carrying a gateway's share code into a result whose code field Gson fills from
 * the JSON key of the same name.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关分享码
 */
public class DpCode extends DpResult {

	private static final long serialVersionUID = 1L;

	private String code;

	public static DpCode parse(String jsonStr) throws DpAppException {
		DpCode res = new DpCode();

		try {
			res = gson.fromJson(jsonStr, DpCode.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getCode() {
		return code;
	}
}

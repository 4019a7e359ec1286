/*
 * Parses a reply carrying an equipment's help page address into a result whose url Gson fills from
 * the key of the same name; a missing key leaves it null.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 设备帮助页地址
 */
public class DpHelpUrl extends DpResult {

	private static final long serialVersionUID = 1L;

	private String url;

	public static DpHelpUrl parse(String jsonStr) throws DpAppException {
		DpHelpUrl res = new DpHelpUrl();

		try {
			res = gson.fromJson(jsonStr, DpHelpUrl.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getUrl() {
		return url;
	}
}

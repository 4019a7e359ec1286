/*
 * Reads a reply that carries one new device uid next to the status fields; parse fails with
 * DpAppException on malformed JSON, and uid stays null when the key is absent.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 新设备编号
 */
public class DpQuipmentid extends DpResult {

	private static final long serialVersionUID = 1L;

	private String uid;

	public static DpQuipmentid parse(String jsonStr) throws DpAppException {
		DpQuipmentid res = new DpQuipmentid();

		try {
			res = gson.fromJson(jsonStr, DpQuipmentid.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getUid() {
		return uid;
	}
}

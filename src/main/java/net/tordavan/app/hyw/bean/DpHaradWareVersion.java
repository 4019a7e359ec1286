/*
 * Parses a gateway firmware version reply whose content object holds the old and the current
 * version strings.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关固件版本
 */
public class DpHaradWareVersion extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty Content, so a reply without content gives getContent() a non-null object
	 * with both versions null.
	 */
	private Content content = new Content();

	public static DpHaradWareVersion parse(String jsonStr) throws DpAppException {
		DpHaradWareVersion res = new DpHaradWareVersion();

		try {
			res = gson.fromJson(jsonStr, DpHaradWareVersion.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public Content getContent() {
		return content;
	}

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private String old_version;
		private String version;

		public String getOld_version() {
			return old_version;
		}

		public String getVersion() {
			return version;
		}
	}
}

/*
 * Parses a gateway's binding reply, whose content holds is_tied and the owning user_id, both as
 * strings.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关绑定信息: is_tied "1" bound; user_id of the owner
 */
public class DpHardWareBindInfo extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty Content, so a reply without content leaves getContent() non-null with
	 * both fields null. Callers checking is_tied must handle that null.
	 */
	private Content content = new Content();

	public static DpHardWareBindInfo parse(String jsonStr) throws DpAppException {
		DpHardWareBindInfo res = new DpHardWareBindInfo();

		try {
			res = gson.fromJson(jsonStr, DpHardWareBindInfo.class);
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

		private String is_tied;
		private String user_id;

		public String getIs_tied() {
			return is_tied;
		}

		public String getUser_id() {
			return user_id;
		}
	}
}

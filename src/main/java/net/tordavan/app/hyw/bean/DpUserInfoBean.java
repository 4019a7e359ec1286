/*
 * Parses a list of lock users, each a lock id and a user name, with the shared parse pattern.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 智能锁用户
 */
public class DpUserInfoBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty when the reply omits content.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpUserInfoBean parse(String jsonStr) throws DpAppException {
		DpUserInfoBean res = new DpUserInfoBean();

		try {
			res = gson.fromJson(jsonStr, DpUserInfoBean.class);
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
	 * One lock user; both fields are strings and read null when absent.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String lock_id;
		private String user_name;

		public String getLock_id() {
			return lock_id;
		}

		public String getUser_name() {
			return user_name;
		}
	}
}

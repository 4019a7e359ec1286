/*
 * Parses the reply for one timed task; the details still arrive as a content list of ContentBean,
 * each with title, subtitle and the isOpen and isPush strings. Bad JSON raises DpAppException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 单个定时任务
 */
public class DpTaskSingleBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * A list even for one task, so readers take an element from it; empty when content is missing.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpTaskSingleBean parse(String jsonStr) throws DpAppException {
		DpTaskSingleBean res = new DpTaskSingleBean();

		try {
			res = gson.fromJson(jsonStr, DpTaskSingleBean.class);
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

		private String title;
		private String subtitle;
		private String isOpen;
		private String isPush;

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public String getIsPush() {
			return isPush;
		}
	}
}

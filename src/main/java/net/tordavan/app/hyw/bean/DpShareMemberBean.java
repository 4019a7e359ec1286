/*
 * Parses the members a gateway is shared with into a list of ContentBean, one per user, using the
 * same Gson call and error mapping as the other replies.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关的分享成员
 */
public class DpShareMemberBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty rather than null when the reply omits content.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpShareMemberBean parse(String jsonStr) throws DpAppException {
		DpShareMemberBean res = new DpShareMemberBean();

		try {
			res = gson.fromJson(jsonStr, DpShareMemberBean.class);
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
	 * One member: user id, name, head portrait and its suffix as separate strings, plus the
	 * gateway id, which is a String here.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String user_id;
		private String name;
		private String headportrait;
		private String headportrait_suffix;
		private String hardware_id;

		public String getUser_id() {
			return user_id;
		}

		public String getName() {
			return name;
		}

		public String getHeadportrait() {
			return headportrait;
		}

		public String getHeadportrait_suffix() {
			return headportrait_suffix;
		}

		public String getHardware_id() {
			return hardware_id;
		}
	}
}

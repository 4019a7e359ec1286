/*
 * Parses the security status reply into a list of per-equipment DpAnFangBean entries.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 安防状态列表
 */
public class DpAnFangList extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a reply without a content key yields an empty list rather than null.
	 */
	private ArrayList<DpAnFangBean> content = new ArrayList<DpAnFangBean>();

	public static DpAnFangList parse(String jsonStr) throws DpAppException {
		DpAnFangList res = new DpAnFangList();

		try {
			res = gson.fromJson(jsonStr, DpAnFangList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<DpAnFangBean> getContent() {
		return content;
	}
}

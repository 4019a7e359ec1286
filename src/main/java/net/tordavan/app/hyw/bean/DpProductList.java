/*
 * Parses a product-list reply: Gson fills the status fields and a content list of DpProduct items,
 * each a name, intro and picture string. A malformed string surfaces as DpAppException rather than
 * JsonSyntaxException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 单品列表
 */
public class DpProductList extends DpResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<DpProduct> content = new ArrayList<DpProduct>();

	public static DpProductList parse(String jsonStr) throws DpAppException {
		DpProductList res = new DpProductList();

		try {
			res = gson.fromJson(jsonStr, DpProductList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<DpProduct> getContent() {
		return content;
	}

	/**
	 * Extends DpResult, so each item also carries status and error_code, which stay "" unless the
	 * item's JSON has them.
	 */
	public static class DpProduct extends DpResult {

		private static final long serialVersionUID = 1L;

		private String name;
		private String intro;
		private String pic;

		public String getName() {
			return name;
		}

		public String getIntro() {
			return intro;
		}

		public String getPic() {
			return pic;
		}
	}
}

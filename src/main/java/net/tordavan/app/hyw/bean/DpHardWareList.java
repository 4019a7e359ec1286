/*
 * Parses a gateway list reply into DpHardWare objects held in content.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 网关列表
 */
public class DpHardWareList extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * An empty list when the key is missing. setContent stores the given list itself, so later
	 * changes to that list show here.
	 */
	private ArrayList<DpHardWare> content = new ArrayList<DpHardWare>();

	public static DpHardWareList parse(String jsonStr) throws DpAppException {
		DpHardWareList res = new DpHardWareList();

		try {
			res = gson.fromJson(jsonStr, DpHardWareList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<DpHardWare> getContent() {
		return content;
	}

	public void setContent(ArrayList<DpHardWare> content) {
		this.content = content;
	}
}

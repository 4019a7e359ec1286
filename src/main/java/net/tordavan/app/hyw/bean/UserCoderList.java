/*
 * Wraps a list of UserBean entries read from JSON by parse, which converts through Gson and turns
 * syntax errors into a DpAppException after printing their stack trace.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

public class UserCoderList extends DpResult {
	/**
	 * Starts as an empty list; the setter stores the given list reference itself, so it can swap
	 * in null or a list shared with the caller.
	 */
	private ArrayList<UserBean> content = new ArrayList<UserBean>();

	public static UserCoderList parse(String jsonStr) throws DpAppException {
		 UserCoderList res = new  UserCoderList();

		try {
			res = gson.fromJson(jsonStr, UserCoderList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public ArrayList<UserBean> getContent() {
		return content;
	}

	public void setContent(ArrayList<UserBean> content) {
		this.content = content;
	}
}

/*
 * Base for the parsed replies: status decides success or failure, and the subclasses that parse
 * repeat this same pattern against their own class.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * Envelope of every server reply: {"status":"success"|"fail","error_code":"..."}.
 */
public class DpResult extends DpBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "", so an object built without parsing reports neither isOK nor isfail.
	 */
	public String status = "";
	// Name of the string resource that explains a failure; never null.
	public String error_code = "";

	public static DpResult parse(String jsonStr) throws DpAppException {
		DpResult res = new DpResult();

		try {
			res = gson.fromJson(jsonStr, DpResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	/**
	 * Calls equals on the literal, so a reply with a null status gives false instead of throwing.
	 */
	public boolean isOK() {
		return "success".equals(status);
	}

	public boolean isfail() {
		return "fail".equals(status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
}

/*
 * Tests a parsed socket message (ResultObj) against an expected command and expected content
 * fields. Each check first rejects a null object or empty content, then compares the command. Most
 * checks then split the content on '/' into the shared data array, which getFirst, getMiddle and
 * getLast read. Any later split on the same instance overwrites data, so the parts must be read
 * right after the check that produced them.
 */
package net.tordavan.app.hyw.api;

import android.text.TextUtils;
import android.util.Log;

import net.tordavan.app.hyw.api.command.ResultObj;

public class SocketResultUtil {
	public static SocketResultUtil mSocketResultUtil;

	/**
	 * Parts from the most recent content split; until the first split it holds three nulls, so the
	 * getters return null at that point.
	 */
	String[] data = new String[3];

	public boolean check(ResultObj mResultObj, String messageTag, String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}

		if (!"reply".equals(mResultObj.getCommand())) {
			return false;
		}
		// Example: content "A/on/1" gives data [A, on, 1]; with messageTag "A" and key "on", this
		// returns true.
		data = mResultObj.getContent().split("\\/");
		return messageTag.equals(getFirst()) && key.equals(getMiddle());
	}

	public boolean check(ResultObj mResultObj, String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		if (!"reply".equals(mResultObj.getCommand())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");
		// This overload needs at least three parts, so "A/on" fails even when the key matches.
		if(data.length>2){
			return key.equals(getMiddle());
		}
		return false;
	}

	public boolean isOffLine(ResultObj mResultObj) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		if (!"online".equals(mResultObj.getCommand())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");
		return true;
	}

	public boolean checkTest(ResultObj mResultObj, String messageTag,
			String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		
		// Here key is compared with the command itself instead of "reply", and only the first
		// content part is checked.
		if (!key.equals(mResultObj.getCommand())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");

		return messageTag.equals(getFirst());

	}
	/**
	 * 悦馬
	 */
	public boolean checkYueMa(ResultObj mResultObj, String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		
		if (!key.equals(mResultObj.getCommand())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");

		// Returns true for any non-empty content once the command matches; the split is done only
		// so the getters can read the parts.
		return true;

	}
	
	/**
	 * 悦馬
	 */
	public boolean checkYueMas(ResultObj mResultObj, String mac,String length,String order) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		
		if (!"reply".equals(mResultObj.getCommand())) {
			return false;
		}
		
		
		data = mResultObj.getContent().split("\\/");
		
		for (int i = 0, length_test = data.length; i < length_test; i++) {
			String tmp = data[i];
			Log.i("TAG", "SocketResultUtil_data——checkYueMas"+i+"============="+tmp);
		}

		// All three parts must match; a missing part reads as an empty string, so short content
		// fails unless the expected value is also empty.
		return mac.equals(getFirst())
				&& length.equals(getMiddle())&&order.equals(getLast());

	}

	public boolean isLogin(ResultObj mResultObj) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		if (!"login".equals(mResultObj.getCommand())) {
			return false;
		}
		// This check does not split the content, so data still holds the parts from an earlier
		// check.
		return true;
	}

	public boolean checkOneResult(ResultObj mResultObj, String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		if (!key.equals(mResultObj.getCommand())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");
		boolean oneResult = false;
		// True only when the content has no '/' separator; Java's split drops trailing empty
		// strings, so "A/" also counts as one part.
		if (null != data && data.length == 1) {
			oneResult = true;
		}
		return oneResult;
	}

	public boolean checkOneResultForGateway(ResultObj mResultObj, String result,
			String key) {
		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}
		if (!key.equals(mResultObj.getCommand())) {
			return false;
		}
	// The XID must also equal result before the single-part test runs.
	if (!result.equals(mResultObj.getXID())) {
			return false;
		}
		data = mResultObj.getContent().split("\\/");
		boolean oneResult = false;
		if (null != data && data.length == 1) {
			oneResult = true;
		}
		return oneResult;
	}



	public String getFirst() {
		return data == null || data.length == 0 ? "" : data[0];
	}

	public String getMiddle() {
		return data == null || data.length < 2 ? "" : data[1];
	}

	public String getLast() {
		return data == null || data.length < 3 ? "" : data[2];
	}

	public boolean isOnline(ResultObj mResultObj) {

		if (mResultObj == null) {
			return false;
		}
		if (TextUtils.isEmpty(mResultObj.getContent())) {
			return false;
		}

		if ("online".equals(mResultObj.getCommand())) {
			return false;
		}

		return true;
	}

	

}

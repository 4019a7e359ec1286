/*
 * Models a packet as eight fields joined by ^: head, authorization code, XID, command, slots 4 and
 * 5, content and tail. One constructor builds an outgoing packet with @wifi, end# and 1 in slots 4
 * and 5, and the other splits a received string. Getters return an empty string unless exactly
 * eight fields exist.
 */
package net.tordavan.app.hyw.api.command;

import android.util.Log;

public class BaseCmd {
	private String packatStr = "";
	String data[] = null;

	BaseCmd() {
		data = new String[8];
		setHead("@wifi");
		setTail("end#");
		data[4] = "1";
		data[5] = "1";
	}

	BaseCmd(String packatStr) {
		this.packatStr = packatStr;
		Log.i("TAG", "packatStr=========" + packatStr);
		// String.split drops trailing empty strings, so a received packet with an empty last field
		// yields fewer than eight parts and isValid fails.
		data = packatStr.split("\\^");
	}

	public String getPackatStr() {
		if (!isValid()) {
			return "";
		}
		// Slot 0 overwrites packatStr, so repeated calls rebuild the string instead of appending.
		// For example, @wifi,c,x,cmd,1,1,id/op,end# gives @wifi^c^x^cmd^1^1^id/op^end#.
		for (int i = 0; i < data.length; i++) {
			if (i != 0) {
				packatStr = packatStr + "^" + data[i];
			} else {
				packatStr = data[i];
			}
		}
		return packatStr;
	}

	public boolean isValid() {
		try {
			if (data != null && data.length == 8) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getHead() {
		try {
			if (isValid()) {
				return data[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getAuthorization_code() {
		return isValid() ? data[1] : "";
	}

	public void setAuthorization_code(String auth_code) {
		data[1] = auth_code;
	}

	public String getXID() {
		return isValid() ? data[2] : "";
	}

	public void setXID(String xid) {
		data[2] = xid;
	}

	public String getCommand() {
		return isValid() ? data[3] : "";
	}

	public void setCommand(String command) {
		data[3] = command;
	}

	public String getTail() {
		return isValid() ? data[7] : "";
	}

	public void setTail(String tail) {
		data[7] = tail;
	}

	//返回字符串中的不固定的字符
	public String getContent() {
		return isValid() ? data[6] : "";
	}

	public void setContent(String content) {
		data[6] = content;
	}

	public void setHead(String head) {
		data[0] = head;
	}

}

/*
 * Wraps a received packet and accepts it only with the exact @wifi head and end# tail. Packet
 * count and number come from slots 4 and 5, or are empty without eight fields.
 */
package net.tordavan.app.hyw.api.command;

public class ResultObj extends BaseCmd {
	public static final String HEAD = "@wifi";
	public static final String TAIL = "end#";

	public ResultObj(String packatStr) {
		super(packatStr);
	}

	public boolean isResultValid() {
		try {
			if (HEAD.equals(super.getHead()) && TAIL.equals(super.getTail())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getPacketCount() {
		return super.isValid() ? super.data[4] : "";
	}

	public String getPacketNo() {
		return super.isValid() ? super.data[5] : "";
	}

}

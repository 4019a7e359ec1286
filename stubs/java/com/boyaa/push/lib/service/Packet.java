// Stand-in for the boyaa push socket library (not served): one message for Client.send.
package com.boyaa.push.lib.service;

import java.nio.charset.Charset;

/** The text's UTF-8 bytes, sent as they are (no header, no length prefix). */
public class Packet {

	private byte[] data = new byte[0];

	public Packet() {
	}

	public void pack(String txt) {
		data = txt.getBytes(Charset.forName("UTF-8"));
	}

	/** Used by Client when writing. */
	byte[] getPacket() {
		return data;
	}
}

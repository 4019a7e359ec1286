// Stand-in for the boyaa push socket library (not served): the listener Client reports to.
package com.boyaa.push.lib.service;

public interface ISocketResponse {

	/** One chunk as read from the socket, decoded as UTF-8 (may hold several frames or part of one). */
	void onSocketResponse(String txt);

	/** The connection failed, or the peer closed it, or reading failed. Not called after close(). */
	void onDisconect();
}

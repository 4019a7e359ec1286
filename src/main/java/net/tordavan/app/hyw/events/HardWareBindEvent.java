package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 网关已被绑定, code 1001 (by another user) or 1002 (by this user).
 */
public class HardWareBindEvent {

	private int code;

	public HardWareBindEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

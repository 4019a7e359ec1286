package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 空列表显示, state "unload" (not logged in) or "load" (no equipment).
 */
public class LoadEmptyEvent {

	private String state;

	public LoadEmptyEvent(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
}

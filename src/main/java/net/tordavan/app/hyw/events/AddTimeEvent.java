package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 定时时间已选择 (time_string for the server, time_title to show).
 */
public class AddTimeEvent {

	private String time_string;
	private String time_title;

	public AddTimeEvent(String time_string, String time_title) {
		this.time_string = time_string;
		this.time_title = time_title;
	}

	public String getTime_string() {
		return time_string;
	}

	public String getTime_title() {
		return time_title;
	}
}

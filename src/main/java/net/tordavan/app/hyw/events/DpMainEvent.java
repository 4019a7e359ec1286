package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 主页刷新. No title: the current gateway changed; a title (even ""): back to
 * the logged-out view.
 */
public class DpMainEvent {

	private String title;

	public DpMainEvent() {
	}

	public DpMainEvent(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

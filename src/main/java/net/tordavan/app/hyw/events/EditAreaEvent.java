package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 区域已修改
 */
public class EditAreaEvent {

	public EditAreaEvent() {
	}
}

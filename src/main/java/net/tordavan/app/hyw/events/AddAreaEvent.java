package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 区域已添加或修改
 */
public class AddAreaEvent {

	public AddAreaEvent() {
	}
}

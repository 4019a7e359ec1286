package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 网关管理员已更换
 */
public class SetManagerEvent {

	public SetManagerEvent() {
	}
}

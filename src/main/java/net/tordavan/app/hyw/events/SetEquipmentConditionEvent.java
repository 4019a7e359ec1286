package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 设备条件已设置
 */
public class SetEquipmentConditionEvent {

	public SetEquipmentConditionEvent() {
	}
}

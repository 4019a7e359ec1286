package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 场景或设备列表已变化
 */
public class UpdateSceneEvent {

	public UpdateSceneEvent() {
	}
}

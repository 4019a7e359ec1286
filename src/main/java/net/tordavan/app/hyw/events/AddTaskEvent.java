package net.tordavan.app.hyw.events;

/**
 * EventBus 事件: 定时任务已添加或修改
 */
public class AddTaskEvent {

	public AddTaskEvent() {
	}
}

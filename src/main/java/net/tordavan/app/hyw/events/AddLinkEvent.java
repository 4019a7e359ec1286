/*
 * Carries one task ContentBean, the type TaskConditionBean parses, to subscribers, holding the
 * reference it was given.
 */
package net.tordavan.app.hyw.events;

import net.tordavan.app.hyw.bean.TaskConditionBean;

/**
 * EventBus 事件: 任务的联动已选择.
 */
public class AddLinkEvent {

	private TaskConditionBean.ContentBean dpEquipmentList;

	public AddLinkEvent(TaskConditionBean.ContentBean dpEquipmentList) {
		this.dpEquipmentList = dpEquipmentList;
	}

	public TaskConditionBean.ContentBean getDpEquipmentList() {
		return dpEquipmentList;
	}
}

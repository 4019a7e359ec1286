/*
 * Carries a list of condition entries to subscribers; the list is stored as passed, not copied, so
 * later changes to it show through the event.
 */
package net.tordavan.app.hyw.events;

import java.util.List;

import net.tordavan.app.hyw.bean.TaskConditionBean;

/**
 * EventBus 事件: 任务的设备条件已选择.
 */
public class AddEquipmentConditionEvent {

	private List<TaskConditionBean.ContentBean.ConditionBean> dpEquipmentLists;

	public AddEquipmentConditionEvent(List<TaskConditionBean.ContentBean.ConditionBean> dpEquipmentLists) {
		this.dpEquipmentLists = dpEquipmentLists;
	}

	public List<TaskConditionBean.ContentBean.ConditionBean> getDpEquipmentLists() {
		return dpEquipmentLists;
	}
}

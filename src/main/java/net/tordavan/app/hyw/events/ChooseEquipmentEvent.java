/*
 * Carries the chosen DpEquipment list to subscribers, holding the list reference as given rather
 * than a copy.
 */
package net.tordavan.app.hyw.events;

import java.util.List;

import net.tordavan.app.hyw.bean.DpEquipment;

/**
 * EventBus 事件: 场景的设备已选择.
 */
public class ChooseEquipmentEvent {

	private List<DpEquipment> dpEquipmentLists;

	public ChooseEquipmentEvent(List<DpEquipment> dpEquipmentLists) {
		this.dpEquipmentLists = dpEquipmentLists;
	}

	public List<DpEquipment> getDpEquipmentLists() {
		return dpEquipmentLists;
	}
}

/*
 * Records one selected device as equipment number, gateway number and type, set only by the
 * constructor; unlike the reply beans it is not a DpResult, and equipment_no is read through
 * getEquipement_no.
 */
package net.tordavan.app.hyw.bean;

import java.io.Serializable;

/**
 * 选中的设备 (to delete)
 */
public class DpSelectEquipmentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String equipment_no;
	private String hardware_no;
	private String type;

	public DpSelectEquipmentBean(String equipment_no, String hardware_no, String type) {
		this.equipment_no = equipment_no;
		this.hardware_no = hardware_no;
		this.type = type;
	}

	public String getHardware_no() {
		return hardware_no;
	}

	public String getType() {
		return type;
	}

	public String getEquipement_no() {
		return equipment_no;
	}
}

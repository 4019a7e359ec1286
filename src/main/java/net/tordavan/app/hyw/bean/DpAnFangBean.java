/*
 * One entry of the security status list, which Gson fills from the keys equipment_id and
 * open_status.
 */
package net.tordavan.app.hyw.bean;

/**
 * 安防状态 of one equipment: open_status "1" armed
 */
public class DpAnFangBean extends DpResult {

	private static final long serialVersionUID = 1L;

	private String equipment_id;
	private String open_status;

	public String getEquipment_id() {
		return equipment_id;
	}

	public String getOpen_status() {
		return open_status;
	}
}

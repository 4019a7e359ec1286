/*
 * Holds one status entry of an equipment, either read from DpEquipment's statuses list or built by
 * hand.
 */
package net.tordavan.app.hyw.bean;

/**
 * 设备状态 (one learned key of a remote: position, name, code, style, shown "1"/hidden "2").
 */
public class DpEquipmentStatus extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * position has no setter, so it is fixed after construction or parsing.
	 */
	private String position;
	private String status_name;
	private String status_valve;
	private String is_show;
	private String style;

	/**
	 * Arguments come in the order name, value, style, position, is_show, which differs from the
	 * field order. All are Strings, so a swap still compiles.
	 */
	public DpEquipmentStatus(String status_name, String status_valve, String style, String position, String is_show) {
		this.status_name = status_name;
		this.status_valve = status_valve;
		this.style = style;
		this.position = position;
		this.is_show = is_show;
	}

	public String getPosition() {
		return position;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getStatus_valve() {
		return status_valve;
	}

	public void setStatus_valve(String status_valve) {
		this.status_valve = status_valve;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}

/*
 * Describes one shared gateway as five strings with getters and setters and has no parse of its
 * own; DpShareEquipmentList's parse fills it as that reply's content. Its hardware_id is a String,
 * while the scene and task lists read hardware_id as an int.
 */
package net.tordavan.app.hyw.bean;

/**
 * 分享的网关
 */
public class DpShareEquipment extends DpResult {

	private static final long serialVersionUID = 1L;

	private String hardware_id;
	private String hardware_no;
	private String title;
	private String code;
	private String is_op;

	public String getHardware_id() {
		return hardware_id;
	}

	public void setHardware_id(String hardware_id) {
		this.hardware_id = hardware_id;
	}

	public String getHardware_no() {
		return hardware_no;
	}

	public void setHardware_no(String hardware_no) {
		this.hardware_no = hardware_no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIs_op() {
		return is_op;
	}

	public void setIs_op(String is_op) {
		this.is_op = is_op;
	}
}

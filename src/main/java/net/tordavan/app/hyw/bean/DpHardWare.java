/*
 * Describes one gateway as Gson reads it in gateway lists and inside DpEquipment. It carries
 * titles, icon, type codes, version, Wi-Fi account fields and share code, plus checked and update
 * flags. Every server value is a String, so numeric values arrive as text.
 */
package net.tordavan.app.hyw.bean;

import java.util.ArrayList;

/**
 * 网关 (gateway / media hardware) with its equipments.
 */
public class DpHardWare extends DpResult {

	private static final long serialVersionUID = 1L;

	private String hardware_id;
	/**
	 * hardware_no, type, hardware_type, is_op and version have getters only and take their values
	 * from the parsed JSON.
	 */
	private String hardware_no;
	private String title;
	private String subtitle;
	private String ico;
	private String ico_num;
	private String type;
	private String hardware_type;
	private String is_op;
	private String version;
	private String wifi_account;
	private String wifi_password;
	private String code;
	/**
	 * There is no initializer, so equipments is null rather than empty when the reply lacks the
	 * key.
	 */
	private ArrayList<DpEquipment> equipments;
	/**
	 * checked and update default to false, and Gson sets them only when the reply carries keys
	 * with those names.
	 */
	private boolean checked;
	private boolean update;

	public String getHardware_id() {
		return hardware_id;
	}

	public void setHardware_id(String hardware_id) {
		this.hardware_id = hardware_id;
	}

	public String getHardware_no() {
		return hardware_no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIco_num() {
		return ico_num;
	}

	public void setIco_num(String ico_num) {
		this.ico_num = ico_num;
	}

	public String getType() {
		return type;
	}

	public String getHardware_type() {
		return hardware_type;
	}

	public String getIs_op() {
		return is_op;
	}

	public String getVersion() {
		return version;
	}

	public String getWifi_account() {
		return wifi_account;
	}

	public void setWifi_account(String wifi_account) {
		this.wifi_account = wifi_account;
	}

	public String getWifi_password() {
		return wifi_password;
	}

	public void setWifi_password(String wifi_password) {
		this.wifi_password = wifi_password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<DpEquipment> getEquipments() {
		return equipments;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}

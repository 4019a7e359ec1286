/*
 * Describes one equipment as Gson reads it from equipment lists, host replies and areas. Server
 * values are all Strings except the nested statuses and hardWare objects, so numeric ids arrive as
 * text. Besides the server fields it holds check, select and drag flags and a progress value. Gson
 * leaves these at false and 0 unless the reply has keys with those names.
 */
package net.tordavan.app.hyw.bean;

import java.util.List;

/**
 * 设备 (one device behind a gateway); hardWare carries the gateway it belongs to.
 */
public class DpEquipment extends DpResult {

	private static final long serialVersionUID = 1L;

	private String equipment_id;
	private String equipment_no;
	private String title;
	private String subtitle;
	private String type;
	private String remote;
	private String ico;
	private String ico_num;
	private String status_valve;
	/**
	 * There is no initializer, so statuses is null, not empty, when the reply lacks the key; check
	 * it before iterating.
	 */
	private List<DpEquipmentStatus> statuses;
	/**
	 * area_id, scene_id and scene_num have no setters and get their values from the parsed JSON.
	 */
	private String area_id;
	private String delay_time;
	private String scene_id;
	private String scene_num;
	private String other;
	/**
	 * progress is an int, so a missing key leaves 0 and a non-numeric value makes the parse fail.
	 */
	private int progress;
	/**
	 * It has no setter, so it stays null unless the parsed JSON had a hardWare key.
	 */
	private DpHardWare hardWare;
	private boolean checked;
	private boolean select;
	private boolean drap;
	/**
	 * A public field with no accessors, read and written directly. Gson also maps it under the key
	 * isPattern.
	 */
	public boolean isPattern;

	public String getEquipment_id() {
		return equipment_id;
	}

	public void setEquipment_id(String equipment_id) {
		this.equipment_id = equipment_id;
	}

	public String getEquipment_no() {
		return equipment_no;
	}

	public void setEquipment_no(String equipment_no) {
		this.equipment_no = equipment_no;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemote() {
		return remote;
	}

	public void setRemote(String remote) {
		this.remote = remote;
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

	public String getStatus_valve() {
		return status_valve;
	}

	public void setStatus_valve(String status_valve) {
		this.status_valve = status_valve;
	}

	public List<DpEquipmentStatus> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<DpEquipmentStatus> statuses) {
		this.statuses = statuses;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(String delay_time) {
		this.delay_time = delay_time;
	}

	public String getScene_id() {
		return scene_id;
	}

	public String getScene_num() {
		return scene_num;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public DpHardWare getHardWare() {
		return hardWare;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDrap() {
		return drap;
	}

	public void setDrap(boolean drap) {
		this.drap = drap;
	}
}

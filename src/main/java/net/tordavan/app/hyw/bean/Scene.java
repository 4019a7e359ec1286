/*
 * Mutable record of one scene entry with ten string fields covering hardware and equipment
 * numbers, type, scene values, delay, position and a check flag, each with a getter and setter. No
 * value is parsed or validated, so delay_time, pos and is_check stay text that callers must
 * interpret.
 */
package net.tordavan.app.hyw.bean;

public class Scene {
	/**
	 * The fields have package access, so code in the bean package can read and write them
	 * directly, bypassing the setters.
	 */
	String hardware_no;
	String equipment_no;
	String type;
	String scene_value;
	String other_value;
	String scene_num;
	String delay_time;
	String pos;
	String is_check;
	String id;
	/**
	 * Takes id first although the field is listed last, so positional callers must follow this
	 * parameter order; as the only constructor, it leaves no no-argument constructor, so every
	 * Scene is created with all ten values.
	 */
	public Scene(String id, String hardware_no, String equipment_no, String type,
			String scene_value, String other_value, String scene_num,
			String delay_time, String pos, String is_check) {
		this.hardware_no = hardware_no;
		this.equipment_no = equipment_no;
		this.type = type;
		this.scene_value = scene_value;
		this.other_value = other_value;
		this.scene_num = scene_num;
		this.delay_time = delay_time;
		this.pos = pos;
		this.is_check = is_check;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHardware_no() {
		return hardware_no;
	}

	public void setHardware_no(String hardware_no) {
		this.hardware_no = hardware_no;
	}

	public String getEquipment_no() {
		return equipment_no;
	}

	public void setEquipment_no(String equipment_no) {
		this.equipment_no = equipment_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScene_value() {
		return scene_value;
	}

	public void setScene_value(String scene_value) {
		this.scene_value = scene_value;
	}

	public String getOther_value() {
		return other_value;
	}

	public void setOther_value(String other_value) {
		this.other_value = other_value;
	}

	public String getScene_num() {
		return scene_num;
	}

	public void setScene_num(String scene_num) {
		this.scene_num = scene_num;
	}

	public String getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(String delay_time) {
		this.delay_time = delay_time;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getIs_check() {
		return is_check;
	}

	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}

}

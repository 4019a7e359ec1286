/*
 * A sub-area as Gson reads it inside DpArea's child list. Content starts empty, so a missing key
 * gives an empty list.
 */
package net.tordavan.app.hyw.bean;

import java.util.ArrayList;

/**
 * 子区域 with its equipments
 */
public class DpArea_Child extends DpResult {

	private static final long serialVersionUID = 1L;

	private String child_name;
	private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();

	public String getChild_name() {
		return child_name;
	}

	public ArrayList<DpEquipment> getContent() {
		return content;
	}
}

/*
 * Filled by Gson as an element of DpHost's area list, and it has no parse method of its own.
 */
package net.tordavan.app.hyw.bean;

import java.util.ArrayList;

/**
 * 区域 with its own equipments and its sub-areas
 */
public class DpArea extends DpResult {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private String area_name;
	/**
	 * Both lists start empty, so keys missing from the reply leave empty lists rather than null.
	 */
	private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();
	private ArrayList<DpArea_Child> child = new ArrayList<DpArea_Child>();

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public ArrayList<DpEquipment> getContent() {
		return content;
	}

	public ArrayList<DpArea_Child> getChild() {
		return child;
	}
}

/*
 * Holds one remote-control key on an editable layout: its label, learned command, background type,
 * and flags for the editor's display state. It is not a DpResult and has no parse method, so it is
 * built through its implicit constructor and changed through its setters.
 */
package net.tordavan.app.hyw.bean;

import java.io.Serializable;

/**
 * 遥控器按键 (name, learned command, background style, flags of the editor)
 */
public class DpDragableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String command;
	private int bgType;
	/**
	 * Only visible starts true; every other flag starts false and bgType starts at 0.
	 */
	private boolean visible = true;
	private boolean deleteShow;
	private boolean dotRectShow;
	private boolean draggable;
	private boolean eidtable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getBgType() {
		return bgType;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setIsVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDeleteShow() {
		return deleteShow;
	}

	public void setIsDeleteShow(boolean deleteShow) {
		this.deleteShow = deleteShow;
	}

	public boolean isDotRectShow() {
		return dotRectShow;
	}

	public void setIsDotRectShow(boolean dotRectShow) {
		this.dotRectShow = dotRectShow;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setIsDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isEidtable() {
		return eidtable;
	}

	public void setIsEidtable(boolean eidtable) {
		this.eidtable = eidtable;
	}
}

/*
 * Holds one notice row as title, content, time and read flag, all set through setters; it has no
 * parse of its own.
 */
package net.tordavan.app.hyw.dp;

import net.tordavan.app.hyw.bean.DpResult;

/**
 * 推送消息 (notice list row): isRead "0" = unread, "1" = read.
 */
public class DpMessage extends DpResult {

	private static final long serialVersionUID = 1L;

	// 通知列表是否处于编辑状态 (shows the delete icon on every row)
	public static boolean isEdit = false;

	private String title;
	private String content;
	private String time;
	/**
	 * Starts as unread, so a message stays unread until setIsRead("1") is called.
	 */
	private String isRead = "0";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}

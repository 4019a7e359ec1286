/*
 * Turns the JSON reply to adding a timed task into a result with the task's id and number.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 添加定时任务结果
 */
public class DpAddTaskBean extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are Strings, so Gson accepts either JSON strings or JSON numbers here and keeps
	 * their text.
	 */
	private String task_id;
	private String task_num;

	public static DpAddTaskBean parse(String jsonStr) throws DpAppException {
		DpAddTaskBean res = new DpAddTaskBean();

		try {
			res = gson.fromJson(jsonStr, DpAddTaskBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getTask_num() {
		return task_num;
	}
}

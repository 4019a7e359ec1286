/*
 * Parses the timed tasks of every gateway into a two-level tree: content holds one ContentBean per
 * gateway, and each of those holds a task list of TaskBean. Gson builds it in one call, and parse
 * raises DpAppException on bad JSON.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 各网关的定时任务
 */
public class DpTaskListBean extends DpResult {

	private static final long serialVersionUID = 1L;

	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpTaskListBean parse(String jsonStr) throws DpAppException {
		DpTaskListBean res = new DpTaskListBean();

		try {
			res = gson.fromJson(jsonStr, DpTaskListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * One gateway with its number, title and iGrade; unlike the scene list's gateway entry it has
	 * no type or is_op.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int hardware_id;
		private String hardware_no;
		private String hardware_title;
		private int iGrade;
		/**
		 * Empty when the gateway entry has no task key.
		 */
		private List<TaskBean> task = new ArrayList<TaskBean>();

		public int getHardware_id() {
			return hardware_id;
		}

		public String getHardware_no() {
			return hardware_no;
		}

		public String getHardware_title() {
			return hardware_title;
		}

		public int getIGrade() {
			return iGrade;
		}

		public List<TaskBean> getTask() {
			return task;
		}

		/**
		 * One task; task_id is a String here, isOpen is kept as the reply's string, and iGrade
		 * reads 0 when absent.
		 */
		public static class TaskBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String task_id;
			private String taskNum;
			private String title;
			private String subtitle;
			private String isOpen;
			private int iGrade;

			public String getTask_id() {
				return task_id;
			}

			public String getTaskNum() {
				return taskNum;
			}

			public String getTitle() {
				return title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public String getIsOpen() {
				return isOpen;
			}

			public int getIGrade() {
				return iGrade;
			}
		}
	}
}

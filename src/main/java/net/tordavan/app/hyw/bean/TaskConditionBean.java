/*
 * Parses the links and conditions of a timed task: content is a list of ContentBean, one per
 * device, each carrying its own condition list of ConditionBean. The same objects are also built
 * in app code, through ConditionBean's public constructor and ContentBean's setters, and they
 * travel between screens inside AddEquipmentConditionEvent and AddLinkEvent. Bad JSON raises
 * DpAppException.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 定时任务的联动与条件
 */
public class TaskConditionBean extends DpResult {

	private static final long serialVersionUID = 1L;

	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static TaskConditionBean parse(String jsonStr) throws DpAppException {
		TaskConditionBean res = new TaskConditionBean();

		try {
			res = gson.fromJson(jsonStr, TaskConditionBean.class);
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
	 * One device in the task: equipment number, type, titles, icon and statusValue can be changed
	 * through setters, while time and the condition list have no setter.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String equipment_no;
		private String type;
		private String title;
		private String subtitle;
		private String ico_num;
		private String statusValue;
		/**
		 * Defaults to "", so getTime gives an empty string, not null, when the reply has no time
		 * key; the other strings have no such default.
		 */
		private String time = "";
		private List<ConditionBean> condition = new ArrayList<ConditionBean>();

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

		public String getIco_num() {
			return ico_num;
		}

		public void setIco_num(String ico_num) {
			this.ico_num = ico_num;
		}

		public String getStatusValue() {
			return statusValue;
		}

		public void setStatusValue(String statusValue) {
			this.statusValue = statusValue;
		}

		public String getTime() {
			return time;
		}

		public List<ConditionBean> getCondition() {
			return condition;
		}

		/**
		 * One condition entry. With no no-argument constructor, parsed entries are created by Gson
		 * without running a constructor, so a field initializer added here would not take effect
		 * for them.
		 */
		public static class ConditionBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String id;
			private String task_num;
			private String title;
			private String subtitle;
			private String equipment_no;
			private String ico_num;
			private String type;
			private String statusValue;
			private String tips;
			private String pic;

			/**
			 * Arguments go to the fields of the same name in declaration order; all ten are
			 * strings, so swapped arguments still compile.
			 */
			public ConditionBean(String id, String task_num, String title, String subtitle, String equipment_no, String ico_num, String type, String statusValue, String tips, String pic) {
				this.id = id;
				this.task_num = task_num;
				this.title = title;
				this.subtitle = subtitle;
				this.equipment_no = equipment_no;
				this.ico_num = ico_num;
				this.type = type;
				this.statusValue = statusValue;
				this.tips = tips;
				this.pic = pic;
			}

			public String getId() {
				return id;
			}

			public String getTask_num() {
				return task_num;
			}

			public String getTitle() {
				return title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public String getEquipment_no() {
				return equipment_no;
			}

			public String getIco_num() {
				return ico_num;
			}

			public String getType() {
				return type;
			}

			public String getStatusValue() {
				return statusValue;
			}

			public String getTips() {
				return tips;
			}

			public String getPic() {
				return pic;
			}
		}
	}
}

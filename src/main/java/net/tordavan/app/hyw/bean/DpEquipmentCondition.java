/*
 * Parses the list of equipments that can serve as task conditions into ContentBean entries. Each
 * entry carries the server's fields plus open, close and value1 to value6, which only Gson or the
 * setters fill. The list itself can be replaced through setContent.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 可作任务条件的设备
 */
public class DpEquipmentCondition extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty for a reply with no content key. setContent can replace it later, and
	 * getContent then returns whatever was passed, null included.
	 */
	private List<ContentBean> content = new ArrayList<ContentBean>();

	public static DpEquipmentCondition parse(String jsonStr) throws DpAppException {
		DpEquipmentCondition res = new DpEquipmentCondition();

		try {
			res = gson.fromJson(jsonStr, DpEquipmentCondition.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public void setContent(List<ContentBean> content) {
		this.content = content;
	}

	/**
	 * Declares only the eight-argument constructor. Gson, finding no no-argument one, allocates
	 * instances without running any constructor, and fields absent from the JSON stay null.
	 */
	public static class ContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String equipment_no;
		private String title;
		private String subtitle;
		private String ico_num;
		private String type;
		private String statusValue;
		private String tips;
		private String pic;
		private String open;
		private String close;
		/**
		 * Six independent value slots with no fixed meaning in this class, each null until Gson or
		 * its setter fills it.
		 */
		private String value1;
		private String value2;
		private String value3;
		private String value4;
		private String value5;
		private String value6;

		/**
		 * Sets the eight base fields in parameter order. All are Strings, so swapped arguments
		 * still compile. open, close and value1 to value6 stay null until their setters run.
		 */
		public ContentBean(String equipment_no, String title, String subtitle, String ico_num, String type, String statusValue, String tips, String pic) {
			this.equipment_no = equipment_no;
			this.title = title;
			this.subtitle = subtitle;
			this.ico_num = ico_num;
			this.type = type;
			this.statusValue = statusValue;
			this.tips = tips;
			this.pic = pic;
		}

		public String getEquipment_no() {
			return equipment_no;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getIco_num() {
			return ico_num;
		}

		public String getType() {
			return type;
		}

		/**
		 * type and pic are the only constructor-set fields with setters; the other six are fixed
		 * once built.
		 */
		public void setType(String type) {
			this.type = type;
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

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getOpen() {
			return open;
		}

		public void setOpen(String open) {
			this.open = open;
		}

		public String getClose() {
			return close;
		}

		public void setClose(String close) {
			this.close = close;
		}

		public String getValue1() {
			return value1;
		}

		public void setValue1(String value1) {
			this.value1 = value1;
		}

		public String getValue2() {
			return value2;
		}

		public void setValue2(String value2) {
			this.value2 = value2;
		}

		public String getValue3() {
			return value3;
		}

		public void setValue3(String value3) {
			this.value3 = value3;
		}

		public String getValue4() {
			return value4;
		}

		public void setValue4(String value4) {
			this.value4 = value4;
		}

		public String getValue5() {
			return value5;
		}

		public void setValue5(String value5) {
			this.value5 = value5;
		}

		public String getValue6() {
			return value6;
		}

		public void setValue6(String value6) {
			this.value6 = value6;
		}
	}
}

/*
 * Parses a user reply whose content object carries the profile, the access token and counters.
 * parse is the same Gson call as the other replies and raises DpAppException on bad JSON.
 */
package net.tordavan.app.hyw.bean;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tordavan.app.hyw.app.DpAppException;

/**
 * 用户
 */
public class DpUser extends DpResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-null when the reply has no content key, so getContent().getName() then gives null rather
	 * than throwing.
	 */
	private Content content = new Content();

	public static DpUser parse(String jsonStr) throws DpAppException {
		DpUser res = new DpUser();

		try {
			res = gson.fromJson(jsonStr, DpUser.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}

		return res;
	}

	public Content getContent() {
		return content;
	}

	/**
	 * Only name, sex, age, birthday and signature have setters, so profile edits can be kept on
	 * this object; id, token, phone, head portrait, counts and invite code stay as parsed.
	 */
	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private String user_id;
		private String access_token;
		private String name;
		private String headportrait;
		private String phone;
		private String sex;
		private String age;
		private String birthday;
		private String signature;
		/**
		 * Both counts are strings as sent, so callers must parse them before any arithmetic.
		 */
		private String equipment_count;
		private String hardware_count;
		private String invite_code;

		public String getUser_id() {
			return user_id;
		}

		public String getAccess_token() {
			return access_token;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeadportrait() {
			return headportrait;
		}

		public String getPhone() {
			return phone;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getEquipment_count() {
			return equipment_count;
		}

		public String getHardware_count() {
			return hardware_count;
		}

		public String getInvite_code() {
			return invite_code;
		}
	}
}

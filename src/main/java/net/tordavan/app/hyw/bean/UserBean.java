/*
 * Pairs a lock id with a user name and a selection flag; the constructor's userId and the
 * getNum/setNum accessors all map onto lockId, and getUser/setUser onto userName.
 */
package net.tordavan.app.hyw.bean;

public class UserBean extends DpResult {
	private String lockId;
	private String userName;
	/**
	 * Starts false and is left out of toString.
	 */
	private boolean isCheck;

	public UserBean(String userId, String userName) {
		this.lockId = userId;
		this.userName = userName;

	}

	public String getNum() {
		return lockId;
	}

	public void setNum(String userId) {
		this.lockId = userId;
	}

	public String getUser() {
		return userName;
	}

	public void setUser(String userName) {
		this.userName = userName;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public String toString() {
		return "UserBean{" + "lockId='" + lockId + '\'' + ", userName='"
				+ userName + '\'' + '}';
	}
}

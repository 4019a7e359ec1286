/*
 * Builds an outgoing packet the same way as OperateCmd: id, then /operation and /operationParams,
 * each appended only when non-empty, so null or empty parts add no slash.
 */
package net.tordavan.app.hyw.api.command;

import android.text.TextUtils;

public class PlayerOperateCmd extends BaseCmd {

	public PlayerOperateCmd(String authorization_code, String xid, String command, String id, String operation,
			String operationParams) {
		super();
		setAuthorization_code(authorization_code);
		setXID(xid);
		setCommand(command);
		String content = id + (TextUtils.isEmpty(operation) ? "" : ("/" + operation))
				+ (TextUtils.isEmpty(operationParams) ? "" : ("/" + operationParams));
		setContent(content);
	}
}

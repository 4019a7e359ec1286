/*
 * Builds an outgoing packet whose content is id, then /operation and /operationParams, each only
 * when non-empty. For example, id 5, operation on and empty params give 5/on.
 */
package net.tordavan.app.hyw.api.command;

import android.text.TextUtils;

public class OperateCmd extends BaseCmd {

	public OperateCmd(String authorization_code, String xid, String command, String id, String operation,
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

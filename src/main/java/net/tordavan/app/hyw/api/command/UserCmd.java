/*
 * Builds an outgoing packet whose content is id and password joined by a slash, always including
 * the slash.
 */
package net.tordavan.app.hyw.api.command;

public class UserCmd extends BaseCmd {
    public UserCmd(String authorization_code, String xid, String command, String id, String password) {
        super();
        setAuthorization_code(authorization_code);
        setXID(xid);
        setCommand(command);
        setContent(id + "/" + password);
    }
}

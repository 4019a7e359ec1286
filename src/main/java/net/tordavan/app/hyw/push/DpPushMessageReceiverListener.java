/*
 * Callback contract for screens that react to newly stored push messages.
 */
package net.tordavan.app.hyw.push;

import net.tordavan.app.hyw.dp.DpMessage;

/**
 * 收到推送消息时回调（主线程），消息已存进 MessageTool
 */
public interface DpPushMessageReceiverListener {
    void updateContent(DpMessage message);
}

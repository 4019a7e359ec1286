/*
 * Turns each push broadcast into a stored, unread DpMessage and passes it to every registered
 * listener. onReceive checks the action and drops empty text. It then builds the message with
 * toMessage, saves it through the MessageTool singleton, and calls the listeners from a snapshot
 * of the list. The listener list is static, so all receiver instances share it, and it is guarded
 * by synchronizing on the list itself.
 */
package net.tordavan.app.hyw.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.dp.DpMessage;

/**
 * 推送消息接收：推送服务把透传消息以 ACTION_MESSAGE 广播给应用，消息文字在 EXTRA_MESSAGE 里，
 * 是 {"title":"...","description":"..."} 形式的 json 或一段纯文字。收到后存进 MessageTool（未读），
 * 再通知已登记的监听（通知列表、个人中心的未读红点）。
 */
public class DpPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "DpPushMessageReceiver";

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String EXTRA_MESSAGE = "message_string";

    /**
     * Static so that registrations made by screens outlive the receiver instance handling one
     * broadcast; a listener stays referenced here until removePushListener is called with it.
     */
    private static final List<DpPushMessageReceiverListener> listeners = new ArrayList<>();

    public static void addPushListener(DpPushMessageReceiverListener listener) {
        synchronized (listeners) {
            // Null and duplicate registrations are ignored, so a screen that registers twice still
            // gets one callback per message.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removePushListener(DpPushMessageReceiverListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or a null intent, are ignored without storing
        // anything.
        if (intent == null || !ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String text = intent.getStringExtra(EXTRA_MESSAGE);
        Log.i(TAG, "push message: " + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DpMessage message = toMessage(context, text);
        // Stored before listeners run, so a listener that queries MessageTool, for example
        // hasNoReadMessage, already sees the new unread message.
        MessageTool.getMessageTool(context).addMessage(message);
        List<DpPushMessageReceiverListener> copy;
        // The list is copied under the lock and the listeners are called outside it, so a listener
        // that removes itself inside updateContent does not disturb the loop, and the lock is not
        // held during callbacks.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (DpPushMessageReceiverListener listener : copy) {
            listener.updateContent(message);
        }
    }

    /**
     * json 消息取 title 和 description（或 content）；纯文字时标题用应用名，内容就是文字
     */
    private DpMessage toMessage(Context context, String text) {
        String title = context.getString(R.string.app_name);
        String content = text;
        try {
            JSONObject json = new JSONObject(text);
            title = json.optString("title", title);
            // Example: {"title":"A","content":"B"} gives title A and content B; {"description":""}
            // gives empty content because the key exists; "hello" throws JSONException and keeps
            // the app name as title and hello as content.
            content = json.has("description") ? json.optString("description") : json.optString("content", "");
        } catch (JSONException e) {
            // 不是 json：纯文字消息
        }
        DpMessage message = new DpMessage();
        message.setTitle(title);
        message.setContent(content);
        // Minute precision; this time is one of the three fields MessageTool.find compares when
        // the object itself is not in its list.
        message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        message.setIsRead("0");
        return message;
    }
}

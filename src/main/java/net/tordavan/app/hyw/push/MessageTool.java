/*
 * Keeps the push message list in memory as one process-wide instance and mirrors each change to
 * SharedPreferences as a single JSON array. The list is read once, in the constructor; after that,
 * reads come from memory and every add, remove or read-mark rewrites the whole array. All public
 * methods synchronize on the instance, so the receiver adding a message and a screen reading or
 * removing one do not interleave.
 */
package net.tordavan.app.hyw.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.dp.DpMessage;

/**
 * 推送消息的本地存储（通知列表）。按收到的先后保存，存在 SharedPreferences 里（json），
 * 进程内只有一份列表，取出的消息对象与存储中的是同一个，改已读、删除后立即写回。
 */
public class MessageTool {

    private static final String PREF_NAME = "push_message";

    private static final String KEY_MESSAGES = "messages";

    private static MessageTool instance;

    private final SharedPreferences preferences;

    private final Gson gson = new Gson();

    private final List<DpMessage> messages;

    private MessageTool(Context context) {
        // Uses the application context so the long-lived singleton does not keep an Activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        messages = load();
    }

    public static synchronized MessageTool getMessageTool(Context context) {
        if (instance == null) {
            instance = new MessageTool(context);
        }
        return instance;
    }

    /**
     * 全部消息，最早的在前
     */
    public synchronized List<DpMessage> getMessageList() {
        // A copy, so callers can iterate while a push adds a message; the elements are still the
        // stored objects, so changing them changes what save writes.
        return new ArrayList<>(messages);
    }

    /**
     * 存一条新消息（未读）
     */
    public synchronized void addMessage(DpMessage message) {
        messages.add(message);
        save();
    }

    public synchronized void setMessageReaded(DpMessage message) {
        // The passed object is marked too, even when it is not the stored instance, so the
        // caller's own copy shows as read.
        message.setIsRead("1");
        DpMessage stored = find(message);
        if (stored != null) {
            stored.setIsRead("1");
        }
        // Saves even when no stored match was found.
        save();
    }

    public synchronized void removeMessage(DpMessage message) {
        DpMessage stored = find(message);
        if (stored != null) {
            messages.remove(stored);
            save();
        }
    }

    /**
     * 是否有未读消息
     */
    public synchronized boolean hasNoReadMessage() {
        for (DpMessage message : messages) {
            if ("0".equals(message.getIsRead())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存储中的同一条消息：先按对象找，再按标题、内容、时间找
     */
    private DpMessage find(DpMessage message) {
        for (DpMessage stored : messages) {
            if (stored == message) {
                return stored;
            }
        }
        // Fallback when the caller holds a copy: two messages with equal title, content and
        // minute-level time cannot be told apart, and the earliest one in the list is chosen.
        for (DpMessage stored : messages) {
            if (TextUtils.equals(stored.getTitle(), message.getTitle())
                    && TextUtils.equals(stored.getContent(), message.getContent())
                    && TextUtils.equals(stored.getTime(), message.getTime())) {
                return stored;
            }
        }
        return null;
    }

    private List<DpMessage> load() {
        String json = preferences.getString(KEY_MESSAGES, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken keeps the generic element type, so Gson builds DpMessage objects
                // rather than maps.
                List<DpMessage> list = gson.fromJson(json, new TypeToken<ArrayList<DpMessage>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (JsonSyntaxException e) {
                // Unparseable stored JSON falls through to an empty list, and the next save
                // overwrites it.
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private void save() {
        // commit writes synchronously and blocks the calling thread, which is the receiver's or UI
        // thread for the callers shown.
        preferences.edit().putString(KEY_MESSAGES, gson.toJson(messages)).commit();
    }
}

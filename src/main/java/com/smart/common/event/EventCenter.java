package com.smart.common.event;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心: listeners are registered with the object that owns them (an Activity or a Service);
 * notifyEvent calls, on the caller's thread, the method of the event interface on every listener
 * that implements it. A listener whose owning Activity is destroyed is dropped.
 */
public class EventCenter {

	private static class Entry {
		Object source;
		Object listener;

		Entry(Object source, Object listener) {
			this.source = source;
			this.listener = listener;
		}
	}

	private static final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * 注册监听 (the same listener only once)
	 */
	public static synchronized void addListenerWithSource(Object source, Object listener) {
		for (Entry entry : entries) {
			if (entry.listener == listener) {
				entry.source = source;
				return;
			}
		}
		entries.add(new Entry(source, listener));
	}

	/**
	 * 发送事件: eventId names the event (1 name, 4113 uid); args go to the interface's method.
	 */
	public static void notifyEvent(Class<?> eventClass, int eventId, Object... args) {
		List<Object> listeners = new ArrayList<Object>();
		synchronized (EventCenter.class) {
			for (int i = entries.size() - 1; i >= 0; i--) {
				Entry entry = entries.get(i);
				if (entry.source instanceof Activity && ((Activity) entry.source).isDestroyed()) {
					entries.remove(i);
				} else if (eventClass.isInstance(entry.listener)) {
					listeners.add(0, entry.listener);
				}
			}
		}
		for (Object listener : listeners) {
			for (Method method : eventClass.getMethods()) {
				if (method.getParameterTypes().length == args.length) {
					try {
						method.invoke(listener, args);
					} catch (Exception e) {
						throw new RuntimeException("EventCenter: event " + eventId + " of "
								+ eventClass.getSimpleName() + " failed", e);
					}
				}
			}
		}
	}
}

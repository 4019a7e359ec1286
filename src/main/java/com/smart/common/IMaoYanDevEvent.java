package com.smart.common;

/**
 * 猫眼设备事件 (EventCenter event 4113): the uid of the door viewer that was asked for.
 */
public interface IMaoYanDevEvent {

	void onMaoYanUid(String uid);
}

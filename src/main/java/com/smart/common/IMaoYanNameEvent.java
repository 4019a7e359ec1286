package com.smart.common;

/**
 * 猫眼账号名事件 (EventCenter event 1): the door-viewer cloud should sign in with this name.
 */
public interface IMaoYanNameEvent {

	void onMaoYanName(String name);
}
